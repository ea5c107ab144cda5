/*
 * Each test writes data.txt into a temporary folder and gives Sapp a stub whose code and document
 * base is that folder. It then calls parseDoc and compares the msg field with the expected text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The java.applet classes are deprecated for removal, which this annotation silences.
 */
@SuppressWarnings("removal")
class SappTest {

	@TempDir File dir;

	/** what Sapp shows for this data.txt (null: no file) */
	String shown(String text) throws Exception {
		File data = new File(dir, "data.txt");
		// A null text writes no file, so the missing case and the empty case both go through the
		// same helper.
		if (text != null) Files.writeString(data.toPath(), text);
		final URL base = dir.toURI().toURL();
		Sapp sapp = new Sapp();
		sapp.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		sapp.parseDoc();
		return sapp.msg;
	}

	@Test
	void firstWordOfDataTxt() throws Exception {
		assertEquals("alpha", shown("alpha beta"));
	}

	@Test
	void emptyOrMissingDataTxt() throws Exception {
		assertEquals("No content available", shown(null));
		assertEquals("No content available", shown(""));
	}

	@Test
	void spacesOnlyShowTheException() throws Exception {
		// For a text of spaces only, the test expects msg to hold the name of the
		// NoSuchElementException.
		assertEquals("java.util.NoSuchElementException", shown("   "));
	}
}
