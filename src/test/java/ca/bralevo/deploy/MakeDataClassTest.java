/*
 * Runs two deploy command-line entry points against files under the test home and checks what they
 * leave on disk. MakeDataClass turns each key of Deploy.properties into a string constant of a
 * generated Data class in the deployNew package, and Deployment_DeleteProperties deletes the older
 * Deployment.properties file.
 */
package ca.bralevo.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ca.bralevo.ProjectPath;
import ca.bralevo.TestHome;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class MakeDataClassTest {
	@Test
	public void writesOneConstantPerKeyOfDeployProperties() throws Exception {
		TestHome.project("bralevo");
		TestHome.write(Paths.get(ProjectPath.getPropertiesPath(), "Deploy.properties"), "remote.host: localhost\nmake.secure: true\n");
		Path target = Files.createDirectories(Paths.get(ProjectPath.getProjectPath(), "ca/bralevo/deploy/deployNew"));

		MakeDataClass.main(new String[0]);

		// The expected source keeps the keys in file order and names each constant after its key,
		// upper-cased with dots turned into underscores, so remote.host gives REMOTE_HOST.
		assertEquals(Arrays.asList("package ca.bralevo.deploy.deployNew;", "", "public class Data {",
				"    public static String REMOTE_HOST = \"remote.host\";",
				"    public static String MAKE_SECURE = \"make.secure\";", "}"),
				Files.readAllLines(target.resolve("Data.java")));
	}

	@Test
	public void deletePropertiesRemovesTheOldSettings() throws Exception {
		Path old = TestHome.write(Paths.get(ProjectPath.getPropertiesPath(), "Deployment.properties"), "project.path: x\n");

		Deployment_DeleteProperties.main(new String[0]);

		assertFalse(Files.exists(old));
	}
}
