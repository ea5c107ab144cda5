import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each format opened as Viewer.openIndexedFile opens it: size, one pixel, one axis value. */
class OpenFormatsTest {

	@TempDir File dir;

	final int[][] px = SampleFiles.ramp(20, 10);

	static JCSpectrum open(File f) {
		// unzoomAll makes the view the whole image before pixels are read.
		JCSpectrum s = new JCSpectrum(f.getPath(), new Dimension(800, 500));
		s.unzoomAll();
		return s;
	}

	static void check(JCSpectrum s, int pixel, double time, double freq) throws Exception {
		Info info = ViewerDriver.info(s);
		assertEquals(20, info.width);
		assertEquals(10, info.height);
		assertEquals(pixel, s.getSpectrum(3, 0, 10)[2] & 0xff);
		assertEquals(time, info.getTime(2), 1e-6);
		assertEquals(freq, info.getFreq(7), 1e-3);
	}

	int[][] highBytes() {
		int[][] raw = new int[10][20];
		for (int y=0; y<10; y++)
			for (int x=0; x<20; x++) raw[y][x] = px[y][x]<<8 | 0x55;
		return raw;
	}

	/**
	 * 10:30:15 is 37815 s, and column 2 is two 2.5 s steps later.
	 */
	@Test
	void rawSpectrum() throws Exception {
		// 10 channels at 4 samples per second: 2.5 s a column from 10:30:15
		check(open(SampleFiles.raw(dir, "a.raw", highBytes(), 44, 2)), 23, 37815 + 5, 7);
	}

	@Test
	void gzippedRawSpectrum() throws Exception {
		// Gzip is undone on reading, so the values match the plain file.
		check(open(SampleFiles.raw(dir, "a.raw.gz", highBytes(), 44, 2)), 23, 37815 + 5, 7);
	}

	@Test
	void ppm() throws Exception {
		// grey 23,23,23 is stored as |RGB|/3 = 13; the time axis steps by the height
		check(open(SampleFiles.ppm(dir, "a.ppm", px)), 13, 20, 7);
	}

	@Test
	void png() throws Exception {
		// Same axes as PPM: column 2 at 2 x 10 = 20.
		check(open(SampleFiles.png(dir, "a.png", px)), 23, 20, 7);
	}

	@Test
	void fitsWithAxisTable() throws Exception {
		double[] time = new double[20], freq = new double[10];
		// 0.25 s a column from TIME-OBS 10:00:00 (36000 s) puts column 2 at 36000.5.
		for (int i=0; i<20; i++) time[i] = 0.25*i;
		// freq[2] = 45 + 9 = 54.
		for (int i=0; i<10; i++) freq[i] = 45 + 4.5*i;
		// frequencies run from the bottom line up: line 7 is freq[2]
		check(open(SampleFiles.fits(dir, "a.fit", px, time, freq)), 23, 36000.5, 54);
	}
}
