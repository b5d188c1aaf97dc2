/*
 * Starts SystemCompiler in a separate Java process, using the runtime classpath that Platform
 * reports.
 */
package ca.bralevo;

public class SpawnSystemCompiler {

	public static void main(String[] args) {
		SystemTool sT = new SystemTool();
		String cmdLine = "java -cp " + Platform.getRuntimePath() + " ca.bralevo.SystemCompiler";
		sT.spawn(cmdLine);
	}

}
