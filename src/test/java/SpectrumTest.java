/*
 * The tests read raw files written by SampleFiles straight through Spectrum. They check the header
 * fields, the scaling of 16-bit values, null results for missing or empty files, and a fallback to
 * the toolkit for other images.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpectrumTest {

	@TempDir File dir;

	@Test
	void rawHeaderFields() throws Exception {
		int[][] px = new int[10][20];
		Info info = new Spectrum(SampleFiles.raw(dir, "a.raw", px, 44, 2).getPath()).getInfo();
		// Header words 3 to 5 (2006, 7, 10) give the date, and words 6 to 8 (10, 30, 15) give the
		// start time.
		assertEquals("2006-7-10", info.getDate());
		assertEquals("10:30:15.00000", info.timeObs);
		assertEquals("Phoenix-2 RAW Data", info.content);
		// 10 channels at 4 samples per second
		assertEquals(2.5, info.cdelt1);
		// The end time is the start plus 20 columns at 2.5 s each: 10:30:15 + 50 s = 10:31:05.
		assertEquals("10:31:05.00000", info.timeEnd);
	}

	@Test
	void raw16BitImage() throws Exception {
		int[][] px = new int[10][20];
		px[3][5] = (15000 - 32768) & 0xffff;
		px[4][5] = 0x8000;   // -32768, the lowest value
		Spectrum s = new Spectrum(SampleFiles.raw(dir, "a.raw", px, 11, 2).getPath());
		// (value + 32768) / 150
		assertEquals(100, s.getSpectrum(5, 0, 10)[3] & 0xff);
		// The lowest value gives (-32768+32768)/150 = 0.
		assertEquals(0, s.getSpectrum(5, 0, 10)[4] & 0xff);
		// getFlux gives the stored 16-bit value back, not the scaled byte.
		assertEquals((15000 - 32768) & 0xffff, (int) s.getInfo().getFlux(5, 3) & 0xffff);
		assertTrue(s.allowRescale());
	}

	@Test
	void missingAndEmptyFilesGiveNoRaster() throws Exception {
		// A missing raw file yields no raster, and a missing .fit file yields no Info at all.
		assertNull(new Spectrum(new File(dir, "none.raw").getPath()).getRaster());
		assertNull(new Spectrum(new File(dir, "none.fit").getPath()).getInfo());
		File empty = new File(dir, "empty.raw");
		empty.createNewFile();
		assertNull(new Spectrum(empty.getPath()).getRaster());
	}

	@Test
	void tagWithoutRawHeaderFallsBackToTheToolkit() throws Exception {
		// a JPEG starts with 0xff too, and its word 10 is not 2
		BufferedImage im = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_GRAY);
		File f = new File(dir, "a.jpg");
		ImageIO.write(im, "jpeg", f);
		// Spectrum is expected to read the JPEG through the toolkit at its full 16x8 size.
		Spectrum s = new Spectrum(f.getPath());
		assertEquals("Toolkit Image Type", s.getInfo().content);
		assertEquals(16, s.getRaster().getWidth());
		assertEquals(8, s.getRaster().getHeight());
	}
}
