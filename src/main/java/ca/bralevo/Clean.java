/*
 * Deletes compiled .class files from a directory tree, sparing those whose base name is in a fixed
 * list of class names. Each constructor ends in the three-argument one, which optionally prints
 * the directory and then calls doClean. doClean handles the files of one directory and builds a
 * new Clean for each subdirectory, so the whole job runs inside construction and recursion. The
 * no-argument form, used by main when it does not get exactly one argument, cleans the path from
 * ProjectPath.
 */
package ca.bralevo;

public class Clean
{
         public Clean()
         {
                  this(ProjectPath.getProjectPath());
         }

         public Clean(String projectPath)
         {
                  this(projectPath, false);
         }

         public Clean(String projectPath, boolean quiet)
         {
                  if(!quiet)
                  {
                           System.out.println("Clean: " + projectPath);
                  }
                  
                  doClean(projectPath, quiet);
         }
     
         public void doClean(String projectPath, boolean quiet)
         {
                  // Uses the project's File subclass, whose listFiles returns null for an empty,
                  // unreadable or missing directory; the null check below covers all three.
                  File dir = new File(projectPath);

                  File[] files = dir.listFiles();
                  if(files != null)
                  {
                           for(int i=0; i<files.length; i++)
                           {
                                    if(files[i].isFile())
                                    {
                                             // The suffix test is case-insensitive, so "A.CLASS"
                                             // also qualifies.
                                             if(files[i].getAbsolutePath().toLowerCase().endsWith(".class"))
                                             {
                                                      String absp = files[i].getAbsolutePath();

                                                      if(!quiet)
                                                      {
                                                               System.out.println("Clean: " + absp);
                                                      }
                                                      
                                                      // Takes the text between the last separator and the
                                                      // last dot. ".../ca/bralevo/File.class" gives "File"
                                                      // and is kept, while the inner class file
                                                      // "File$1.class" gives "File$1" and is deleted.
                                                      String className = absp.substring(absp.lastIndexOf(File.separator) + 1, absp.lastIndexOf("."));

                                                      // The list matches simple names only, not packages,
                                                      // so a File.class in any subdirectory is kept too.
                                                      boolean DELETE = true;
                                                                                                            
                                                      if(className.equals("Clean"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("BuildAll"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("File"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("OS"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("Properties"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("Storage"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("StreamPrinter"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("SystemTool"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      else if(className.equals("Bralevo"))
                                                      {
                                                               DELETE = false;
                                                      }
                                                      
                                                      if(DELETE)
                                                      {
                                                               // The boolean result of delete is ignored, so a file
                                                               // that cannot be removed stays without any message.
                                                               files[i].delete();
                                                      }
                                             }       
                                    }
                                    else if(files[i].isDirectory())
                                    {
                                             // Recursion goes through the constructor, so a
                                             // non-quiet run prints a "Clean:" header line for
                                             // each subdirectory.
                                             new Clean(files[i].getAbsolutePath(), quiet);
                                    }
                           }
                  }
         }
     
         /**
          * Prints a usage line and a blank line, then ends the JVM with status 0.
          */
         public static void usage()
         {
                  System.out.println("java Clean projectPath");
                  System.out.println();
                  System.exit(0);        
         }

         public static void main(String[] args)
         {
                  if(args.length == 1)
                  {
                           new Clean(args[0]);
                  }
                  else
                  {
                           new Clean();
                  }
         }
}

//EOF
