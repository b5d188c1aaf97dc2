package ca.bralevo.launcher;

import ca.bralevo.File;
import ca.bralevo.JarTool;
import ca.bralevo.ProjectPath;

import java.io.IOException;

/**
 * Extracts each jar of a project's jars directory into the import jars directory, one folder per
 * jar named after it without ".jar".
 */
public class UnpackImportJars {
	public static void unpack(String projectName) {
		// JarTool's progress events take the constructed instance as their source.
		new JarTool();
		// A null list means there is nothing to unpack.
		File[] jars = new File(ProjectPath.getJarsPath(projectName)).listFiles();
		if (jars != null) {
			for (int i = 0; i < jars.length; i++) {
				if (jars[i].isFile() && jars[i].getExtension().equals("jar")) {
					// For example, lib-1.0.jar goes into the import jars path under lib-1.0/.
					String out = ProjectPath.getImportJarsPath() + File.getSimpleClassName(jars[i].getAbsolutePath()) + File.separator;
					try {
						JarTool.unpack(jars[i].getAbsolutePath(), out);
					} catch (IOException ioe) {
						// A jar that fails is reported, and the remaining jars are still unpacked.
						System.err.println("Unable to unpack: " + jars[i].getAbsolutePath() + ": " + ioe);
					}
				}
			}
		}
	}
}
