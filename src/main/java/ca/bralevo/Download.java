/*
 * Copies the resource at a URL into a local file. execute runs four steps in order: parse the URL,
 * open its stream as a channel, open the target file, then transfer. Each step runs only if the
 * previous one produced its object, so any failure prints a message and falls through to return
 * false. setDebug returns the instance so it can be chained, as in new
 * Download().setDebug(true).execute(src, dst).
 */
package ca.bralevo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class Download
{
         /**
          * When true, a completion line is printed after a successful transfer.
          */
         boolean debug = false;
         
         public boolean execute(String source, String target)
         {
                  URL url = null;
                  ReadableByteChannel rbc = null;
                  FileOutputStream fos = null;
                  
        	        try
        	        { 
				url = new URL(source); 
			}
                      catch (MalformedURLException mue) 
        	        {
                               System.out.println("Download.execute(): Malformed URL: " + source);         
        	        }
                      
        	        if(url != null)
        	        {
        		             try
        		             { 
        			                 rbc = Channels.newChannel(url.openStream()); 
        		             }
                                     catch (IOException ioe) 
        		             {
             	                          System.out.println("Download.execute(): Unable to open stream: " + ioe.getMessage() + " URL: " + source);
        		             }
        	        }
                      
        	        if(rbc != null)
        	        {
        		             try
        		             { 
        		                 // Creates the target, or truncates an existing one, before any
        		                 // data arrives.
        		                 fos = new FileOutputStream(target); 
        		             }
        		             catch (IOException ioe) 
        		             {
                                       System.out.println("Download.execute(): Open(Writing): " + ioe.getMessage() + " Path: " + target);       
                                       // The source channel is closed here because no later step
                                       // will run to close it.
                                       try
                                       {
                                                rbc.close();
                                       }
                                       catch (IOException ce) {}
        		             }
        	        }	
                      
        	        if(fos != null)
        	        {
                           try
                           {
                                    // Writes from position 0 with Long.MAX_VALUE as the count, so
                                    // no size limit is placed on the copy.
                                    fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);

                                    if(debug)
                                    {
                                             System.out.println("Download: " + source + " to: " + target + " : Completed.");
                                    }
                                    
                                    // The finally block still closes both ends before true reaches
                                    // the caller. Errors while closing are swallowed and do not
                                    // change the result.
                                    return true;
                           }
                           catch (IOException fe) 
                           {
                                    System.out.println("Download.execute(): Reading: " + fe.getMessage());
                                    return false;
                           }        
                           finally
                           {
                                    try
                                    {
                                             fos.close();
                                             rbc.close();
                                    }
                                    catch (IOException ce) {}
                           }
        	        }
                
                      return false;
         }

         public Download setDebug(boolean debug)
         {
                  this.debug = debug;
                  return this;
         }
}

//EOF
