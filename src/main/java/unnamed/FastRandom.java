/*
 * Xorshift generator overriding Random: nextLong shifts the public seed field and stores the
 * result back, and every other method derives its value from nextLong.
 */
package unnamed;

import java.util.Random;

public final class FastRandom extends Random {
	
	/* seed */
	public long seed = System.currentTimeMillis();


	public final int next( int nbits) {
		if (nbits <= 0)
			throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");

		return (int)(nextLong() & (1L << nbits) - 1L);
	}
	

	public final int nextInt() {
		return (int)nextLong();
	}


	public final long nextLong() {
		long x = seed;
		x ^= (x << 21);
		x ^= (x >>> 35);
		x ^= (x << 4);
		return seed = x;
	}


	/**
	 * A seed of zero makes every later nextLong return zero.
	 */
	public final void setSeed( long seed) {
		this.seed = seed;
	}
	
	
	public final int nextInt( int n ) {
		return Math.abs(nextInt() % n);
	}
	

 
	public final double nextDouble() {
		return (((long)next(26) << 27) + next(27)) / (double)(1L << 53);
	}


	public final float nextFloat() {
		return next(24) / ((float)(1 << 24));
	}
}
