/*
 * Makes sure the library jar is in the downloads folder, fetching it if it is missing. It then
 * writes, or with --disable deletes, a SystemCompiler.bat that starts SpawnSystemCompiler from
 * that jar. On Windows 10 the file goes in the all-users Startup folder, so it runs at login;
 * elsewhere the path has no folder and the file lands in the working directory.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class SystemCompilerAutoRun {

	public static void main(String[] args) {
		String lib = "bralevo-0.2.0.jar";
		String pathLib = ProjectPath.getDownloadsPath() + lib;
		if (!new File(pathLib).exists()) {
			System.out.println("Jar does not exist: " + pathLib);
			System.out.println("Will attempt secure download.");
			Download d  = new Download();
			String site = "https://downloads.example/java/downloads/release/bralevo-0.2.0.jar";
			d.execute(site, pathLib);
			// The file check is the only test of whether the download worked.
			if (!new File(pathLib).exists()) {
				System.out.println("Automatic download failed.");
				System.out.println("Download and re-run.");
				System.exit(-1);
			}
		}
		String prepend = "";
		if (Platform.isWin10()) {
			prepend = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\StartUp\\";
		} else if (Platform.isWin7()) {
			
		}
		String fileName = "SystemCompiler.bat";
		String path 	= prepend + fileName;
		// Only the exact single argument --disable removes the file; any other arguments write it.
		if (args.length == 1 && args[0].equals("--disable")) {
			new File(path).delete();
			// A file still present after delete could not be removed, and usage tells the user to
			// run as Administrator.
			if (new File(path).exists()) {
				usage();
			}
		} else {
			PrintWriter pW = null;
			try {
				// PrintWriter creates or overwrites the file; a folder that cannot be written
				// raises FileNotFoundException.
				pW = new PrintWriter(path);
				pW.println("java -cp " + ProjectPath.getDownloadsPath() + lib + " ca.bralevo.SpawnSystemCompiler");
				pW.flush();
				pW.close();
			} catch (FileNotFoundException e) {
				System.err.println("File not Found: " + path);
				usage();
			}
		}
	}

	public static void usage() {
		System.out.println("Must be run as Administrator.");
		System.out.println();
		System.out.println("java -cp bralevo-0.2.0.jar ca.bralevo.SystemCompilerAutoRun [--disable]");
		System.out.println();
		System.out.println("Downloads: https://downloads.example/java/downloads/release/bralevo-0.2.0.jar");
	}
}
