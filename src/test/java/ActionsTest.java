/*
 * Each test opens a 20x10 Phoenix raw spectrum through ViewerDriver, marks a region by dragging
 * the mouse across the image, runs one Viewer menu action on the event thread, and then checks the
 * shown bytes, the view rectangle, the colour sliders or the frequency axis. The fields viewer,
 * spectrum and image are set by open and used by the helpers select and pixel. close disposes the
 * window after each test.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Action and Color menus on an opened file, with regions marked by the mouse. */
class ActionsTest {

	@TempDir File dir;

	Viewer viewer;
	JCSpectrum spectrum;
	JCSpectrumImage image;

	@AfterEach
	void close() {
		// viewer stays null when open throws before ViewerDriver.open returns, so the check avoids
		// a second failure.
		if (viewer != null) viewer.dispose();
	}

	/** opens a 20x10 raw spectrum of these 8-bit values */
	void open(int[][] px) throws Exception {
		// Each 8-bit value goes into the high byte of its 16-bit sample, for example 23 becomes
		// 0x1700; the tests expect pixel to read back 23.
		int[][] raw = new int[10][20];
		for (int y=0; y<10; y++)
			for (int x=0; x<20; x++) raw[y][x] = px[y][x]<<8;
		viewer = ViewerDriver.open(SampleFiles.raw(dir, "a.raw", raw, 44, 2));
		spectrum = ViewerDriver.spectrum(viewer);
		image = ViewerDriver.image(spectrum);
	}

	void select(int x0, int y0, int x1, int y1) throws Exception {
		// invokeAndWait blocks until the drag has been handled, so the region is marked before the
		// next action runs.
		SwingUtilities.invokeAndWait(() -> ViewerDriver.select(image, x0, y0, x1, y1));
	}

	int pixel(int x, int y) {
		// Column x comes back as 10 bytes, one per line; & 0xff turns a signed byte such as -56
		// back into 200.
		return spectrum.getSpectrum(x, 0, 10)[y] & 0xff;
	}

	@Test
	void zoomToTheRegionAndUnzoomAll() throws Exception {
		open(SampleFiles.ramp(20, 10));
		select(4, 2, 12, 6);
		ViewerDriver.run(new Viewer.ActionZoomAction(viewer));
		// The drag from (4,2) to (12,6) gives width 12-4 = 8 and height 6-2 = 4.
		assertEquals(new Rectangle(4, 2, 8, 4), image.getView());
		ViewerDriver.run(new Viewer.ActionUnzoomAllAction(viewer));
		assertEquals(new Rectangle(0, 0, 20, 10), image.getView());
	}

	@Test
	void backgroundOfTheRegionIsSubtractedLineByLine() throws Exception {
		int[][] px = new int[10][20];
		for (int y=0; y<10; y++)
			for (int x=0; x<20; x++) px[y][x] = 10 + 5*y + (x >= 10 ? 100 : 0);
		open(px);
		select(2, 1, 8, 7);
		ViewerDriver.run(new Viewer.ActionBackgroundAction(viewer));
		for (int y=0; y<10; y++) {
			assertEquals(0, pixel(3, y));
			assertEquals(100, pixel(15, y));
		}
	}

	@Test
	void integrateTakesBlockMeansOverTheRegionWidth() throws Exception {
		int[][] px = new int[10][20];
		for (int y=0; y<10; y++)
			for (int x=0; x<20; x++) px[y][x] = 4*x;
		open(px);
		select(2, 1, 6, 3);
		ViewerDriver.run(new Viewer.ActionIntegrateAction(viewer));
		// blocks of 4 columns: (0+4+8+12)/4 = 6, (16+20+24+28)/4 = 22
		for (int x=0; x<4; x++) assertEquals(6, pixel(x, 5));
		for (int x=4; x<8; x++) assertEquals(22, pixel(x, 5));
	}

	@Test
	void shiftChannelMovesTheRegionLinesToTheEnd() throws Exception {
		open(SampleFiles.ramp(20, 10));
		Info info = ViewerDriver.info(spectrum);
		float freq3 = info.getFreq(3), freq4 = info.getFreq(4);
		select(2, 3, 5, 3);
		ViewerDriver.run(new Viewer.ActionShiftAction(viewer));
		// a region one line high covers lines 3 and 4
		assertEquals(2 + 30, pixel(2, 8));
		assertEquals(2 + 40, pixel(2, 9));
		assertEquals(2 + 50, pixel(2, 3));
		// The frequency axis moves along with the lines.
		assertEquals(freq3, info.getFreq(8));
		assertEquals(freq4, info.getFreq(9));
	}

	@Test
	void colorRescaleFitsTheSlidersToTheView() throws Exception {
		open(SampleFiles.ramp(20, 10));
		select(2, 1, 6, 3);
		ViewerDriver.run(new Viewer.ActionZoomAction(viewer));
		// After zooming, the rescale fits to the view: min 12 = 2+10*1 and max 25 = 5+10*2.
		ViewerDriver.run(new Viewer.ColorRescaleAction(viewer));
		// lines 1 and 2 of columns 2 to 5
		assertEquals(12, spectrum.getMinColorValue());
		assertEquals(25, spectrum.getMaxColorValue());
	}

	@Test
	void rescaleOnlyFor16BitImages() throws Exception {
		int[][] raw = new int[10][20];
		for (int y=0; y<10; y++)
			for (int x=0; x<20; x++) raw[y][x] = (15000 + 300*x - 32768) & 0xffff;
		viewer = ViewerDriver.open(SampleFiles.raw(dir, "b.raw", raw, 10, 2));
		spectrum = ViewerDriver.spectrum(viewer);
		assertTrue(spectrum.allowRescale());
		// Column 1 lies 15300 above the lowest value, and 15300/150 = 102.
		assertEquals(100 + 2, spectrum.getSpectrum(1, 0, 10)[0] & 0xff);
		spectrum.setScaleFactorShort(300);
		spectrum.rescaleImage();
		// display = (value + 32768) / scale
		assertEquals(50 + 1, spectrum.getSpectrum(1, 0, 10)[0] & 0xff);
		// The field is about to be overwritten and close only disposes the last viewer, so this
		// one is disposed here.
		viewer.dispose();

		open(SampleFiles.ramp(20, 10));
		// This file holds 8-bit values in the high byte and is opened with observation code 44;
		// the test expects it to refuse rescaling and leave column 3 unchanged.
		assertFalse(spectrum.allowRescale());
		byte[] before = spectrum.getSpectrum(3, 0, 10);
		spectrum.rescaleImage();
		assertArrayEquals(before, spectrum.getSpectrum(3, 0, 10));
	}
}
