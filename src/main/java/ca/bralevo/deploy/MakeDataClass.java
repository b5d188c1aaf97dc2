/*
 * Generates a Data.java source whose class holds one public static String constant per key in a
 * properties file, each constant's value being the key itself. The file goes under the project
 * path in the package's directories, and the path and contents are printed first.
 */
package ca.bralevo.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class MakeDataClass {
	public static String className = "MakeDataClass";
	/**
	 * When false, the source is only printed, not written.
	 */
	boolean writeFile = true;
	
	public MakeDataClass(String propertiesFilename, String packageName) {
		Properties properties = new Properties(propertiesFilename);
		
		String fileContents = "package "+packageName+";\n";//$NON-NLS-1$
		
		fileContents += "\n";//$NON-NLS-1$
		fileContents += "public class Data {\n";//$NON-NLS-1$

		for(int i = 0; i < properties.getKeys().size(); i++) {
			String key = properties.getKey(i);
			
			// Constant names replace dots with underscores and uppercase, e.g. key "app.name"
			// becomes APP_NAME = "app.name".
			fileContents += "    public static String "+makeConstant(key)+" = "+"\""+key+"\";\n";//$NON-NLS-1$  //$NON-NLS-2$
		}
		
		fileContents += "}";
		String filename = ProjectPath.getProjectPath()+
				packageName.replace('.', File.separatorChar)+File.separator+
				"Data.java";//$NON-NLS-1$
		
		System.out.println("Path: "+filename);//$NON-NLS-1$
		System.out.println("FileContents:\n"+fileContents+"\n");

		if(writeFile) {
			try {
				PrintWriter out = new PrintWriter(filename);
				out.println(fileContents);
				out.close();
			} catch (FileNotFoundException e) {
				System.out.println("File Not Found: "+filename);//$NON-NLS-1$
			}
		}
	}

	public String makeConstant(String input) {
		return input.replace(".", "_").toUpperCase();//$NON-NLS-1$  //$NON-NLS-2$
	}
	
	public static void main(String[] args) {
		String properties = ProjectPath.getPropertiesPath() + Deploy.className;
		new MakeDataClass(properties, "ca.bralevo.deploy.deployNew");//$NON-NLS-1$
	}
}
