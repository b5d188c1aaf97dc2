package ca.bralevo;

/**
 * Per-object form of the ProjectPath helpers: each instance keeps its own project directory.
 */
public class ProjectPathInstance {
    public String projectDir;
   
    
    /**
     *    ProjectPathInstance - Constructor. Allows other programs to make this a library
     *   multi-use utility class. 
     *
     * @param dir - The directory whose contents are the config data for
     * this session.
     *
     **/
    public ProjectPathInstance(String dir) {
        projectDir = dir;
    } //ProjectPathInstance.

    
    /**
     *    getClassPathArg - Return JVM runtime classpath arg. For
     *   all JVMs, adds users jars dir.
     *
     * @return String - The JVM arg.
     **/
    public String getClassPathArg() {
        // Unlike ProjectPath, this reads the hotswap properties from the project directory rather
        // than from Downloads.
        String Documents = getDocumentsPath();
        String projectPath = Documents + projectDir + File.separator;
        boolean useHotswap = true;
        String classPath = projectPath;
        String separator = ":";

        if (System.getProperty("os.name")
            .toLowerCase().startsWith("win")) {
            separator = ";";
        }
        if (useHotswap) {
            classPath += separator + projectPath + 
                         "hotswap-agent.properties";
        }
	String jars = projectPath + "jars" + File.separator;
        classPath += getClassPathSubDirs(new File(jars));
        if (classPath.contains(" ")) {
            classPath = "-cp \"" + classPath + "\"";
        } else {
            classPath = "-cp " + classPath;
        }

	return classPath;
    } //getClassPathArg.

    private String getClassPathSubDirs(File projectDir) {
	String classPath = "";
        String separator = ":";

        if (System.getProperty("os.name")
            .toLowerCase().startsWith("win")) {
            separator = ";";
        }

	File projectDirs[] = projectDir.listFiles();
	
	classPath += separator + projectDir.getAbsolutePath() + File.separator + "*";

	if( projectDirs != null ) {
	    for( int i = 0; i < projectDirs.length; i++) {
		if(projectDirs[i].isDirectory()) {
		    classPath += getClassPathSubDirs(projectDirs[i]);
		}
	    }
	}
	
	return classPath;
    }

    
    /**
     *    getDocumentsPath - Full path to documents dir: e.g.:  
     *   C:\Users\<user>\Documents\
     *
     * @return String - The path
     **/
    public String getDocumentsPath() {
        return getUserHome() + "Documents" + File.separator;
    } //getDocumentsPath.

    
    /**
     *    getDownlaodsPath - Full path to Downlaods direcotry
     *   C:\Users\<user>\Downloads\
     *
     * @return String - The path.
     **/
    public String getDownloadsPath() {
        return getUserHome() + "Downloads" + File.separator;
    } //getDownloadsPath.

    
    /**
     *    getImportJarsPath - Return the full rooted path to the imported jar
     *   files directory:
     *   C:\Users\<user>\Documents\tecreations\importjars\
     *
     * @return String - The path.
     **/
    public String getImportJarsPath() {
	return getBralevoPath() + "importJars" + File.separator;
    } //getImportJarsPath.

    
    /**
     *    getImportJarsPath - Return the full rooted path to the imported jar
     *   files directory of the given jar:
     *   C:\Users\<user>\Documents\tecreations\importjars\<jarName>\
     *
     * @param jarName - The jar to get files from.
     *
     * @return String - The path.
     **/
    public String getImportJarsPath(String jarName) {
	return getBralevoPath() + "importJars" + File.separator + jarName + File.separator;
    } //getImportJarsPath.

    
    /**
     *    getJarsPath - Where the jar files are, typicaly.
     *
     * @return String - The path.
     **/
    public String getJarsPath() {
        return getProjectPath() + "jars" + File.separator;
    } //getJarsPath.

    
    /**
     *    getJarsPath - Where the jar files are, for a given project name.
     *
     * @return String - The path.
     **/
    public String getJarsPath(String projectName) {
	 // Appends a separator only when one is missing; projectName is used as a path, not resolved
	 // under Documents.
	 if (!projectName.endsWith(File.separator)) {
	     projectName = projectName + File.separator;
	 }
        return projectName + "jars" + File.separator;
    } //getJarsPath.

    
    /**
     * getProjectDir - obtain the name of the project root dir (assumed to be one level of hierarchy) 
     * under the Documents directory.
     *
     * @return String projectDirName - The name of the project subdir of Documents dir.
     */
    public String getProjectDir(String filePath) {
	filePath = filePath.substring(0, filePath.length() - 1);
	String dirName = filePath.substring(filePath.lastIndexOf(java.io.File.separator) + 1);
	return dirName;
    }

    
    /**
     *    getProjectPath - Full path to programs files.
     *
     * @return String - The path.
     **/
    public String getProjectPath() {
        return getDocumentsPath() + projectDir + File.separator;
    } //getProjectPath.

    
    /**
     *    getPropertiesPath - Full path to programs properties
     *   files.
     *
     * @return String - The path.
     **/
    public String getPropertiesPath() {
        return getProjectPath() + "properties" + File.separator;
    } //getPropertiesPath.

    
    /**
     *    getSecurityPath - Full path to programs security files.
     *
     * @return String - The path.
     **/
    public String getSecurityPath() {
        return getProjectPath() + "security" + File.separator;
    } //getSercurityPath.

    
    /**
     *    getBralevoPath - Return the bralevo root directory.
     *
     * @return String - The path.
     **/
    public String getBralevoPath() {
	return getDocumentsPath() + "bralevo" + File.separator;
    } //getBralevoPath.

    
    /**
     *    getUserHome - Full path to user's home directory, 
     *   e.g. C:\Users\<user>\
     *
     * @return String - The path.
     **/
    public String getUserHome() {
        return System.getProperty("user.home") + File.separator;
    } //getUserHome.

    
    /**
     *    projectExists - If a project distribution of java apps
     *   exists - with the installed Documents dir structure - 
     *   return true.
     *
     * @return boolean - Exists.
     **/
    public boolean projectExists(String projectName) {
        return (new File(getDocumentsPath() + projectName)).exists();
    } //projectExists.

} //ProjectPathInstance: ca.bralevo.
