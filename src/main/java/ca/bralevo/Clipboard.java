/*
 * Static helpers that put text or images on the system clipboard and read them back. Every method
 * shares the one clipboard held in instance. The two readers return null when the clipboard lacks
 * the wanted flavor or reading fails, after reporting the failure through Platform.message.
 */
package ca.bralevo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class Clipboard
{
         /**
          * Fetched once when the class loads and reused by every method.
          */
         public static java.awt.datatransfer.Clipboard instance = Toolkit.getDefaultToolkit().getSystemClipboard();

         public static void copyString(String s)
         {
     	            // A null owner means no lostOwnership callback is registered.
     	            copyString(s, null);
         }
	    
         public static void copyString(String s, ClipboardOwner cbo)
         {
                  StringSelection stringSelection = new StringSelection(s);
                  instance.setContents(stringSelection, cbo);
         }

         public static void copyImage(Image image)
         {
                  ImageSelection imgs = new ImageSelection(image);
                  instance.setContents(imgs, null);
         }

         public static BufferedImage getImage()
         {
     	            Transferable tran = instance.getContents(null);
     	
     	            // Empty or non-image contents skip straight to the null return.
     	            if((tran != null) && (tran.isDataFlavorSupported(DataFlavor.imageFlavor)))
     	            {
     		                 try
     		                 { 
						Image image = (Image)tran.getTransferData(DataFlavor.imageFlavor);
						// A buffered image is returned as it is, without copying.
						if(image instanceof BufferedImage)
						{
							return (BufferedImage)image;
						}
						// Any other image is drawn into a buffered one, once loaded so its size is known.
						image = new javax.swing.ImageIcon(image).getImage();
						// The new image has the loaded image's pixel size, and the source is drawn
						// at its top-left corner.
						BufferedImage buffered = ImageTool.getNewBufferedImage(image.getWidth(null), image.getHeight(null));
						buffered.getGraphics().drawImage(image, 0, 0, null);
						return buffered;
					}
                                     catch (UnsupportedFlavorException ufe) 
					{
                                             	Platform.message(null, "Clipboard: Unsupported flavor: " + ufe); 
					}
                                     catch (IOException ml) 
					{
						Platform.message(null, "Clipboard: Unable to retrieve from clipboard: " + ml); 
					}
     	            }
                      return null;
         }
     
         public static String getString()
         {
         	      try
         	      {
             	              // When the clipboard holds no text, for example only an image, this
             	              // throws UnsupportedFlavorException, which leads to the null return.
             	              return (String)instance.getData(DataFlavor.stringFlavor);
             	      }
             	      catch(UnsupportedFlavorException ufe)
             	      {
             		           Platform.message(null, "Unsupported data flavor: " + ufe); 
             	      }
             	      catch (IOException ml)
             	      {
             		           Platform.message(null, "Unable to retrieve from clipboard: " + ml); 
             	      }
             
                      return null;
         }
}

//EOF
