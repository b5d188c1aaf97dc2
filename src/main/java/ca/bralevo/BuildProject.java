/*
 * Compiles every Java source file under a project directory, one file at a time, and reports how
 * long the whole pass took. main picks the project directory, runs Clean over it, then calls
 * launch, whose new BuildProject does all the work in its constructor. doOp walks the tree depth
 * first and hands each plain file to compile. compile skips any file whose extension is not "java"
 * and passes the rest to the shared SystemTool.
 */
package ca.bralevo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BuildProject
{
         /**
          * One tool instance serves every compile call made during the walk.
          */
         SystemTool tool = new SystemTool();

         public BuildProject(String projectPath)
         {
                  long start = System.currentTimeMillis();

                  System.out.println("Started: " + start);
                  
                  // For a directory path this is the directory's own name; for a file path it is
                  // the parent's name. For example, "/work/bralevo-0.2.0" gives "bralevo-0.2.0".
                  ProjectPath.setProjectDir(new File(projectPath).getDeepestDirectory().getName());
                  File file = new File(ProjectPath.getProjectPath());
                  doOp(file, new File(ProjectPath.getProjectPath()));

                  long stop = System.currentTimeMillis();

                  System.out.println("Stopped: " + stop);
                  
                  printElapsedTime(start, stop);
         }
        
         public void compile(String projectName, File file)
         {
                  // getExtension lowercases, so "Main.JAVA" is compiled as well as "Main.java".
                  if(file.getExtension().equals("java"))
                  {
                           System.out.println("Compiling: " + file);

                           tool.compile(projectName, file.getAbsolutePath());

                           // Read only after compile returns. All standard output lines are
                           // printed before any error lines.
                           List<String> outList = tool.getOutList();
                           List<String> errList = tool.getErrList();

                           for(int i=0; i<outList.size(); i++)
                           {
                                    System.out.println(outList.get(i));                                    
                           }

                           for(int i=0; i<errList.size(); i++)
                           {
                                    System.out.println(errList.get(i));                                    
                           }
                           
                  }
         }
         
         public void doOp(File root, File dir)
         {
                  // root never changes during the recursion, so every call derives the same
                  // project name.
                  String projectName = root.getDeepestDirectory().getName();

                  File[] files = dir.listFiles();
                  // Null for an unreadable path, and also for an empty directory, because the File
                  // subclass's listFiles returns null then.
                  if(files != null)
                  {
                           for(int i=0; i<files.length; i++)
                           {
                                    if(files[i].isDirectory())
                                    {
                                             doOp(root, files[i]);
                                    }
                                    else
                                    {
                                             compile(projectName, files[i]);
                                    }   
                           }
                  }
         }

         public static void printElapsedTime(long start, long stop)
         {
                  long elapsed = (stop - start);
                  // The difference is treated as an instant after the epoch, so formatting it in
                  // UTC shows it as a clock time. For example, 3723004 ms prints "01:02:03:004".
                  // HH counts within one day, so 25 hours shows as 01.
                  Date d = new Date(elapsed);

                  SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
                  formatter.setTimeZone(TimeZone.getTimeZone("UTC"));  // This eliminates any timezone offset in the elapsed time
                  
                  String s = formatter.format(d);
                  System.out.println("Elapsed Time: (" + elapsed + "): " + s);
         }

         public static void launch(String projectPath)
         {
                  new BuildProject(projectPath);
         }
         
         public static void main(String args[])
         {         
                  // Clean always runs verbose here.
                  boolean quiet = false;

                  // Any argument count other than one falls back to the built-in directory name.
                  if(args.length == 1)
                  {
                           ProjectPath.setProjectDir(args[0]);
                  }
                  else
                  {
                           ProjectPath.setProjectDir("bralevo-0.2.0");
                  }
                  
                  new Clean(ProjectPath.getProjectPath(), quiet);
                  
                  launch(ProjectPath.getProjectPath());
         }
}

//EOF
