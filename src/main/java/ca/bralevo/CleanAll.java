/*
 * Deletes every .class file in a directory tree, with no exceptions. The recursion works through
 * construction: each constructor reaches the three-argument one, which optionally prints the
 * directory and calls doClean. doClean then creates a new CleanAll for each subdirectory. When
 * main does not get exactly one argument, it cleans the path from ProjectPath.
 */
package ca.bralevo;

public class CleanAll
{
         public CleanAll()
         {
                  this(ProjectPath.getProjectPath());
         }

         public CleanAll(String projectPath)
         {
                  this(projectPath, false);
         }

         public CleanAll(String projectPath, boolean quiet)
         {
                  if(!quiet)
                  {
                           System.out.println("Clean: " + projectPath);
                  }
                  
                  doClean(projectPath, quiet);
         }
     
         public void doClean(String projectPath, boolean quiet)
         {
                  File dir = new File(projectPath);

                  // Null for an empty, unreadable or missing directory, so nothing is done then.
                  File[] files = dir.listFiles();
                  if(files != null)
                  {
                           for(int i=0; i<files.length; i++)
                           {
                                    if(files[i].isFile())
                                    {
                                             // A case-insensitive match on the suffix of the full
                                             // path.
                                             if(files[i].getAbsolutePath().toLowerCase().endsWith(".class"))
                                             {
                                                      String absp = files[i].getAbsolutePath();

                                                      if(!quiet)
                                                      {
                                                               System.out.println("Clean: " + absp);
                                                      }
                                                      
                                                      // A failed delete is silent, since the boolean
                                                      // result is ignored.
                                                      files[i].delete();
                                             }       
                                    }
                                    else if(files[i].isDirectory())
                                    {
                                             // Each subdirectory gets its own header line unless
                                             // quiet is set.
                                             new CleanAll(files[i].getAbsolutePath(), quiet);
                                    }
                           }
                  }
         }
     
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
                           new CleanAll(args[0]);
                  }
                  else
                  {
                           new CleanAll();
                  }
         }
}

//EOF
