package ca.bralevo;

import ca.bralevo.launcher.UnpackImportJars;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs tools to build, run, or debugging
 */
public class SystemTool {
	/**
	 * The presence of this jar in Downloads decides whether hotswap arguments and the properties
	 * entry are added to a command.
	 */
	private static String HOTSWAP_FILENAME = "hotswap-agent-1.4.1.jar";
	private static String HOTSWAP_PROPS = "hotswap-agent.properties";
	private static String BRALEVO_0_2_0 = "bralevo-0.2.0.jar";
	private boolean debug = false;
	Runtime runtime;
	Process process;
	InputStream in, err;
	OutputStream out;
	int exitValue;
	List<String> outList;
	List<String> errList;
	String runtimeCommand;
	String[] environment;
	
	//==== Constructors ======================================//
	
	public SystemTool() {
		runtime = Runtime.getRuntime();
		outList = new ArrayList<String>();
		errList = new ArrayList<String>();
	}
	
	/**
	 * Consructs java command to run a Jar file, including hotswap agent jar file
	 * @param[in] projectName Project location, added to the classpath and used to unpack its import jars
	 * @param[in] mainClass Main class to run
	 * @param[in] params Command line parameters to class
	 * @param[in] deleteOldExtractedJars Empty the import jars directory first
	 * @return String Full command to invoke java with correct parameters
	 * @remark Puts the bralevo jar from Documents, or else Downloads, on the -cp
	 */
	public static String buildJarCPCommand(String projectName, String mainClass, String params, boolean deleteOldExtractedJars) {
		// Has side effects: it may empty the import jars directory, it unpacks the project's
		// import jars, and it may create the hotswap properties file. Classpath order is
		// bralevo jar, properties, project, then import wildcards.
		String cmd = "java ";
		
		if((new File(ProjectPath.getDownloadsPath() + HOTSWAP_FILENAME)).exists())
			cmd += Platform.getHotSwapArgs();
		
		if(deleteOldExtractedJars)
			Platform.empty(ProjectPath.getImportJarsPath());
		
		UnpackImportJars.unpack(projectName);
		String cp = "-cp ";
		
		String classpathSeperator = ":";
	      // ";" is used when os.name starts with "win", and ":" otherwise.
	      if(System.getProperty("os.name").toLowerCase().startsWith("win"))
	      	classpathSeperator = ";";
	      // Which JAR to use Documents - Downloads
	      if(new File(ProjectPath.getDocumentsPath() + SystemTool.BRALEVO_0_2_0).exists())
	      	cp += ProjectPath.getDocumentsPath() + SystemTool.BRALEVO_0_2_0 + classpathSeperator;
	  	 else if(new File(ProjectPath.getDownloadsPath() + SystemTool.BRALEVO_0_2_0).exists())		
			cp+= ProjectPath.getDownloadsPath() + SystemTool.BRALEVO_0_2_0 + classpathSeperator;
	      
	      if((new File(ProjectPath.getDownloadsPath() + HOTSWAP_FILENAME)).exists() ) {
	         // The properties file is written only when missing; an existing file is left
	         // unchanged.
	         if(!new File(ProjectPath.getDownloadsPath() + HOTSWAP_PROPS).exists()) {
	        	TextFile propFile = new TextFile(ProjectPath.getDownloadsPath() + HOTSWAP_PROPS);
	        	propFile.add("autoHotswap=true");
	
	        	propFile.write();
	         }
	         cp+=ProjectPath.getDownloadsPath() + HOTSWAP_PROPS + classpathSeperator;
	      }
	      
	      cp += projectName + classpathSeperator;
	      
	      // Add in imported jars
	      cp += getImportPaths(classpathSeperator);
	
		// params is appended even when empty. Runtime.exec(String) splits on whitespace, so the
		// trailing space adds no argument.
		cmd = cmd + cp + " " + mainClass + " " + params;

		return cmd;
	}
	
	//==== Public Methods ====================================//
	
	public void cleanImportJars() {
		Platform.empty(ProjectPath.getImportJarsPath());
	}
	
	public void compile(String projectName, String location) {
		// compile never stores the process exit code, so getExitCode returns -999 after a compile.
		exitValue = -999;
		// Fresh lists are created on each compile, so lists obtained earlier from getOutList or
		// getErrList keep the previous output.
		outList = new ArrayList<String>();
		errList = new ArrayList<String>();		
		run("javac -Xlint:deprecation -Xlint:unchecked "+ProjectPath.getClassPathArg(projectName)+" "+location);
		StreamsOutput stream = new StreamsOutput(process);
		String line;
		while(stream.hasMore()) {
			line = stream.getNextOut();
			if(line != null)
				outList.add(line);
			line = stream.getNextErr();
			if(line != null)
				errList.add(line);
		}
		try {
			process.waitFor();
		} catch(InterruptedException ie) {
			System.err.println("Compiling: Interrupted: "+ie);
		}
	}
	
	/**
	 * Joins tokens with single spaces and no trailing space; an empty list gives "". exec(String)
	 * splits the result again on whitespace, so a token containing spaces becomes several
	 * arguments.
	 */
	public String getCommand(List<String> toks) {
		String cmd = "";
		for(int i = 0;i < toks.size()-1;i++)
			cmd += toks.get(i)+" ";
		if(toks.size() > 0)
			cmd += toks.get(toks.size()-1);
		return cmd;
	}
	
	public String getCommand(String[] toks) {
		String cmd = "";
		for(int i = 0;i < toks.length - 1;i++)
			cmd += toks[i]+" ";
		if(toks.length > 0)
			cmd += toks[toks.length - 1];
		return cmd;
	}
	
	public List<String> getErrList() {
		return errList;
	}
	
	public InputStream getErrorStream() {
		return err;
	}
	
	public static String getImportPaths(String separator) {
	
		File importJars = new File(ProjectPath.getImportJarsPath());
		File[] jarNames = importJars.listFiles();
		
		String importPaths = ProjectPath.getImportJarsPath() + "*" + separator; 
		if(jarNames != null) {
	
			for (int i = 0; i < jarNames.length; i++) {
				if(jarNames[i].isDirectory()) {
					importPaths+=jarNames[i].getAbsolutePath()+File.separator+"*"+separator;
	
					// Add subdirs
					List<File> subDirs = File.getSubDirs(jarNames[i].getAbsolutePath());
					for (int j = 0; j < subDirs.size(); j++) {
						importPaths+=subDirs.get(j)+File.separator+"*"+separator;
						
					}
				}
			}
		}
		
		return importPaths;
	}
	
	public InputStream getInputStream() {
		return in;
	}
	
	/**
	 * @return int Returns last exit code after calling run
	 * @see run
	 */
	public int getExitCode() {
		return exitValue;
	}
	
	public int getExitValue() {
		return exitValue;
	}
	
	public OutputStream getOutputStream() {
		return out;
	}
	
	public List<String> getOutList() {
		return outList;
	}
	
	public Process getProcess() {
		return process;
	}
	
	public String getRuntimeCommand() {
		return runtimeCommand;
	}
	
	public static void main(String[] args)
	{
		SystemTool st = new SystemTool();
		String cmd = "java -cp c:\\users\\someuser\\documents\\tecreations-0.2.0 ca.bralevo.SystemCompiler";
		st.runAndBlock(cmd);
		System.out.println(st.getExitCode());
		// run and spawn return without waiting, so the next two prints show -999.
		st.run(cmd);
		System.out.println(st.getExitCode());
		st.spawn(cmd);
		System.out.println(st.getExitCode());
	}
	
	
	public static void oldMain(String[] args) 
	{
		ProjectPath.setProjectDir("bralevo-0.3.0");
		SystemTool tool = new SystemTool();
		tool.compile("bralevo-0.3.0",ProjectPath.getProjectPath()+"ca\\bralevo\\projectedit\\ProjectEdit.java");
		tool.runJava("bralevo-0.3.0", "ca.bralevo.projectedit.ProjectEdit", "");
		StreamsOutput streams = new StreamsOutput(tool.getInputStream(), tool.getErrorStream());
		String out;
		while(tool.getProcess().isAlive()) {
			out = streams.getNext();
			if(out != null)
				System.out.println(out);
		}
		System.err.println("Exit code: "+tool.getProcess().exitValue());
		
	}
	
	public void run(List<String> command) {
		String cmd = getCommand(command);
		run(cmd);
	}
	
	public void run(String[] command) {
		String cmd = getCommand(command);
		run(cmd);
	}
	
	/**
	 * Executes application given command and parameters asynchrously
	 * @param[in] command String of java class with Full path to class (C:\Documents\project\class) 
	 * @remark Use runJava() to get correct command parameters to use default -cp 
	 */
	public void run(String command) {
		// Resets the exit code to -999; only runAndBlock stores a real one. If exec throws,
		// process and the stream fields keep their previous values.
		exitValue = -999;
		runtimeCommand = command;
		if(debug)
			System.out.println("Command: '"+command+"'");
		try {
			process = runtime.exec(command, environment);
			in = process.getInputStream();
			out = process.getOutputStream();
			err = process.getErrorStream();
		} catch(IOException ioe) {
			System.out.println("Unable to execute: "+command);
		}
	}
	
	/**
	 * Runs command and blocks until it exits, storing the exit code
	 * @param command
	 */
	public void runAndBlock(String command) {
		run(command);
		// The output is read as it comes, so a full pipe never stops the command.
		new StreamsOutput(process);
		try {
			exitValue = process.waitFor();
		} catch(InterruptedException ie) {
			System.out.println("runAndBlock: Interrupted: "+ie);
		}
	}
	
	/**
	 * Runs a java application given java project name, a main class and command line params
	 * @param[in] projectName Name of Java project (ex: "bralevo-0.2.0")
	 * @param[in] mainClass Java class to run within Java project
	 * @param[in] params Command line parameters for selected class or empty ""
	 */
	public void runJava(String projectName, String mainClass, String params) {
		// Unlike buildJarCPCommand, empty params are left out.
		String cmd = "java "+Platform.getHotSwapArgs();
		cmd += ProjectPath.getClassPathArg(projectName) + " " + mainClass;
		if(!params.equals(""))
			cmd += " " + params;
		run(cmd);
	}
	
	/**
	 * The variables, as name=value, that the next commands run with; null passes on this JVM's own.
	 */
	public void setEnvironment(String[] environment) {
		this.environment = environment;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Ignore the return value for this execution.  Command contains parameters
	 * @param command
	 */
	public void spawn(String command) {
		// Starts the command and returns at once; the exit code stays -999.
		run(command);
	}
}
