/*
 * The tests open raw files through ViewerDriver and step through them with the File actions. They
 * check which file the title names, what the content pane holds, and how the Options carry over to
 * the next file that is opened.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The File menu's stepping through the chosen files, and the Options that act on opening. */
class ViewerTest {

	@TempDir File dir;

	Viewer viewer;

	@AfterEach
	void close() {
		if (viewer != null) viewer.dispose();
	}

	/** 20x10 raw spectrum whose lines are constant, line y at 10+5y */
	File lines(String name) throws Exception {
		int[][] px = new int[10][20];
		for (int y=0; y<10; y++)
			for (int x=0; x<20; x++) px[y][x] = (10 + 5*y)<<8;
		return SampleFiles.raw(dir, name, px, 44, 2);
	}

	void assertShows(String name) {
		// The title is passed as the failure message so that a mismatch shows it.
		assertTrue(viewer.getTitle().endsWith(" : " + name), viewer.getTitle());
	}

	@Test
	void nextAndPreviousStepAndWrapAround() throws Exception {
		viewer = ViewerDriver.open(lines("a.raw"), lines("b.raw"), lines("c.raw"));
		assertShows("a.raw");
		Viewer.FileNextFileAction next = new Viewer.FileNextFileAction(viewer);
		ViewerDriver.run(next);
		assertShows("b.raw");
		ViewerDriver.run(next);
		ViewerDriver.run(next);
		// With three files, a → b → c → a, so three steps wrap back to the first file.
		assertShows("a.raw");
		ViewerDriver.run(new Viewer.FilePreviousFileAction(viewer));
		// Stepping back from the first file wraps around to the last.
		assertShows("c.raw");
	}

	@Test
	void unreadableFileIsReported() throws Exception {
		File bad = new File(dir, "bad.raw");
		bad.createNewFile();
		viewer = ViewerDriver.open(bad, lines("a.raw"));
		assertShows("bad.raw");
		// The empty file opens no spectrum, and the pane holds a single JLabel naming the path.
		assertNull(ViewerDriver.spectrum(viewer));
		assertEquals(1, viewer.getContentPane().getComponentCount());
		assertEquals("Cannot open " + bad.getPath(), ((JLabel) viewer.getContentPane().getComponent(0)).getText());
		ViewerDriver.run(new Viewer.FileNextFileAction(viewer));
		assertEquals(1, viewer.getContentPane().getComponentCount());
	}

	@Test
	void keepColorscaleCarriesTheSlidersToTheNextFile() throws Exception {
		viewer = ViewerDriver.open(lines("a.raw"), lines("b.raw"));
		// The option is set before stepping, so it takes effect when the next file is opened.
		viewer.oKeepColorscale.setState(true);
		ViewerDriver.spectrum(viewer).setColorValues(30, 200);
		ViewerDriver.run(new Viewer.FileNextFileAction(viewer));
		JCSpectrum next = ViewerDriver.spectrum(viewer);
		assertEquals(30, next.getMinColorValue());
		assertEquals(200, next.getMaxColorValue());
	}

	@Test
	void automaticBackgroundSubtractionOnOpening() throws Exception {
		viewer = ViewerDriver.open(lines("a.raw"), lines("b.raw"));
		viewer.oBackground.setState(true);
		ViewerDriver.run(new Viewer.FileNextFileAction(viewer));
		byte[] column = ViewerDriver.spectrum(viewer).getSpectrum(5, 0, 10);
		assertEquals(10, column.length);
		// Each line is constant, so subtracting the background leaves every byte at 0.
		for (byte b : column) assertEquals(0, b);
	}
}
