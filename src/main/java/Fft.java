/**
 * In-place complex FFT of a power-of-two length:
 * X[k] = sum over j of x[j]*exp(sign*2*pi*i*j*k/n), not scaled.
 */
public class Fft {

	/**
	 * n must be a power of two, and ar and ai at least n long. sign picks the direction; forward
	 * then inverse multiplies the input by n.
	 */
	public static void complexToComplex(int sign, int n, float[] ar, float[] ai) {
		// bit-reversal reordering
		for (int i=0, j=0; i<n; i++) {
			if (i < j) {
				float tr = ar[i]; ar[i] = ar[j]; ar[j] = tr;
				float ti = ai[i]; ai[i] = ai[j]; ai[j] = ti;
			}
			int m = n>>1;
			// Steps j to the bit-reversal of the next i, carrying from the top bit downwards.
			while (m >= 1 && (j & m) != 0) { j ^= m; m >>= 1; }
			j |= m;
		}
		// butterflies, doubling the length each pass
		for (int len=2; len<=n; len<<=1) {
			double angle = sign*2*Math.PI/len;
			for (int k=0; k<len/2; k++) {
				// Twiddle factor for offset k, shared by every butterfly of this length.
				float wr = (float)Math.cos(angle*k);
				float wi = (float)Math.sin(angle*k);
				for (int i=k; i<n; i+=len) {
					int j = i + len/2;
					float tr = wr*ar[j] - wi*ai[j];
					float ti = wr*ai[j] + wi*ar[j];
					ar[j] = ar[i] - tr; ai[j] = ai[i] - ti;
					ar[i] += tr;        ai[i] += ti;
				}
			}
		}
	}
}
