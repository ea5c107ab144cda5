/*
 * The filter is set up with four extensions and checked against a folder and several file names.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileFilterTest {

	@TempDir File dir;

	@Test
	void acceptsFoldersAndTheExtensionsIgnoringCase() {
		// set up as Viewer.FileOpenFileAction does
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("raw");
		filter.addExtension("fit");
		filter.addExtension("fit.gz");
		filter.addExtension("raw.gz");
		filter.setDescription("Radio Spectrograms");

		assertEquals("Radio Spectrograms", filter.getDescription());
		assertTrue(filter.accept(dir));
		// The name is lowercased before matching, so "a.FIT.GZ" ends with ".fit.gz".
		assertTrue(filter.accept(new File(dir, "a.FIT.GZ")));
		assertTrue(filter.accept(new File(dir, "b.raw")));
		// ".fits" does not end with ".fit".
		assertFalse(filter.accept(new File(dir, "a.fits")));
		assertFalse(filter.accept(new File(dir, "a.txt")));
		// Each extension is stored with a leading dot, so a bare "raw" does not match ".raw".
		assertFalse(filter.accept(new File(dir, "raw")));
	}
}
