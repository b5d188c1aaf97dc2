/*
 * Packages a project's files into a jar, or hands them to File.backup. It can then sign the jar
 * with jarsigner and upload it to a remote host. The constructor runs these steps in that order,
 * reading every setting from the deployment's Properties under Data keys. The packing list comes
 * from walking the configured paths with include flags and exclusions. The attempt flag carries
 * success from building and signing to the upload, and failure records what the remote checks
 * found missing.
 */
package ca.bralevo.deploy;

import ca.bralevo.File;
import ca.bralevo.JarTool;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemTool;
import ca.bralevo.components.ProgressBar;
import ca.bralevo.components.ProgressEvent;
import ca.bralevo.components.ProgressListener;
import ca.bralevo.components.TFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Process implements ProgressListener
{
	Deploy deployment;
	Properties properties;
	ProgressBar progress;
	boolean debug=false;
	/**
	 * Stays true unless the jar cannot be opened or signing is not finished by a jarsigner run
	 * with exit code 0. While it is false, the constructor skips the upload.
	 */
	boolean attempt=true;
	/**
	 * An empty string means no problem was found. deployToRemoteHost overwrites it with each
	 * problem it finds, so it holds the last one, and the constructor prints it if it is set.
	 */
	String failure="";
	public Process(Deploy deployment)
	{
		this.deployment=deployment;
		progress=new ProgressBar(deployment.frame);
		properties=deployment.getProperties();
		// The unsigned output lives in the documents folder. When signing is active, a separately
		// named signed copy is written next to it, and that copy is what gets reported and
		// uploaded.
		String path=ProjectPath.getDocumentsPath()+deployment.getOutput().getCurrentFilename();
		buildDeployment(path);
		String finalPath=path;
		if(properties.getBoolean(Data.SIGNING_ACTIVE))
		{
			finalPath=ProjectPath.getDocumentsPath()+deployment.getCodeSigning().getSignedFilename();
			signJar(path,finalPath);
		}
		// The upload runs only if remote deployment is enabled and attempt is still true after
		// building and signing.
		if(properties.getBoolean(Data.REMOTE_ACTIVE))
		{
			if(attempt)
			{
				deployToRemoteHost();
			}
		}
		if(!failure.equals(""))
		{
			System.err.println("Failure: "+failure);
		}
		System.out.println("Done: "+finalPath);
	}
	public void addToProject(JarOutputStream jar,String projectPath,List<String>files)
	{
		// The percent rises by at most one per file and lags the true share. With 4 files, the
		// checks 100>4, 200>8 and 300>12 give 1, 2 and 3, and the loop then ends at 100.
		int size=files.size();
		int percent=0;
		for(int f=0;f<files.size();f++)
		{
			JarTool.addFile(jar,projectPath,files.get(f));
			if(f*100>(percent*size)+size)
			{
				percent++;
				progress.setTitlePercent("Packaging: ",percent);
			}
		}
		progress.setTitlePercent("Packaging: ",100);
	}
	public void buildDeployment(String path)
	{
		// When no jar is wanted and no project paths are set, nothing is built at all. The
		// progress bar is still disposed afterwards.
		boolean createJar=properties.getBoolean(Data.PROJECT_CREATE_JAR);
		String list=properties.getString(Data.PROJECT_PATHS);
		System.out.println("BuildDeployment: "+path);
		
		List<String>packingList=getPackingList();
		System.out.print("Building: ");
		
		if(!createJar)
		{
			if(list!=null && !list.equals(""))
			{
				System.out.println("backup");
				File.backup(progress,properties.get(Data.PROJECT_PATH),path,packingList);
			}
		}
		else
		{
			System.out.println("project: "+ProjectPath.getProjectPath());
			buildProject(path,packingList);
		}
		if(progress!=null)
		{
			progress.dispose();
		}
	}
	/**
	 * Manifest entries are given to JarTool before openJar returns the stream, and the stream is
	 * closed on every path where it was opened.
	 */
	public void buildProject(String path,List<String>files)
	{
		String mainClass;
		JarOutputStream jar=null;
		try
		{
			mainClass=properties.getString(Data.MAIN_CLASS);
			if(debug)System.out.println("Using main class: "+mainClass);
			JarTool.startJar(path);
			// "None", or "null" from an unselected list, means no Main-Class is written to the manifest.
			if(!mainClass.equals("None") && !mainClass.equals("null"))JarTool.setMainClass(mainClass);
			List<String>tags=new ArrayList<String>();
			List<String>values=new ArrayList<String>();
			getManifest(tags,values);
			for(int i=0;i<tags.size();i++)JarTool.addToManifest(tags.get(i),values.get(i));
			jar=JarTool.openJar();
		}
		catch(IOException ioe)
		{
			System.out.println("Unable to create file: "+path);
		}
		// jar stays null if starting or opening the jar failed, and then nothing is packaged,
		// closed or uploaded.
		if(jar==null)attempt=false;
		if(jar!=null)
		{
			addToProject(jar,properties.get(Data.PROJECT_PATH),files);
		}
		try {if(jar!=null)jar.close();}catch(IOException ioe){System.err.println("Unable to close jar.");}
	}
	/**
	 * The frame is removed as its own window listener for the whole upload and is added back on
	 * each of the three exit paths. Every store and password check runs before anything is sent,
	 * and any failure skips the upload.
	 */
	public void deployToRemoteHost()
	{
		TFrame frame=deployment.getTFrame();
		frame.removeWindowListener(frame);
		SSLClient client=new SSLClient(deployment);
		String path=properties.getString(Data.REMOTE_KEYSTORE);
		File file=new File(path);
		if(!file.exists())
		{
			System.err.println("Client keystore does not exist: "+path);
			failure="No Client KeyStore";
		}
		// A missing truststore overwrites a missing-keystore message, so failure reports only the
		// last problem.
		path=properties.getString(Data.REMOTE_TRUSTSTORE);
		file=new File(path);
		if(!file.exists())
		{
			System.err.println("Client truststore does not exist: "+path);
			failure="No Client TrustStore";
		}
		char[] keystorePass=deployment.getRemote().getKeystorePassword();
		char[] truststorePass=deployment.getRemote().getTruststorePassword();
		if(keystorePass.length==0 || truststorePass.length==0)
		{
			System.err.println("One or more passwords for remote host security are empty.");
			failure="Missing Password";
			System.out.print("Keystore Pass: ");
			System.out.println(keystorePass.length==0?"(empty)":"(set)");
			System.out.print("TrustStore Pass: ");
			System.out.println(truststorePass.length==0?"(empty)":"(set)");
		}
		if(failure.equals(""))
		{
			String documentsPath=ProjectPath.getDocumentsPath();
			boolean active=properties.getBoolean(Data.REMOTE_ACTIVE);
			if(!active)
			{
				frame.addWindowListener(frame);
				return;
			}
			SSLClient.addProgressListener(this);
			progress=new ProgressBar(frame);
			List<String>commands=new ArrayList<String>();
			String jarFile;
			
			if(properties.getBoolean(Data.SIGNING_ACTIVE))
			{
				jarFile=deployment.getCodeSigning().getSignedFilename();
			}
			else
			{
				jarFile=deployment.getOutput().getCurrentFilename();
			}
			path=documentsPath+jarFile;
			// REMOTE_PATH is joined directly to the file name, so it needs its own trailing
			// separator. For example, "/srv/apps/" and "app.jar" give "/srv/apps/app.jar". Only
			// the local path is quoted when it contains spaces.
			String rPath=properties.get(Data.REMOTE_PATH)+jarFile;
			if(path.contains(" "))path="\""+path+"\"";
			commands.add("PUT "+path+" "+rPath+" unused");
			// Make Secure stores blank passwords, so the typed ones are handed on to the connection.
			System.setProperty("javax.net.ssl.keyStorePassword",new String(keystorePass));
			System.setProperty("javax.net.ssl.trustStorePassword",new String(truststorePass));
			client.process(commands);
			
			progress.dispose();
			SSLClient.removeProgressListener(this);
			frame.addWindowListener(frame);
		}
		else frame.addWindowListener(frame);
	}
	/**
	 * Fills tags and values as parallel lists of equal length, and nothing is trimmed. For
	 * example, "Built-By:me,Class-Path: lib/a.jar" gives the tags "Built-By" and "Class-Path" with
	 * the values "me" and " lib/a.jar".
	 */
	public void getManifest(List<String>tags,List<String>values)
	{
		String manifest=properties.getString(Data.MANIFEST_ATTRIBUTES);
		if(manifest!=null && manifest.length()>0)
		{
			StringBuffer buf=new StringBuffer();
			List<String> list=new ArrayList<String>();
			for(int c=0;c<manifest.length();c++)
			{
				// Commas always separate entries; there is no escaping.
				if(manifest.charAt(c)==',')
				{
					list.add(buf.toString());
					buf=new StringBuffer();
				}
				else buf.append(manifest.charAt(c));
			}
			list.add(buf.toString());
			for(int l=0;l<list.size();l++)
			{
				// Each entry is split at its first colon, so a value may contain colons but not
				// commas. An entry with no colon, such as the empty one of a blank line, is skipped.
				int index=list.get(l).indexOf(":");
				if(index<0)continue;
				tags.add(list.get(l).substring(0,index));
				values.add(list.get(l).substring(index+1,list.get(l).length()));
			}
		}
	}
	/**
	 * Top-level entries that are plain files come first, followed by the expanded contents of
	 * directory entries. Entries that are neither a file nor a directory are dropped. The
	 * top-level entries themselves are not checked against the exclusions.
	 */
	public List<String> getPackingList()
	{
		boolean includeSources=properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
		boolean includeClasses=properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
		boolean includeJars=properties.getBoolean(Data.PROJECT_INCLUDE_JARS);
		List<String>list=properties.getList(Data.PROJECT_PATHS);
		List<String>excluded=properties.getList(Data.PROJECT_PATHS_EXCLUDES);
		List<String>retList=new ArrayList<String>();
		
		for(int i=0;i<list.size();i++)
		{
			if(new File(list.get(i)).isFile())
			{
				retList.add(list.get(i));
			}
		}
		for(int i=0;i<list.size();i++)
		{
			if(new File(list.get(i)).isDirectory())
			{
				List<String>subList=getPackingList(list.get(i),excluded,includeSources,includeClasses,includeJars);
				for(int j=0;j<subList.size();j++)
				{
					retList.add(subList.get(j));
				}
			}
		}
		return retList;
	}
	/**
	 * Recursively collects absolute file paths under path. An excluded directory is skipped along
	 * with its whole subtree, because the exclusion check runs before recursing. Extensions are
	 * matched in lower case, but .DS_Store is matched with its exact case.
	 */
	public List<String> getPackingList(String path,List<String>excluded,boolean includeSources,boolean includeClasses,boolean includeJars)
	{
		File file=new File(path);
		File[] files=file.listFiles();
		String filename;
		String name;
		List<String>retList=new ArrayList<String>();
		
		if(files!=null)
		{
			for(File f:files)
			{
				filename=f.getAbsolutePath();
				name=filename.toLowerCase();
				if(!inList(excluded,filename))
				{
					if(f.isFile() && !filename.endsWith(".DS_Store"))
					{
						if(name.endsWith(".java"))
						{
							if(includeSources)retList.add(filename);
						}
						else if(name.endsWith(".class"))
						{
							if(includeClasses)retList.add(filename);
						}
						else if(name.endsWith(".jar"))
						{
							if(includeJars)retList.add(filename);
						}
						else retList.add(filename);
					}
					else
					{
						// The jars folder is recognised by its absolute path plus a separator, and
						// it is descended into only when jars are included.
						if((filename+File.separator).equals(ProjectPath.getJarsPath()))
						{
							if(includeJars)
							{
								List<String>subList=getPackingList(filename,excluded,includeSources,includeClasses,includeJars);
								for(int i=0;i<subList.size();i++)
								{
									retList.add(subList.get(i));
								}
							}
						}
						else
						{
							List<String>subList=getPackingList(filename,excluded,includeSources,includeClasses,includeJars);
							for(int i=0;i<subList.size();i++)
							{
								retList.add(subList.get(i));
							}
						}
					}
				}
			}
		}
		return retList;
	}
	@Override
	public ProgressBar getProgressBar() {return progress;}
	/**
	 * Compares with File.equals, which matches abstract pathnames without resolving them. An entry
	 * written differently from the absolute path may therefore not match.
	 */
	public boolean inList(List<String> list,String path)
	{
		File file=new File(path);
		for(int i=0;i<list.size();i++)
		{
			if(new File(list.get(i)).equals(file))return true;
		}
		return false;
	}
	@Override
	public void progressUpdated(ProgressEvent event) {progress.setTitlePercent("Copying: ",event.getPercent());}
	public void signJar(String path,String dst)
	{
		System.out.println("Signing jar...");
		JDialog dialog=new JOptionPane("Signing Jar... Please wait.",JOptionPane.INFORMATION_MESSAGE).createDialog(deployment.getTFrame(),"Signing...");
		// The dialog is non-modal, so signing goes ahead while it is shown. It is hidden again on
		// every return path.
		dialog.setModal(false);
		dialog.setVisible(true);
		String tsa=properties.getString(Data.SIGNING_TSA);
		String keystore=properties.getString(Data.SIGNING_KEYSTORE);
		char[] storePass=deployment.getCodeSigning().getPassword();
		// No upload until jarsigner has succeeded, so an early return below stops the deployment.
		attempt=false;
		if(storePass==null || storePass.length==0)
		{
			System.err.println("Signing password is empty.");
			dialog.setVisible(false);
			return;
		}
		File file=new File(keystore);
		if(!file.exists())
		{
			System.err.println("Signing keystore does not exist: "+keystore);
			dialog.setVisible(false);
			return;
		}
		String alias=properties.getString(Data.SIGNING_ALIAS);
		char[] keyPass=deployment.getCodeSigning().getKeyPassword();
		if(keyPass==null||keyPass.length==0)
		{
			System.err.println("Signing key password is empty.");
			dialog.setVisible(false);
			return;
		}
		// The password arrays are cleared only after a signing attempt. The early returns leave
		// them as they are.
		sign(path,dst,tsa,keystore,storePass,alias,keyPass);
		// wipe the passwords once they have been used
		for(int i=0;i<storePass.length;i++)storePass[i]='\0';
		for(int i=0;i<keyPass.length;i++)keyPass[i]='\0';
		dialog.setVisible(false);
	}
	/**
	 * Quoting is added before the path and dst are compared, so the same file always takes the
	 * in-place form. That form is an 11-slot command ending in the jar and the alias. A separate
	 * destination uses 13 slots with -signedjar dst src alias.
	 */
	public void sign(String path,String dst,String tsa,String keystore,char[] storePass,String alias,char[] keyPass)
	{
		if(path.contains(" ")) path="\""+path+"\"";
		if(dst.contains(" ")) dst="\""+dst+"\"";
		if(keystore.contains(" ")) keystore="\""+keystore+"\"";
		System.out.println("SRC: "+path);
		System.out.println("DST: "+dst);
		String[] command;
		if(path.equals(dst))
		{
			command=new String[11];
		}
		else
		{
			command=new String[13];
		}
		command[0]="jarsigner";
		command[1]="-tsa";
		command[2]=tsa;
		command[3]="-keystore";
		command[4]=keystore;
		// The passwords go to jarsigner in its environment, which other users cannot read, and
		// only the names of those variables stand on the command line.
		command[5]="-storepass:env";
		StringBuffer buf=new StringBuffer();
		for(int i=0;i<storePass.length;i++)
		{
			buf.append(storePass[i]);
		}
		String pass=buf.toString();
		command[6]="JARSIGNER_STOREPASS";
		buf=new StringBuffer();
		for(int i=0;i<keyPass.length;i++)
		{
			buf.append(keyPass[i]);
		}
		String kPass=buf.toString();
		command[7]="-keypass:env";
		command[8]="JARSIGNER_KEYPASS";
		List<String>environment=new ArrayList<String>();
		// The current environment is copied first, so the child process gets the existing
		// variables along with the two password variables.
		for(java.util.Map.Entry<String,String>variable:System.getenv().entrySet())environment.add(variable.getKey()+"="+variable.getValue());
		environment.add(command[6]+"="+pass);
		environment.add(command[8]+"="+kPass);
		// Only the references are dropped; the password strings still sit inside the environment
		// passed to the tool.
		pass=null;
		kPass=null;
		System.gc();
		if(path.equals(dst))
		{
			command[9]=path;
			command[10]=alias;
		}
		else
		{
			command[9]="-signedjar";
			command[10]=dst;
			command[11]=path;
			command[12]=alias;
		}

		SystemTool st=new SystemTool();
		st.setEnvironment(environment.toArray(new String[0]));
		st.runAndBlock(st.getCommand(command));
		// attempt gates the upload in the constructor, so a failed jarsigner run stops deployment.
		if(st.getExitCode()==0)attempt=true;
		else attempt=false;
	}
}
