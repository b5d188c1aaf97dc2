/*
 * Wraps one image as clipboard content offered under DataFlavor.imageFlavor alone, the single
 * flavor getTransferDataFlavors lists; the image is kept as given and handed back whenever that
 * flavor is requested.
 */
package ca.bralevo;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Holds an image on the clipboard under DataFlavor.imageFlavor.
 */
public class ImageSelection implements Transferable {
	Image image;

	public ImageSelection(Image image) {
		this.image = image;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused with the exception here, before the image is returned.
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return image;
	}
}
