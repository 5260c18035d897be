package com.obbetia.ice.codec;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Helpers for struct equality and for taking the written bytes out of a buffer.
 */
public final class IceUtil {

	public static boolean equals(long l, long r) {
		return l == r;
	}

	/**
	 * Null equals only null; byte arrays compare by content, all else by equals.
	 */
	public static boolean equals(Object l, Object r) {
		if (l == null || r == null) {
			return l == r;
		}
		if (l instanceof byte[] && r instanceof byte[]) {
			return Arrays.equals((byte[]) l, (byte[]) r);
		}
		return l.equals(r);
	}

	/**
	 * The bytes written so far: 0 up to the buffer's position.
	 */
	public static byte[] getIceBufArray(ByteBuffer buffer) {
		// Only the written part is copied. This relies on a heap buffer whose array starts at
		// offset 0, as ByteBuffer.allocate gives.
		byte[] bytes = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
		return bytes;
	}
}
