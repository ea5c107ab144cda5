/*
 * Opens an 8x6 PPM whose columns 0 to 3 are 0 and 4 to 7 are 200. Each test runs Synth or
 * Synth_fft and waits for its worker thread with waitFor. It then reads the saved WAV's header and
 * samples, or checks the printed output, the error dialog, the base field or the close button.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The synthesizer windows, with ALSA's null device (stubs/asound.conf) as sound card. */
class SynthTest {

	@TempDir File dir;

	JCSpectrum spectrum;

	/** 8 columns of 6 channels: columns 0-3 at 0 (the min colour value), 4-7 bright */
	@BeforeEach
	void open() throws Exception {
		int[][] px = new int[6][8];
		for (int y=0; y<6; y++)
			for (int x=4; x<8; x++) px[y][x] = 200;
		spectrum = new JCSpectrum(SampleFiles.ppm(dir, "a.ppm", px).getPath(), new Dimension(400, 300));
		spectrum.unzoomAll();
	}

	static void waitFor(Thread t) throws Exception {
		// The join is bounded and followed by the assertion, so synthesis that hangs fails the
		// test instead of blocking it.
		t.join(60000);
		assertFalse(t.isAlive());
	}

	/**
	 * The file has a 44-byte header. Bytes 4 and 40 hold the little-endian RIFF size (file length
	 * minus 8) and the data size (file length minus 44).
	 */
	ByteBuffer wave(File f, float rate, int bytesPerTone) throws Exception {
		AudioFormat format = AudioSystem.getAudioFileFormat(f).getFormat();
		assertEquals(rate, format.getSampleRate());
		assertEquals(16, format.getSampleSizeInBits());
		assertEquals(2, format.getChannels());
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// the whole image less one column: 7 tones
		assertEquals(44 + 7*bytesPerTone, b.capacity());
		assertEquals(b.capacity() - 8, b.getInt(4));
		assertEquals(b.capacity() - 44, b.getInt(40));
		return b;
	}

	static boolean silent(ByteBuffer b, int from, int to) {
		// The loop steps by 2 because each sample is 16 bits, and it covers both channels.
		for (int i=from; i<to; i+=2) if (b.getShort(i) != 0) return false;
		return true;
	}

	@Test
	void synthFftSavesOneToneAColumn() throws Exception {
		Synth_fft synth = new Synth_fft();
		synth.setSpectrum(spectrum);
		File f = new File(dir, "a.wav");
		synth.save(f.getPath());
		waitFor(synth.synthThread.t);

		// Each tone is 2048 frames of 4 bytes (16-bit stereo), that is 8192 bytes.
		int tone = 2048*4;
		ByteBuffer b = wave(f, 11025, tone);
		// The first four tones come from the columns at the minimum colour value and must be
		// silent; tones 4 to 6 must not be.
		assertTrue(silent(b, 44, 44 + 4*tone));
		for (int i=4; i<7; i++) assertFalse(silent(b, 44 + i*tone, 44 + (i+1)*tone));
		synth.dispose();
	}

	@Test
	void synthFftPlaysToTheEnd() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is redirected to capture what playback prints. The finally block restores it
		// even when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			Synth_fft synth = new Synth_fft();
			synth.setSpectrum(spectrum);
			synth.play();
			assertNotNull(synth.synthThread.lineLine);
			waitFor(synth.synthThread.t);
			synth.dispose();
		} finally {
			System.setOut(out);
		}
		// The captured text is passed as the failure message, so any line containing "Line" shows
		// up in the report.
		assertFalse(printed.toString().contains("Line"), printed.toString());
	}

	@Test
	void synthSavesTonesOfTheToneDuration() throws Exception {
		Synth synth = new Synth();
		synth.setSpectrum(spectrum);
		File f = new File(dir, "b.wav");
		synth.save(f.getPath());
		waitFor(synth.synthThread.t);

		// 22050 Hz at 0.1 s a tone
		int tone = 2205*4;
		// Each tone is 2205 frames of 4 bytes, that is 8820 bytes.
		ByteBuffer b = wave(f, 22050, tone);
		assertTrue(silent(b, 44, 44 + 4*tone));
		assertFalse(silent(b, 44 + 5*tone, 44 + 6*tone));
		synth.dispose();
	}

	@Test
	void synthSaysSoWhenTheFileCannotBeWritten() throws Exception {
		Synth synth = new Synth();
		synth.setSpectrum(spectrum);
		// save runs on its own thread so that the loop below can look for a showing JDialog while
		// save is still running. The loop stops once a dialog is found or save has ended.
		Thread save = new Thread(() -> synth.save(new File(dir, "none/b.wav").getPath()));
		save.start();
		JDialog notice = null;
		while (notice == null && save.isAlive()) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) notice = (JDialog) w;
			Thread.sleep(50);
		}
		assertNotNull(notice);
		notice.dispose();
		waitFor(save);
		waitFor(synth.synthThread.t);
		synth.dispose();
	}

	@Test
	void frequencyBaseZeroIsTakenAsOne() {
		Synth_fft synth = new Synth_fft();
		// A base of 0 is expected to be stored as 1.
		synth.jBase.setValue(0);
		assertEquals(1, synth.nBase);
		synth.dispose();
	}

	@Test
	void synthCloseButtonHidesTheWindow() {
		Synth synth = new Synth();
		synth.setSpectrum(spectrum);
		synth.setVisible(true);
		// The test takes component 5 of the content pane to be the button row, and its button 3 to
		// be the one that hides the window.
		JPanel buttons = (JPanel) synth.getContentPane().getComponent(5);
		((AbstractButton) buttons.getComponent(3)).doClick();
		assertFalse(synth.isVisible());
		synth.dispose();
	}
}
