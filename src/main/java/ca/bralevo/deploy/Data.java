/*
 * Holds a shared random source and the string keys under which the deployment settings are stored.
 * Deploy passes MAKE_SECURE, PROJECT_CREATE_JAR and SIGNING_ACTIVE from here to its Properties get
 * and set calls.
 */
package ca.bralevo.deploy;

import java.awt.Color;
import java.util.Random;

public class Data {
	/**
	 * One public, non-final generator shared by every caller of getRandomColor; assigning a new
	 * Random here changes every later color.
	 */
	public static Random RANDOM = new Random();
	public static Color getRandomColor() {
		// Each channel is an independent nextFloat in [0, 1), which lies inside the range the
		// float Color constructor accepts.
		return new Color(RANDOM.nextFloat(), RANDOM.nextFloat(), RANDOM.nextFloat());
	}
	
	/**
	 * The keys are grouped by prefix (project, output, remote, signing, window). None is final, so
	 * any caller can reassign a key and change where later reads and writes go.
	 */
	public static String PROJECT_PATH = "project.path";
	public static String PROJECT_PATHS = "project.paths";
	public static String PROJECT_PATHS_EXCLUDES = "project.paths.excludes";
	public static String MAKE_SECURE = "make.secure";
	
	//Name of the main method class
	public static String MAIN_CLASS = "main.class"; 
	
	public static String PROJECT_INCLUDE_CLASSES = "project.include.classes"; 
	public static String PROJECT_INCLUDE_SOURCES = "project.include.sources"; 
	public static String PROJECT_INCLUDE_JARS = "project.include.jars"; 
	/**
	 * The Deploy constructor reads this flag to decide whether the signing and manifest panes
	 * start enabled.
	 */
	public static String PROJECT_CREATE_JAR = "project.create.jar"; 
	
	/** Extra attributes for the manifest. */
	public static String MANIFEST_ATTRIBUTES = "manifest.attributes";
	
	public static String OUTPUT_APPEND_DATE = "output.append.date";
	public static String OUTPUT_APPEND_TIME = "output.append.time";
	public static String OUTPUT_PREFIX = "output.prefix"; 
	
	public static String REMOTE_ACTIVE = "remote.active";
	public static String REMOTE_HOST = "remote.host"; 
	public static String REMOTE_PATH = "remote.path";
	public static String REMOTE_PORT = "remote.port";
	public static String REMOTE_KEYSTORE = "remote.keystore";
	public static String REMOTE_KEYSTORE_PASS = "remote.keystore.pass";
	public static String REMOTE_SHOW_PASSES = "remote.show.passes";
	public static String REMOTE_TRUSTSTORE = "remote.truststore"; 
	public static String REMOTE_TRUSTSTORE_PASS = "remote.truststore.pass"; 
	
	public static String DEBUG_SSL = "debug.ssl";
	
	/**
	 * When this flag is set, Deploy.getCurrentFilename reports the signed file name instead of the
	 * output file name.
	 */
	public static String SIGNING_ACTIVE = "signing.active";
	public static String SIGNING_ALIAS = "signing.alias"; 
	public static String SIGNING_KEY_PASS = "signing.key.pass"; 
	public static String SIGNING_KEYSTORE = "signing.keystore"; 
	public static String SIGNING_KEYSOTORE_PASS = "signing.keysotore.pass"; 
	public static String SIGNING_KEYSTORE_PASS = "signing.keystore.pass"; 
	public static String SIGNING_PREFIX = "signing.prefix";
	public static String SIGNING_TSA = "signing.tsa";
	public static String SIGNING_SHOW_PASS = "signing.show.pass";

	/**
	 * Keys for the window's size and position.
	 */
	public static String WINDOW_HEIGHT = "window.height";
	public static String WINDOW_WIDTH = "window.width";
	public static String WINDOW_X = "window.x";
	public static String WINDOW_Y = "window.y";

}
