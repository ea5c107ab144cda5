import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTable;
import nom.tam.fits.Fits;

/**
 * Writes small spectrum files in the formats that Spectrum reads. px[y][x] is the value of
 * picture line y (top first) at column x.
 */
public class SampleFiles {

	/** Phoenix raw: 0xff tag, 96-byte header of little-endian words, then 2 bytes per channel */
	public static File raw(File dir, String name, int[][] px, int obscode, int eventSize) throws Exception {
		// px must be rectangular with at least one line.
		int height = px.length, width = px[0].length;
		byte[] b = new byte[96 + 2*width*height];
		b[0] = (byte)0xff;
		// Pairs of word index and value. Words 3 to 5 give the date 2006-7-10, and 6 to 8 the time
		// 10:30:15. 14 and 15 are height and width, and 10 is eventSize.
		int[][] words = { {3, 2006}, {4, 7}, {5, 10}, {6, 10}, {7, 30}, {8, 15},
			{10, eventSize}, {14, height}, {15, width}, {16, 4}, {44, obscode} };
		// Word n sits at byte 2n, low byte first.
		for (int[] w : words) { b[2*w[0]] = (byte)w[1]; b[2*w[0]+1] = (byte)(w[1]>>8); }
		for (int x=0; x<width; x++)
			for (int y=0; y<height; y++) {
				// Samples go column by column: every channel of column x, then column x+1.
				int at = 96 + 2*(x*height + y);
				b[at] = (byte)px[y][x];
				b[at+1] = (byte)(px[y][x]>>8);
			}
		File f = new File(dir, name);
		OutputStream out = new FileOutputStream(f);
		// Closing the gzip stream writes its trailer.
		if (name.endsWith(".gz")) out = new GZIPOutputStream(out);
		out.write(b);
		out.close();
		return f;
	}

	/** P3 PPM with grey pixels of value px */
	public static File ppm(File dir, String name, int[][] px) throws Exception {
		File f = new File(dir, name);
		PrintWriter w = new PrintWriter(f);
		// P3 header: width, height, then the maximum value 255.
		w.print("P3\n" + px[0].length + " " + px.length + "\n255\n");
		for (int[] line : px) {
			StringBuilder s = new StringBuilder();
			// Each grey value is written three times, as R, G and B.
			for (int v : line) s.append(v).append(' ').append(v).append(' ').append(v).append(' ');
			w.print(s.toString().trim() + "\n");
		}
		w.close();
		return f;
	}

	public static File png(File dir, String name, int[][] px) throws Exception {
		// TYPE_BYTE_GRAY stores each value 0..255 as one sample.
		BufferedImage im = new BufferedImage(px[0].length, px.length, BufferedImage.TYPE_BYTE_GRAY);
		for (int y=0; y<px.length; y++)
			for (int x=0; x<px[0].length; x++)
				im.getRaster().setSample(x, y, 0, px[y][x]);
		File f = new File(dir, name);
		ImageIO.write(im, "png", f);
		return f;
	}

	/** 8-bit FITS image with a binary table holding the time and frequency axes */
	public static File fits(File dir, String name, int[][] px, double[] time, double[] freq) throws Exception {
		int height = px.length, width = px[0].length;
		byte[][] kern = new byte[height][width];
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++)
				kern[height-1-y][x] = (byte)px[y][x];   // FITS rows start at the bottom
		Fits fits = new Fits();
		BasicHDU<?> image = Fits.makeHDU(kern);
		image.addValue("BUNIT", "digits", null);
		image.addValue("INSTRUME", "TEST", null);
		image.addValue("OBJECT", "Sun", null);
		// This start time is the 36000 s base of the time axis.
		image.addValue("TIME-OBS", "10:00:00.000", null);
		fits.addHDU(image);
		BinaryTable table = new BinaryTable();
		// One row with two array columns, time first, then frequency.
		table.addRow(new Object[] { time, freq });
		fits.addHDU(table.toHDU());
		File f = new File(dir, name);
		fits.write(f);
		fits.close();
		return f;
	}

	/** width x height pixels of value x + 10*y */
	public static int[][] ramp(int width, int height) {
		int[][] px = new int[height][width];
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++)
				px[y][x] = x + 10*y;
		return px;
	}
}
