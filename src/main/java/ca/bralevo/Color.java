package ca.bralevo;

/**
 * A java.awt.Color whose text is "Color[r,g,b]", the form Properties.getColors parses.
 */
public class Color extends java.awt.Color {
	private static final long serialVersionUID = 1L;

	public Color(int r, int g, int b) {
		super(r, g, b);
	}

	@Override
	public String toString() {
		// Alpha is left out, and the three-int constructor always makes the colour opaque.
		return "Color[" + getRed() + "," + getGreen() + "," + getBlue() + "]";
	}
}
