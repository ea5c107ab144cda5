/*
 * With sign +1, a single value of 2 at index 3 must come back as 2·exp(2πi·3j/16) at every j.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FftTest {

	@Test
	void oneBinGivesCosineAndSine() {
		int n = 16;
		float[] ar = new float[n], ai = new float[n];
		ar[3] = 2;
		Fft.complexToComplex(1, n, ar, ai);
		for (int j=0; j<n; j++) {
			assertEquals(2*Math.cos(2*Math.PI*3*j/n), ar[j], 1e-5);
			assertEquals(2*Math.sin(2*Math.PI*3*j/n), ai[j], 1e-5);
		}
	}
}
