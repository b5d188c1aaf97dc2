/*
 * Static helpers for reading, writing, cutting, scaling, blending and clearing AWT images. Much of
 * the pixel work goes through PixelGrabber, which yields ints in the default packed ARGB layout.
 * getImageFromPixels wraps such an array back into a BufferedImage using the matching bitMasks, so
 * extract and getImagePortion round-trip a region. The scaling methods draw into new opaque RGB
 * images, fade and makeTransparent draw into the image they are given, and getImage and saveImage
 * wrap ImageIO, printing IOExceptions instead of throwing them. getPixel is the one instance
 * method.
 */
package ca.bralevo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageTool {
   /**
    * Holds the image most recently built by getImageFromPixels; it is shared by all callers and
    * replaced on each call.
    */
   static BufferedImage image = null;

   /**
    * Masks for the red, green, blue and alpha bands of a 0xAARRGGBB int, in the band order of
    * ColorModel.getRGBdefault(). A pixel 0x80FF4000 therefore reads as red 255, green 64, blue 0
    * and alpha 128.
    */
   static int[] bitMasks = new int[]{ 0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000 };

   /**
    * True when the grabber delivered a byte array instead of ints. getPixels gives null before a
    * grab, and that yields false.
    */
   public static final boolean isGreyscaleImage(PixelGrabber grabber) {
      Object pixels = grabber.getPixels();
      return (pixels instanceof byte[]);
   }

   public static final boolean hasAlpha(Image image) {
      // If buffered image, the color model is readily available
      if (image instanceof BufferedImage) {
         BufferedImage bimage = (BufferedImage) image;
         return bimage.getColorModel().hasAlpha();
      }

      // Use a pixel grabber to retrieve the image's color model;
      // grabbing a single pixel is usually sufficient
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
      try {
         pg.grabPixels();
      }
      catch (InterruptedException e) {
      }

      // Get the image's color model
      ColorModel cm = pg.getColorModel();
      return cm.hasAlpha();
   }

   public static int getTransparency(Image image) {
      // If buffered image, the color model is readily available
      if (image instanceof BufferedImage) {
         BufferedImage bimage = (BufferedImage) image;
         return bimage.getColorModel().getTransparency();
      }

      // Use a pixel grabber to retrieve the image's color model;
      // grabbing a single pixel is usually sufficient
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
      try {
         pg.grabPixels();
      }
      catch (InterruptedException e) {
      }

      // Get the image's color model
      ColorModel cm = pg.getColorModel();
      // OPAQUE is the fallback when the grab produced no color model.
      int rv = Transparency.OPAQUE;
      if (cm != null) {
         rv = cm.getTransparency();
      }
      return rv;
   }

   public static BufferedImage getImagePortion(BufferedImage image, int x, int y, int width, int height) {
      int[] pixels = extract(image, x, y, width, height);
      // A zero width or height returns null, and extract has already returned null in that case;
      // negative sizes also end as null through getImageFromPixels.
      if (width == 0 || height == 0) {
         return null;
      }
      else {
         return getImageFromPixels(pixels, width, height);
      }
   }

   public static BufferedImage getImageFromPixels(int[] pixels, int width, int height) {
      if (width > 0 && height > 0) {
         // DataBufferInt uses the pixels array directly instead of copying it, so later writes to
         // the array show in the image. The array must hold at least width*height ints, row after
         // row.
         WritableRaster raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height, bitMasks), new DataBufferInt(pixels, pixels.length), new Point());
         image = new BufferedImage(ColorModel.getRGBdefault(), raster, false, null);
         return image;
      }
      else {
         return null;
      }
   }

   public static int[] extract(BufferedImage image, int x, int y, int width, int height) {
      // Grab its pixels
      if (width > 0 && height > 0) {
         int w = width;
         int h = height;
         int pix[] = new int[w * h];
         // With offset 0 and scansize w, the region pixel at column i, row j lands at pix[j*w+i];
         // in a 3x2 region the bottom-right pixel is pix[5].
         PixelGrabber pgx = new PixelGrabber(image, x, y, w, h, pix, 0, w);
         try {
            pgx.grabPixels();
         }
         catch (InterruptedException e) {
            System.out.println("Interrupted getting pixel data");
            // On interrupt or abort the array is still returned, and any pixels not grabbed stay
            // 0.
            return pix;
         }

         if ((pgx.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("Image fetch aborted or errored");
            return pix;
         }

         return pix;
      }
      else {
         return null;
      }
   }

   public static BufferedImage getResized(BufferedImage image, int targetWidth, int targetHeight) {
      // TYPE_INT_RGB has no alpha, so transparent parts of the source come out black.
      BufferedImage resized = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
      Graphics2D g2d = resized.createGraphics();
      if (targetWidth > 0 && targetHeight > 0) {
         g2d.drawImage(image, 0, 0, targetWidth, targetHeight, null);
         g2d.dispose();
      }
      return resized;
   }

   public static BufferedImage getResized2(BufferedImage image, int targetWidth, int targetHeight) {
      BufferedImage resized = null;
      if (targetWidth > 0 && targetHeight > 0) {
         // A width or height of zero or less returns null instead of an image.
         Image scaledImage = image.getScaledInstance(targetWidth, targetHeight, Image.SCALE_DEFAULT);
         resized = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
         resized.getGraphics().drawImage(scaledImage, 0, 0, null);
      }
      return resized;
   }

   public static BufferedImage getImage(String path) {
      BufferedImage image = null;
      try {
         // ImageIO.read also returns null without an exception when no reader accepts the file, so
         // callers must check for null.
         image = ImageIO.read(new File(path));
      }
      catch (IOException e) {
         System.out.println("IO Exception: " + e + " Reading: " + path);
      }
      return image;
   }

   public static void saveImage(BufferedImage image, String path) {
      String lowerPath = path.toLowerCase();
      // JPEG holds no alpha, so such an image is first drawn onto an opaque one.
      if ((lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg")) && image.getColorModel().hasAlpha()) {
         BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
         opaque.getGraphics().drawImage(image, 0, 0, null);
         image = opaque;
      }
      try {
         // Suffixes are matched on the lowercased path without a dot. Photo.JPG is written as jpg,
         // and a path ending in none of them, such as out.bmp, is written as PNG to out.bmp.png.
         if (lowerPath.endsWith("png")) {
            ImageIO.write(image, "png", new File(path));
         }
         else if (lowerPath.endsWith("gif")) {
            ImageIO.write(image, "gif", new File(path));
         }
         else if (lowerPath.endsWith("jpg")) {
            ImageIO.write(image, "jpg", new File(path));
         }
         else if (lowerPath.endsWith("jpeg")) {
            ImageIO.write(image, "jpg", new File(path));
         }
         else {
            ImageIO.write(image, "png", new File(path + ".png"));
         }
      }
      catch (IOException e) {
         System.out.println("IO Exception: " + e + " Saving: " + path);
      }
   }

   public static BufferedImage fade(BufferedImage image, BufferedImage top, BufferedImage bottom, int percent) {
      Graphics2D g = (Graphics2D) image.getGraphics();
      // composite alpha must lie within 0..1
      float alpha = Math.max(0.0F, Math.min(1.0F, percent / 100.0F));

      // With percent 30, top is drawn at 0.3 opacity and bottom is then drawn over it at 0.7. Both
      // go into image, which is changed in place and returned. Percent 150 clamps to 1, which
      // makes bottom invisible.
      final AlphaComposite src = AlphaComposite.SrcOver.derive(alpha);
      g.setComposite(src);
      g.drawImage(top, 0, 0, null);

      final AlphaComposite dst = AlphaComposite.SrcOver.derive(1 - alpha);
      g.setComposite(dst);
      g.drawImage(bottom, 0, 0, null);

      return image;
   }

   public static BufferedImage getImageSection(BufferedImage image, int x, int y, int width, int height) {
      PixelGrabber pg = new PixelGrabber(image, x, y, width, height, null, 0, 1);

      try {
         pg.grabPixels();
      }
      catch (InterruptedException e) {
         System.err.println("Unable to extract pixel in Tecreation.getImageSection");
      }
      // The size comes from the grabber after the grab, and setRGB copies its int pixels into an
      // ARGB image using that width as the row stride.
      BufferedImage slice = new BufferedImage(pg.getWidth(), pg.getHeight(), BufferedImage.TYPE_INT_ARGB);
      slice.setRGB(0, 0, pg.getWidth(), pg.getHeight(), (int[]) pg.getPixels(), 0, pg.getWidth());

      return slice;
   }

   public static BufferedImage getNewBufferedImage(Dimension size) {
      return getNewBufferedImage(size.width, size.height);
   }

   public static BufferedImage getNewBufferedImage(int width, int height) {
      // Only zero sizes are screened here; the new ARGB image starts with every pixel fully
      // transparent.
      if (width != 0 && height != 0) {
         return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      }
      else {
         System.out.println("Width: " + width + " Height: " + height);
         return null;
      }
   }

   /**
    * An instance method, so it needs an ImageTool object. Returns null when the grab is
    * interrupted or the fetch aborts.
    */
   public Color getPixel(Image image, int x, int y) {
      int[] pixels = new int[1];
      PixelGrabber grabber = new PixelGrabber(image, x, y, 1, 1, pixels, 0, 1);
      try {
         grabber.grabPixels();
      }
      catch (InterruptedException e) {
         System.err.println("interrupted waiting for pixels!");
         return null;
      }
      if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
         System.err.println("image fetch aborted or errored");
         return null;
      }

      // 0xFF336699 unpacks to alpha 255, red 51, green 102 and blue 153. The & 0xff after the
      // signed shift stops a set top bit from making alpha negative.
      int alpha = ((pixels[0] >> 24) & 0xff);
      int red = ((pixels[0] >> 16) & 0xff);
      int green = ((pixels[0] >> 8) & 0xff);
      int blue = ((pixels[0]) & 0xff);
      return new Color(red, green, blue, alpha);
   }

   public static BufferedImage makeTransparent(BufferedImage buffer) {
      Graphics2D g2d = buffer.createGraphics();

      // CLEAR zeroes every pixel, alpha included, so an image with alpha becomes fully transparent
      // and one without alpha becomes black. SRC_OVER is restored before dispose, and buffer
      // itself is changed and returned.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
      g2d.clearRect(0, 0, buffer.getWidth(), buffer.getHeight());
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
      g2d.dispose();
      return buffer;
   }

}
