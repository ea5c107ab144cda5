/*
 * The tests check where the grey ramp starts and ends, the fallback for unknown names, the two
 * other palettes, and sliders given in crossed order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.IndexColorModel;

import org.junit.jupiter.api.Test;

class PaletteTest {

	@Test
	void colorsAreSpreadBetweenMinAndMax() {
		IndexColorModel cm = Palette.getPalette("Gray", 100, 200);
		assertEquals(256, cm.getMapSize());
		assertEquals(0, cm.getRed(50));
		assertEquals(0, cm.getRed(100));
		// Value 150 gives k = round(255*50/100) = round(127.5) = 128.
		assertEquals(128, cm.getRed(150));
		assertEquals(255, cm.getRed(200));
		assertEquals(255, cm.getRed(250));
	}

	@Test
	void unknownOrEmptyNameGivesTheFirstPalette() {
		String first = Palette.getNames()[0];
		for (String name : new String[] { "", "no such palette" })
			for (int i=0; i<256; i++)
				assertEquals(Palette.getPalette(first, 10, 90).getRGB(i), Palette.getPalette(name, 10, 90).getRGB(i));
	}

	@Test
	void invertedAndColorPalettes() {
		String[] names = Palette.getNames();
		assertEquals(3, names.length);
		assertEquals(255, Palette.getPalette(names[1]).getRed(0));
		assertEquals(0, Palette.getPalette(names[1]).getRed(255));
		IndexColorModel color = Palette.getPalette(names[2]);
		// Colour k = 0 has hue 0.7, which is blue, and k = 255 has hue 0, which is red.
		assertEquals(0xff, color.getBlue(0));
		assertEquals(0xff, color.getRed(255));
	}

	@Test
	void crossedSlidersSplitAtMin() {
		IndexColorModel cm = Palette.getPalette("Gray", 200, 100);
		assertEquals(0, cm.getRed(200));
		// With min 200 above max 100, every value up to 200 takes k = 0, and 201 is already at
		// least max, so it takes 255.
		assertEquals(255, cm.getRed(201));
	}
}
