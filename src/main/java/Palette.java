import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * The colour palettes of the Color menu. Each is an 8-bit IndexColorModel of 256 entries whose
 * colours are spread between a lower and an upper pixel value.
 */
public class Palette {

	private static final String[] names = { "Gray", "Inverted Gray", "Color" };

	public static String[] getNames() {
		// Returns a copy so callers cannot change the names that color compares against.
		return names.clone();
	}

	public static IndexColorModel getPalette(String name) {
		return getPalette(name, 0, 255);
	}

	/**
	 * Values at or below min take the first colour, values at or above max the last, and those
	 * between are spread linearly; an unknown name gives the first palette.
	 */
	public static IndexColorModel getPalette(String name, int min, int max) {
		byte[] r = new byte[256];
		byte[] g = new byte[256];
		byte[] b = new byte[256];

		for (int i=0; i<256; i++) {
			int k;
			// With min >= max the middle branch is never reached: values up to min take colour 0
			// and the rest take 255, so there is no division by zero.
			if (i <= min) k = 0;
			else if (i >= max) k = 255;
			else k = Math.round(255.0f*(i-min)/(max-min));

			int rgb = color(name, k);
			// The byte casts keep the low 8 bits of each channel.
			r[i] = (byte)(rgb>>16);
			g[i] = (byte)(rgb>>8);
			b[i] = (byte)rgb;
		}
		return new IndexColorModel(8, 256, r, g, b);
	}

	/** colour k (0..255) of the named palette as RGB */
	private static int color(String name, int k) {
		// Any other name, empty or unknown, falls through to the grey ramp.
		if (names[1].equals(name)) k = 255-k;
		else if (names[2].equals(name))
			// from blue over green and yellow to red
			return Color.HSBtoRGB(0.7f*(255-k)/255.0f, 1.0f, 1.0f);
		return (k<<16) | (k<<8) | k;
	}
}
