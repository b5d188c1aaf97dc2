/*
 * Extends java.io.File, keeping the path string as given, and adds a set of static utilities:
 * copying and jar backup, reading and rewriting text files, choosing the newest or oldest entry in
 * a directory, walking subdirectories, and small path helpers. listFiles is overridden to return
 * this subclass, so results of directory walks can use helpers such as getExtension and
 * getDeepestDirectory directly. It returns null rather than an empty array for an empty directory,
 * and each caller in this file tests for null. Most failures are printed rather than thrown, and
 * the method then returns a partial, empty or null result.
 */
package ca.bralevo;

import ca.bralevo.components.ProgressBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

public class File extends java.io.File
{
         /**
          * Kept exactly as passed to the constructor, not made absolute. getExtension and
          * listFiles work from it.
          */
         String path;
         
         public File(String path)
         {
                  super(path);
                  this.path = path;
         }

         public static void backup(String jarPath, List<String> files)
         {
                  // Uses the project path from ProjectPath and no progress bar.
                  backup(null, ProjectPath.getProjectPath(), jarPath, files);
         }
         
         public static void backup(ProgressBar pbar, String projectPath, String jarPath, List<String> files)
         {
                  System.out.println("Backing up...");

                  JarOutputStream os = null;

                  int total = files.size();
                  int percent = 0;
                  
                  try
                  {
                           // The jar must be started before it is opened. If either call throws,
                           // os stays null, no file is added, and only the final 100 percent is
                           // shown.
                           JarTool.startJar(jarPath);
                           os = JarTool.openJar();
                  }
                  catch (IOException e)
                  {
                           System.out.println("Unable to create file: " + jarPath);
                  }

                  if(os != null)
                  {
                           for(int n=0; n < files.size(); n++)
                           {
                                    // Each file keeps its path relative to the project, as in
                                    // the jar, so the backup can be restored.
                                    JarTool.addFile(os, projectPath, files.get(n));
                                    
                                    // Raises percent by at most one per file, when n*100 exceeds
                                    // (percent+1)*total. With 4 files, n=1, 2 and 3 raise it to 1,
                                    // 2 and 3, and the bar then jumps to 100 after the loop. With
                                    // 1000 files it trails n/10 by about one.
                                    if((n * 100) > ((percent * total) + total))
                                    {
                                             percent++;

                                             if(pbar != null)
                                             {
                                                      pbar.setTitlePercent("Packaging: ", percent);
                                             }
                                    }
                           }
                  }
 
                  if(pbar != null)
                  {
                           pbar.setTitlePercent("Packaging: ", 100);
                  }
                  
                  try 
                  {
                           if(os != null)
                           {
                                    os.close();
                           }
                  }
                  catch (IOException e)
                  {
                           System.err.println("Unable to close jar.");
                  }
         }

         public static void copy(String fullPath, String newDir)
         {
                  // The text after the last separator. A path with no separator yields the whole
                  // string as the name.
                  String filename = fullPath.substring(fullPath.lastIndexOf(separator) + 1);
                  DataInputStream infile = null;
                    
                  try
                  {
                           infile = new DataInputStream(new FileInputStream(fullPath));
                  }
                  catch (FileNotFoundException fe)
                  {
                           System.out.println("File not found: " + fullPath);
                  }

                  // Lets the target directory be given with or without a trailing separator.
                  if(!newDir.endsWith(separator))
                  {
                           newDir = newDir + separator;
                  }
                  
                  String newFullPath = newDir + filename;
                  DataOutputStream outFile = null;
                    
                  try
                  {
                           outFile = new DataOutputStream(new FileOutputStream(newFullPath));                     
                  }
                  catch (FileNotFoundException fe)
                  {
                           System.out.println("File not found: " + newFullPath);
                  }
                    
                  int bytes;

                  // Copying happens only when both streams opened. Each stream that did open is
                  // still closed below.
                  if(infile != null && outFile != null)
                  {
                           // Copies 1024 bytes at a time and writes only the count read, so the
                           // last partial block is not padded.
                           byte[] buffer = new byte[1024];
                           try
                           {
                                    while((bytes = infile.read(buffer)) != -1)
                                    {
                                             outFile.write(buffer, 0, bytes);
                                    }
                           }
                           catch (IOException ie)
                           {
                                    System.err.println("While copying: " + ie);
                           }
                  }
                  else
                  {
                           System.out.println("Error copying: " + infile + " : " + outFile);
                  }
                    
                  try
                  {
                           if(infile != null)
                           {
                                    infile.close();
                           }
                  }
                  catch (IOException ie)
                  {
                           System.err.println("Unable to close input file: " + fullPath);
                  }
                  
                  try
                  {
                           if(outFile != null)
                           {
                                    outFile.close();
                           }
                  }
                  catch (IOException ie)
                  {
                           System.err.println("Unable to close output file: " + newFullPath);
                  }
         }

        public void deleteAllDirectories()
        {
            // The overridden listFiles gives null for an empty directory, which the check below
            // covers.
            File[] files = this.listFiles();
            if(files != null)
            {
                for(int i=0; i<files.length; i++)
                {
                    System.out.println("Entry: " + files[i].getAbsolutePath());
                    // Only subdirectories are removed at this level; plain files directly inside
                    // this directory are left in place.
                    if(files[i].isDirectory())
                    {
                        deleteAllDirectories(files[i]);
                        // Deleted after its contents, since a directory must be empty for delete
                        // to succeed.
                        files[i].delete();
                    }
                }
            }
        }
        
        /**
         * Empties dir completely, depth first, removing files and subdirectories but not dir
         * itself. It uses the base java.io.File listFiles, which returns an empty array rather
         * than null for an empty directory.
         */
        private void deleteAllDirectories(java.io.File dir)
        {
            java.io.File[] files = dir.listFiles();
            if(files != null)
            {
                for(int i=0; i<files.length; i++)
                {
                    System.out.println("Entry: " + files[i].getAbsolutePath());
                    if(files[i].isDirectory())
                    {
                        deleteAllDirectories(files[i]);
                        files[i].delete();
                    }
                    else
                    {
                        files[i].delete();
                    }
                }
            }
        }
        
         public void driveToDriveCopy(String dir)
         {
                  // Nothing happens when the path names a directory or does not exist.
                  if((new java.io.File(path)).isFile())
                  {
                           copy(path, dir);
                  }
         }

         public static byte[] getBytes(String filename)
         {
                  System.out.println("FileTool.getBytes: Reading file bytes: " + filename);
                  File file = new File(filename);
                  // The array is sized from the length before reading. A missing file has length
                  // 0, so the array returned on not-found is empty.
                  byte[] bytes = new byte[(int)file.length()];

                  FileInputStream fis = null;
                  DataInputStream dis = null;

                  try
                  {
                           fis = new FileInputStream(file);
                           dis = new DataInputStream(fis);
                  }
                  catch(FileNotFoundException fe)
                  {
                           System.out.println("FileTool.getBytes: File not found: " + fe);
                           return bytes;
                  }

                  try
                  {
                           // Throws EOFException if the file became shorter than the array. The
                           // message is printed and the partly filled array is still returned.
                           dis.readFully(bytes);
                  }
                  catch(IOException ioe)
                  {
                           System.out.println("FileTool.getBytes: IOException: " + ioe);
                  }
                  
                  try
                  {
                           dis.close();
                           fis.close();
                  }
                  catch(IOException ioe)
                  {
                           System.out.println("FileTool.getBytes: Unable to close: " + ioe);
                  }
                    
                  return bytes;
         }

         public File getDeepestDirectory()
         {
                  // A directory returns itself. Anything else, including a path that does not
                  // exist, returns the parent of its absolute path, so "/a/b/c.txt" gives "/a/b".
                  if(this.isDirectory())
                  {
                           return this;
                  }
                  else
                  {
                           return new File(getAbsoluteFile().getParent());            
                  }
         }
    
         public String getExtension()
         {
                  // Returns everything after the last dot, lowercased, so "Main.JAVA" gives
                  // "java". With no dot, lastIndexOf returns -1 and the whole path comes back, so
                  // "Makefile" gives "makefile". A dot in a directory name also counts, so
                  // "/a.b/c" gives "b/c".
                  return path.substring(path.lastIndexOf(".") + 1).toLowerCase();
         }
    
    public static String getExtension(String path)
    {
        return path.substring(path.lastIndexOf(".") + 1).toLowerCase();
    }
    
         public static String getExtension(File file)
         {
                  // Same rule as above, applied to the absolute path instead of the stored one.
                  String path = file.getAbsolutePath();
                  return path.substring(path.lastIndexOf(".") + 1).toLowerCase();
         }

         public InputStream getFileInputStream()
         {
                  FileInputStream fis = null;
                  try
                  {
                           // Returns null when the file cannot be opened. The caller owns any
                           // returned stream and must close it.
                           fis = new FileInputStream(this.getAbsolutePath());
                  }
                  catch(FileNotFoundException fe)
                  {
                           System.err.println("File not found: " + this.getAbsolutePath());                    
                  }
                  return fis;
         }

         public long getLastModified()
         {
                  return lastModified();
         }

         public static File getNewestDirectory(String path)
         {
                  File[] flist = new File(path).listFiles();
            
         	      // flist is null for an empty, unreadable or missing directory, which gives null.
         	      // A directory holding only files also gives null, since f stays unset.
         	      if(flist != null && flist.length > 0)
                  {
         		           File f = null;
         		           File entry = null;
         		
         		           for(int i=0; i<flist.length; i++)
                           {
         		                    if(flist[i].isDirectory())
                                    {
         		                             if(f == null)
                                             {
         		                                      f = flist[i];
         		                             }
                                             else
                                             {
         		                                      entry = flist[i];
         		                                      // Only a strictly later time replaces the current
         		                                      // choice, so with equal times the entry listed first
         		                                      // wins.
         		                                      if(entry.lastModified() > f.lastModified())
                                                      {
         		                                            f = entry;
         		                                      }
         		                             }
         		                    }
                           }
         		           return f;
         	      }
                  else
                  {
         		           return null;
         	      }
         }
    
         public static File getNewestFile(String path)
         {
         	      File[] flist = new File(path).listFiles();
         	
         	      if(flist != null && flist.length > 0)
                  {
         		           File f = null;
         		           File entry = null;
         		
         		           for(int i=0; i<flist.length; i++)
                           {
         		                    if(flist[i].isFile())
                                    {
         		                             if(f == null)
                                             {
         		                                      f = flist[i];
         		                             }
                                             else
                                             {
         		                                      entry = flist[i];
         		                                      // Ties keep the file listed first, as with
         		                                      // directories.
         		                                      if(entry.lastModified() > f.lastModified())
                                                      {
         		                                            f = entry;
         		                                      }
         		                             }
         		                    }
                           }
         		           return f;
         	      }
                  else
                  {
         		           return null;
         	      }
         }
    
         public static File getOldestDirectory(String path)
         {
                  FileTime fa = null;
                  FileTime fb = null;
                  
                  File[] flist = new File(path).listFiles();
        
         	      if(flist != null && flist.length > 0)
                  {
         		           File f = null;
         		           File entry = null;
         		
         		           for(int i=0; i<flist.length; i++)
                           {
         		                    entry = flist[i];
         		                    if(entry.isDirectory())
                                    {
         	                             if(f == null)
                                             {
                                                      f = flist[i];
         		                             }
                                             else
                                             {
                                                      fa = null;
                                                      fb = null;
                                                      try
                                                      {
                                                               // Reads the times without following symbolic links,
                                                               // so a link is judged by its own time. If either
                                                               // read fails, the current choice stays.
                                                               fa = Files.getLastModifiedTime(Paths.get(f.getAbsolutePath()), LinkOption.NOFOLLOW_LINKS);
                                                               fb = Files.getLastModifiedTime(Paths.get(entry.getAbsolutePath()), LinkOption.NOFOLLOW_LINKS);
                                                      }
                                                      catch (IOException io) 
					 	   	                 {}
												
					 	   	            if(fa != null && fb != null)
												{
															if(fb.compareTo(fa) == -1)  // -1 when fb is older than fa
                                                               {
         		                                                     f = entry;
															}
												}
         		                             }
         		                    }
                           }
         		           return f;
         	      }
                  else
                  {
         		           return null;
         	      }
         }
    
         public static File getOldestFile(String path)
         {
                  FileTime fa = null;
                  FileTime fb = null;
                  
                  File[] flist = new File(path).listFiles();
        
         	      if(flist != null && flist.length > 0)
                  {
         		           File f = null;
         		           File entry = null;
         		
         		           for(int i=0; i<flist.length; i++)
                           {
         		                    entry = flist[i];
         		                    if(entry.isFile())
                                    {
         		                             if(f == null)
                                             {
                                                      f = flist[i];
         		                             }
                                             else
                                             {
                                                      fa = null;
                                                      fb = null;
                                                      try
                                                      {
                                                               // Same link and failure handling as in
                                                               // getOldestDirectory.
                                                               fa = Files.getLastModifiedTime(Paths.get(f.getAbsolutePath()), LinkOption.NOFOLLOW_LINKS);
                                                               fb = Files.getLastModifiedTime(Paths.get(entry.getAbsolutePath()), LinkOption.NOFOLLOW_LINKS);
                                                      }
                                                      catch (IOException io) 
					 	   	                 {}
												
					 	   	            if(fa != null && fb != null)
												{
															if(fb.compareTo(fa) == -1)  // -1 when fb is older than fa
                                                               {
         		                                                     f = entry;
															}
												}
         		                             }
         		                    }
                           }
         		           return f;
         	      }
                  else
                  {
         		           return null;
         	      }
         }
    
         public static String getParentDirectoryName(String path)
         {
                  // The parent of "/a/b/c.txt" is "/a/b", which gives "b". A path with no parent,
                  // such as the bare name "c.txt", gives null.
                  String p = new File(path).getParent();
                  String ret = null;
                  if(p != null)
                  {
                           // For "/x" the parent "/" is stripped to "", so an empty name is
                           // returned.
                           if(p.endsWith(separator))
                           {
                                    p = p.substring(0, p.length() - 1);
                           }
                           ret = p.substring(p.lastIndexOf(separator) + 1);
                  }
            
                  return ret;
         }
    
    public static String getRoot(String path)
    {
        // A path starting with "/" has root "/". Any other path is taken as a drive path whose
        // root is its first three characters, so "C:\data" gives "C:\"; such paths need at least
        // three characters.
        if(path.startsWith("/"))
        {
            return "/";
        }
        
        return path.substring(0, 3);
    }

         public static String getSimpleClassName(String path)
         {
         	      // Removes only the last extension, so "Foo.class" gives "Foo" and "a.b.c" gives
         	      // "a.b".
         	      String ret = new File(path).getName();
         		
         	      if(ret.contains("."))
         	      {
                           return ret.substring(0, ret.lastIndexOf("."));
         	      }
         	      else
                  {
         		           return ret;
         	      }
         }

         public static List<File> getSubDirs(String dirname)
         {
         	      // Results come in depth-first pre-order: each directory is followed by all its
         	      // descendants before its next sibling, as in [a, a/x, a/x/y, b].
         	      File[] dirs = new File(dirname).listFiles();
         	      List<File> sub = new ArrayList<File>();

         	      if(dirs != null)
                  {
         		           for(int i=0; i<dirs.length; i++)
                           {
         		                    if(dirs[i].isDirectory())
                                    {
         		                             sub.add(dirs[i]);
         			                 List<File> s = getSubDirs(dirs[i].getAbsolutePath());
         						 for(int a=0; a<s.size(); a++)
                                    {
         							    sub.add(s.get(a));
         							}
         		                    }
                           }
         	      }
         	
         	      return sub;
         }

         /**
          * Reads all lines; on failure, lines read so far are returned. The reader is closed, since
          * closing any descriptor of a file drops the locks this process holds on it.
          */
         public static List<String> getTextFile(File file)
         {
     	            List<String> list = new ArrayList<String>();
     	            LineNumberReader instream = null;
     	            String line = null;

     	            try
     	            {
     	                      instream = new LineNumberReader(new FileReader(file.getAbsolutePath()));
     	                      while((line = instream.readLine()) != null)
     	                      {
             	                          list.add(line);
     	                      }
     	                      instream.close();
     	            }
     	            catch (IOException e)
     	            {
             	            System.out.println("File not found: " + file.getAbsolutePath());
             	            try
             	            {
             	                      if(instream != null) instream.close();
             	            }
             	            catch (IOException ce) {}
     	            }

     	            return list;
         }
         
        @Override
        public File[] listFiles()
        {
                  File[] ret = null;
                  
                  // Lists from the stored path with the base class, then wraps each entry by its
                  // absolute path. The returned entries are therefore absolute even when path is
                  // relative.
                  java.io.File[] ioFiles = new java.io.File(path).listFiles();
            
         	       // Returns null, not an empty array, when the directory is empty, unreadable or
         	       // missing.
         	       if(ioFiles != null && ioFiles.length > 0)
                  {
         		           ret = new File[ioFiles.length];
         		
         		           for(int i=0; i<ret.length; i++)
                           {
         		                    ret[i] = new File(ioFiles[i].getAbsolutePath());
         		           }
         	      }
         	
         	      return ret;
        }
        
         public static File[] listRoots()
         {
                  // On Windows each drive root is wrapped; on any other system the single root "/"
                  // is returned.
                  if(System.getProperty("os.name").toLowerCase().startsWith("win"))
                  {
         	            java.io.File[] roots = java.io.File.listRoots();
         	            File[] ret = null;
         		
         	            ret = new File[roots.length];

         	            for(int i=0; i<roots.length; i++)
                        {
         		                 ret[i] = new File(roots[i].getAbsolutePath());
         	            }
         	
         	            return ret;
         	      }
                  else
                  {
         		           File[] ret = new File[1];
         		           ret[0] = new File("/");
         		           return ret;
         	      }
         }
    
         public static void makeParentDirectory(String s)
         {
                  // Creates every missing directory above s and leaves existing ones as they are.
                  new File((new File(s).getParent())).mkdirs();
         }
    
    	public static void removeFirstLine(File f)
		{
			// All lines are read before the FileWriter below truncates the file, which is why the
			// read has to come first.
			List<String> list = getTextFile(f);
			PrintWriter outstream = null;
			
			try
			{
				outstream = new PrintWriter(new FileWriter(f), true);
			}
			catch (IOException e)
			{
				System.out.println("Unable to open file for writing: " + f.getAbsolutePath());
				return;
			}
			
			// Starting at index 1 drops the first line. Lines are written back with the platform
			// line separator, and a one-line or empty file ends up empty.
			for(int i=1; i<list.size(); i++)
			{
				outstream.println(list.get(i));
			}
			outstream.flush();
			outstream.close();
		}
		
		public static void removeFirstLine(String dir, String ext, boolean subDirs)
		{
			File[] flist = (new File(dir)).listFiles();
			
			// An empty, unreadable or missing directory gives a null list, and nothing to do.
			for(int i=0; flist != null && i<flist.length; i++)
			{
				// When subDirs is false, a directory falls to the else branch and is skipped,
				// since isFile is false for it.
				if(flist[i].isDirectory() && subDirs)
				{
					removeFirstLine(flist[i].getAbsolutePath(), ext, subDirs);
				}
				else
				{
					if(flist[i].isFile())
					{
						// ext is compared with a lowercased extension taken after the last dot, so
						// it must be given in lowercase and without the dot, for example "txt".
						if((File.getExtension(flist[i].getAbsolutePath())).equals(ext))
						{
							// Now do replace
							List<String> list = getTextFile(flist[i]);
							List<String> list2 = new ArrayList<String>();
							
							for(int a=1; a<list.size(); a++)
							{
								list2.add(list.get(a));
							}
							writeTextFile(flist[i], list2);
						}
					}
				}
			}
		}
    
         public static boolean urlExists(String link) throws MalformedURLException, IOException
         {
                  // The cast needs an http or https link; other schemes give a connection of
                  // another type.
                  HttpURLConnection con = (HttpURLConnection)(new URL(link).openConnection());
        
         		// HEAD asks for headers only. Only code 200 counts, so any other status, such as
         		// 404, gives false.
         		con.setRequestMethod("HEAD");

                 return con.getResponseCode() == HttpURLConnection.HTTP_OK;
         }

         public static void writeTextFile(File file, List<String> list)
         {
     	            PrintWriter outstream = null;

     	            try
     	            {
     	                      // Opening truncates the file, or creates it, so an empty list leaves
     	                      // an empty file.
     	                      outstream = new PrintWriter(new FileWriter(file), true);
     	            }
     	            catch (IOException e)
     	            {
             	              System.out.println("Unable to open file for writing: " + file.getAbsolutePath());
             	              return;
             	      }

     	            for(int i=0; i<list.size(); i++)
     	            {
         	                  // println writes each entry followed by the platform line separator,
         	                  // and autoflush is on for println.
         	                  outstream.println(list.get(i));           
     	            }

             	      outstream.flush();
     	            outstream.close();
     	              
     	            outstream = null;
         }	

         public static void main(String[] args)
         {

                  // Prints the deepest directory's name for a sample path: the path's own last
                  // name when it is a directory, and its parent's name otherwise.
                  System.out.println("Deepest: " + (new File("c:\\Users\\user\\Downloads")).getDeepestDirectory().getName());
         }
}

//EOF
