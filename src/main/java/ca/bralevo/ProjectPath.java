package ca.bralevo;

import java.util.jar.JarFile;

/**
 * Static path helpers rooted at the user's home directory. Most paths are built on PROJECT_DIR
 * under Documents and end with a separator.
 */
public class ProjectPath {
    /**
     * Shared by every caller; setProjectDir changes it for all later path lookups.
     */
    public static String PROJECT_DIR = "bralevo";
 
    
    /**
     *    setProjectDir - Allows other programs to make this a library
     *   multi-use utility class. 
     *
     * @param projectDir - The directory whose contents are the config data for
     * this session.
     *
     **/
    public static void setProjectDir(String projectDir) {
        PROJECT_DIR = projectDir;
    } //setProjectDir.

    
    /**
     *    getClassPathArg - Return JVM runtime classpath arg. For
     *   all JVMs, adds users jars dir.
     *
     * @param projectDirName - User's root directory for project: i.e. "myProject"
     * where the files arrangement has jars/ swingWidgets/ audio/ etc as
     * subdirectories.
     *
     * @return String - The JVM arg.
     **/
    public static String getClassPathArg(String projectDirName) {
	// projectDirName is taken as a name directly under Documents.
	String projectDir = getDocumentsPath() + projectDirName + File.separator;
        boolean useHotswap = true;
        String classPath = projectDir;
        // Classpath entries are separated by ";" on Windows and ":" elsewhere, matching the JVM's
        // path separator.
        String separator = ":";

        if (System.getProperty("os.name")
            .toLowerCase().startsWith("win")) {
            separator = ";";
        }
        if (useHotswap) {
            // The agent properties entry is always added, since useHotswap is fixed to true.
            classPath += separator + getDownloadsPath() + 
                         "hotswap-agent.properties";
        }
	
	String jars = projectDir + "jars" + File.separator;
	
	classPath += getClassPathSubDirs(new File(jars));
	
        // The whole option value is quoted when any entry contains a space, so a command string
        // split on spaces keeps the path together.
        if (classPath.contains(" ")) {
            classPath = "-cp \"" + classPath + "\"";
        } else {
            classPath = "-cp " + classPath;
        }
	return classPath;
    } //getClassPathArg.

    
    /**
     *    getClassPathArg - Return JVM runtime classpath arg. For
     *   all JVMs, adds users jars dir.
     *
     * @param jar - The import JarFile from which to derive the
     * proper classpath string.
     *
     * @return String - The JVM arg.
     **/
    public static String getClassPathArg(JarFile jar) {

	// Jar base name without extension: "/x/lib.jar" gives "lib". A name with no dot makes
	// substring throw.
	String filePath = new File(jar.getName()).getName();

	filePath = filePath.substring(0, filePath.lastIndexOf("."));

        boolean useHotswap = true;
	String importJarDir = getBralevoPath() + "importJars" + File.separator + filePath + File.separator;

        String classPath = jar.getName();
        String separator = ":";

        if (System.getProperty("os.name")
            .toLowerCase().startsWith("win")) {
            separator = ";";
        }
        if (useHotswap) {
            classPath += separator + getDownloadsPath() + 
                         "hotswap-agent.properties";
        }
	
	classPath += getClassPathSubDirs(new File(importJarDir));
        if (classPath.contains(" ")) {
            classPath = "-cp \"" + classPath + "\"";
        } else {
            classPath = "-cp " + classPath;
        }
	
	return classPath;
    } //getClassPathArg.

    public static String getClassPathSubDirs(File projectDir) {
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
    public static String getDocumentsPath() {
        return getUserHome() + "Documents" + File.separator;
    } //getDocumentsPath.

    
    /**
     *    getDownlaodsPath - Full path to Downlaods direcotry
     *   C:\Users\<user>\Downloads\
     *
     * @return String - The path.
     **/
    public static String getDownloadsPath() {
        return getUserHome() + "Downloads" + File.separator;
    } //getDownloadsPath.

    
    /**
     *    getImportJarsPath - Return the full rooted path to the imported jar
     *   files directory:
     *   C:\Users\<user>\Documents\tecreations\importjars\
     *
     * @return String - The path.
     **/
    public static String getImportJarsPath() {
	return getBralevoPath() + "importJars" + File.separator;
    } //getImportJarsPath.

    
    /**
     *    getImportJarsPath - Return the path to the imported jar
     *   files directory of the given project directory.
     *
     * @param projectDir - The project which needs jars imported.
     * @return String - The path.
     **/
    public static String getImportJarsPath(String projectDir) {
	 // Appends a separator only when one is missing, so callers may pass either form.
	 if (!projectDir.endsWith(File.separator)) {
	     projectDir = projectDir + File.separator;
	 }
	 return projectDir + 
	     "importJars" + File.separator;
    } //getImportJarsPath.

    
    /**
     *    getImportJarsPath - Return the path to the imported jar
     *   files directory of the given jar inside the given project directory.
     *
     * @param jarName - The jar to get files from.
     *
     * @return String - The path.
     **/
    public String getImportJarsPath(String projectDir, String jarName) {
	 if (!projectDir.endsWith(File.separator)) {
	     projectDir = projectDir + File.separator;
	 }
	return projectDir + 
	    "importJars" + File.separator + jarName + File.separator;
    } //getImportJarsPath.

    
    /**
     *    getJarsPath - Where the jar files that came with the project
     *   are, typically.
     *
     * @return String - The path.
     **/
    public static String getJarsPath() {
        return getProjectPath() + "jars" + File.separator;
    } //getJarsPath.
    
    
    /**
     *    getJarsPath - Where the jar files are, for a given project name.
     *
     * @return String - The path.
     **/
    public static String getJarsPath(String projectDir) {
	 if (!projectDir.endsWith(File.separator)) {
	     projectDir = projectDir + File.separator;
	 }
        return projectDir + "jars" + File.separator;
    } //getJarsPath.

    
    /**
     * getProjectDir - obtain the name of the project root dir (assumed to be one level of hierarchy) 
     * under the Documents directory.
     *
     * @return String projectDirName - The name of the project subdir of Documents dir.
     */
    public static String getProjectDir(String filePath) {
	filePath = filePath.substring(0, filePath.length() - 1);
	String dirName = filePath.substring(filePath.lastIndexOf(java.io.File.separator) + 1);
	return dirName;
    }

    
    /**
     *    getProjectPath - Full path to program's files.
     *
     * @return String - The path.
     **/
    public static String getProjectPath() {
        return getDocumentsPath() + PROJECT_DIR + File.separator;
    } //getProjectPath.

    
    /**
     *    getPropertiesPath - Full path to program's properties
     *   files.
     *
     * @return String - The path.
     **/
    public static String getPropertiesPath() {
        return getProjectPath() + "properties" + File.separator;
    } //getPropertiesPath.

    
    /**
     *    getSecurityPath - Full path to program's security files.
     *
     * @return String - The path.
     **/
    public static String getSecurityPath() {
        return getProjectPath() + "security" + File.separator;
    } //getSercurityPath.

    
    /**
     *    getBralevoPath - Return the bralevo root directory.
     *
     * @return String - The path.
     **/
    public static String getBralevoPath() {
	return getDocumentsPath() + "bralevo" + File.separator;
    } //getBralevoPath.

    
    /**
     *    getUserHome - Full path to user's home directory, 
     *   e.g. C:\Users\<user>\
     *
     * @return String - The path.
     **/
    public static String getUserHome() {
        // The user.home system property plus a separator; every other path here builds on this.
        return System.getProperty("user.home") + File.separator;
    } //getUserHome.

    
    /**
     *    projectExists - If a project distribution of java apps
     *   exists - with the installed Documents dir structure - 
     *   return true.
     *
     * @return boolean - Exists.
     **/
    public static boolean projectExists(String projectName) {
        // True when Documents/projectName exists, whether it is a file or a directory.
        return (new File(getDocumentsPath() + projectName)).exists();
    } //projectExists.

} //ProjectPath: ca.bralevo.
