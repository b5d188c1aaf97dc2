/*
 * Copies images through Clipboard and reads them back, checking size and a pixel; an image built
 * from a MemoryImageSource must also come back as a BufferedImage with its pixels.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ClipboardTest {
	@Test
	public void copiedImageIsReadBack() {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		image.setRGB(2, 1, 0x123456);

		Clipboard.copyImage(image);
		BufferedImage back = Clipboard.getImage();

		assertEquals(4, back.getWidth());
		// The mask drops the alpha byte, which getRGB fills in.
		assertEquals(0x123456, back.getRGB(2, 1) & 0xffffff);

		// An image that is no BufferedImage comes back as one.
		Clipboard.copyImage(java.awt.Toolkit.getDefaultToolkit().createImage(new java.awt.image.MemoryImageSource(2, 1, new int[] { 0xff000000, 0xff654321 }, 0, 2)));
		back = Clipboard.getImage();
		assertEquals(0x654321, back.getRGB(1, 0) & 0xffffff);
	}
}
