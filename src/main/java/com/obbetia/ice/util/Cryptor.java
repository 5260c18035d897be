package com.obbetia.ice.util;

import java.util.Random;

/**
 * TEA (32 rounds, 8-byte blocks, 16-byte key), blocks chained CBC-wise from a zero vector. The
 * plain text is framed as [n][n random bytes][data][7 zero bytes] with n in 2..9 chosen to fill
 * the last block; decrypt checks that frame, so a wrong key or broken data gives null.
 */
public class Cryptor {
	private static final int DELTA = 0x9E3779B9;
	private static final Random random = new Random();

	public byte[] encrypt(byte[] data, byte[] key) {
		// pad makes 1 + pad + data + 7 a multiple of 8. With 10 data bytes, 1+2+10+7 = 20, 20 % 8
		// = 4, (8-4) % 8 = 4, so pad is 6 and the frame is 24 bytes.
		int pad = 2 + (8 - (1 + 2 + data.length + 7) % 8) % 8;
		byte[] plain = new byte[1 + pad + data.length + 7];
		plain[0] = (byte) pad;
		for (int i = 1; i <= pad; i++) {
			plain[i] = (byte) random.nextInt(256);
		}
		System.arraycopy(data, 0, plain, 1 + pad, data.length);
		// The key's first 16 bytes are read big-endian as four ints. A shorter key throws
		// ArrayIndexOutOfBoundsException.
		int[] k = toInts(key, 0, 4);
		int[] prev = new int[2];
		byte[] out = new byte[plain.length];
		for (int off = 0; off < plain.length; off += 8) {
			int[] v = toInts(plain, off, 2);
			// Each block is XORed with the previous cipher block before enciphering; the first
			// block is XORed with zeros.
			v[0] ^= prev[0];
			v[1] ^= prev[1];
			encipher(v, k);
			putInts(v, out, off);
			prev = v;
		}
		return out;
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		// The smallest frame is 1 + 2 + 0 + 7 = 10 bytes, which rounds up to 16.
		if (data == null || data.length < 16 || data.length % 8 != 0) {
			return null;
		}
		int[] k = toInts(key, 0, 4);
		int[] prev = new int[2];
		byte[] plain = new byte[data.length];
		for (int off = 0; off < data.length; off += 8) {
			int[] c = toInts(data, off, 2);
			// decipher works in place, so the cipher block is copied to keep it for chaining.
			int[] v = c.clone();
			decipher(v, k);
			v[0] ^= prev[0];
			v[1] ^= prev[1];
			putInts(v, plain, off);
			prev = c;
		}
		// The byte is signed, so a value above 127 reads negative and fails the check below.
		int pad = plain[0];
		if (pad < 2 || pad > 9 || 1 + pad + 7 > plain.length) {
			return null;
		}
		for (int i = plain.length - 7; i < plain.length; i++) {
			if (plain[i] != 0) {
				return null;
			}
		}
		byte[] out = new byte[plain.length - 1 - pad - 7];
		System.arraycopy(plain, 1 + pad, out, 0, out.length);
		return out;
	}

	private static void encipher(int[] v, int[] k) {
		int y = v[0], z = v[1], sum = 0;
		for (int i = 0; i < 32; i++) {
			sum += DELTA;
			y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
		}
		v[0] = y;
		v[1] = z;
	}

	private static void decipher(int[] v, int[] k) {
		// DELTA * 32 wraps in int to the same sum encipher reaches after 32 rounds.
		int y = v[0], z = v[1], sum = DELTA * 32;
		for (int i = 0; i < 32; i++) {
			z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
			y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			sum -= DELTA;
		}
		v[0] = y;
		v[1] = z;
	}

	private static int[] toInts(byte[] b, int off, int n) {
		int[] r = new int[n];
		for (int i = 0; i < n; i++) {
			int p = off + i * 4;
			r[i] = ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
		}
		return r;
	}

	private static void putInts(int[] v, byte[] b, int off) {
		for (int i = 0; i < v.length; i++) {
			int p = off + i * 4;
			b[p] = (byte) (v[i] >>> 24);
			b[p + 1] = (byte) (v[i] >>> 16);
			b[p + 2] = (byte) (v[i] >>> 8);
			b[p + 3] = (byte) v[i];
		}
	}
}
