import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.DataBufferByte;

import nom.tam.fits.Header;

import org.junit.jupiter.api.Test;

class InfoTest {

	final Info info = new Info(100, 2, 8, 8);   // 2 lines at 8 a second: 0.25 s a column

	@Test
	void timeStrings() {
		// The fourth field prints as five digits after the point.
		assertEquals("01:02:03.00007", info.timeToString(1, 2, 3, 7));
		assertEquals("01:02:03.50000", info.getTimeString(3723.5));
		// The fraction rounds to five digits and carries into the seconds.
		assertEquals("10:00:01.00000", info.getTimeString(36000.999999));
		// The trailing non-digit is ignored.
		assertEquals(3723.5, info.timeStringToDouble("01:02:03.5x"), 1e-9);
	}

	@Test
	void endTimeIsStartPlusWidthTimeSteps() {
		info.setTimeEnd(10, 0, 0);
		// 100 columns at 0.25 s is 25 s past 10:00:00.
		assertEquals("10:00:25.00000", info.timeEnd);
	}

	/** flux of value v at line 0 for a FITS header with these BUNIT, INSTRUME and OBJECT */
	static float flux(String bunit, String instrume, String object, int v) throws Exception {
		Header h = new Header();
		h.addValue("BUNIT", bunit, null);
		h.addValue("INSTRUME", instrume, null);
		h.addValue("OBJECT", object, null);
		Info info = new Info(h);
		// Two banks of one byte each, with v in the second.
		info.setDataBuffer(new DataBufferByte(new byte[][] { { 0 }, { (byte) v } }, 1));
		return info.getFlux(0, 0);
	}

	@Test
	void fluxForEachKindOfContent() throws Exception {
		// sfu: 10^(v/45) - 10
		assertEquals(90, flux("sfu", "", "", 90), 1e-3);
		// polarisation: (v-128)/128
		assertEquals(0.5, flux("pol", "", "", 192), 1e-6);
		// ARGOS digits and CALLISTO are shown as they are, even when BUNIT says sfu
		assertEquals(90, flux("sfu", "ARGOS", "", 90));
		assertEquals(90, flux("sfu", "", "CALLISTO", 90));
		// no conversion without a FITS header
		info.setDataBuffer(new DataBufferByte(new byte[][] { { 0 }, { 90 } }, 1));
		assertEquals(90, info.getFlux(0, 0));
		assertEquals(0, info.getFlux(0, 1));
	}

	@Test
	void headerWithoutUnitInstrumentOrObject() {
		// A header with none of the three keys gives contentData 0.
		assertEquals(0, new Info(new Header()).contentData);
	}
}
