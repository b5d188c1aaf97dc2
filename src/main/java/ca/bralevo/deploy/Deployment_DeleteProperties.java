package ca.bralevo.deploy;

import ca.bralevo.ProjectPath;

import java.io.File;

/**Deletes the old Deployment.properties file from the properties directory.
 * On the second run, it should no longer exist.*/
public class Deployment_DeleteProperties {

	/**
	 * This prints existence before and after deleting. The delete result is ignored, so an absent
	 * file just prints false twice.
	 */
	public static void main(String[] args) {
		String path = ProjectPath.getPropertiesPath() + "Deployment.properties";
		System.out.println("Path : " + path + " exists: " + new File(path).exists());
		new File(path).delete();
		System.out.println("Path : " + path + " exists: " + new File(path).exists());
	}

}
