package com.obbetia.ice.codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values each behind a head (tag and type); numbers take the fewest bytes that hold them.
 */
public class IceOutputStream {
	private ByteBuffer bs;
	protected String sServerEncoding = "UTF-8";

	public IceOutputStream(int capacity) {
		bs = ByteBuffer.allocate(capacity);
	}

	public void setServerEncoding(String se) {
		sServerEncoding = se;
	}

	public ByteBuffer getByteBuffer() {
		return bs;
	}

	private void reserve(int len) {
		if (bs.remaining() < len) {
			// The buffer grows to twice (capacity + needed) and copies only the bytes before
			// position. From capacity 0 with 2 bytes needed, it grows to 4.
			ByteBuffer n = ByteBuffer.allocate((bs.capacity() + len) * 2);
			n.put(bs.array(), 0, bs.position());
			bs = n;
		}
	}

	private void writeHead(int type, int tag) {
		reserve(2);
		// Tags 0..14 fit into the head byte; 15..255 take a second byte. The tag must stay within
		// 0..255, because the cast keeps only the low eight bits.
		if (tag < 15) {
			bs.put((byte) ((tag << 4) | type));
		} else {
			bs.put((byte) (0xF0 | type));
			bs.put((byte) tag);
		}
	}

	public void write(byte b, int tag) {
		// Zero is written as a bare ZERO_TAG head with no payload.
		if (b == 0) {
			writeHead(IceStruct.ZERO_TAG, tag);
		} else {
			writeHead(IceStruct.BYTE, tag);
			reserve(1);
			bs.put(b);
		}
	}

	public void write(short n, int tag) {
		// Each width falls back to the narrower write when the value fits. An int 300 goes out as
		// SHORT, 5 as BYTE and 0 as ZERO_TAG.
		if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
			write((byte) n, tag);
		} else {
			writeHead(IceStruct.SHORT, tag);
			reserve(2);
			bs.putShort(n);
		}
	}

	public void write(int n, int tag) {
		if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
			write((short) n, tag);
		} else {
			writeHead(IceStruct.INT, tag);
			reserve(4);
			bs.putInt(n);
		}
	}

	public void write(long n, int tag) {
		if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
			write((int) n, tag);
		} else {
			writeHead(IceStruct.LONG, tag);
			reserve(8);
			bs.putLong(n);
		}
	}

	public void write(String s, int tag) {
		byte[] b = s.getBytes(Charset.forName(sServerEncoding));
		// The limit counts encoded bytes, not characters. Up to 255 bytes fit a one-byte length.
		if (b.length > 255) {
			writeHead(IceStruct.STRING4, tag);
			reserve(4 + b.length);
			bs.putInt(b.length);
		} else {
			writeHead(IceStruct.STRING1, tag);
			reserve(1 + b.length);
			bs.put((byte) b.length);
		}
		bs.put(b);
	}

	public void write(byte[] b, int tag) {
		writeHead(IceStruct.SIMPLE_LIST, tag);
		// The element head and count are written in the order IceInputStream's SIMPLE_LIST read
		// expects.
		writeHead(IceStruct.BYTE, 0);
		write(b.length, 0);
		reserve(b.length);
		bs.put(b);
	}

	public void write(IceStruct o, int tag) {
		writeHead(IceStruct.STRUCT_BEGIN, tag);
		o.writeTo(this);
		writeHead(IceStruct.STRUCT_END, 0);
	}

	public <T> void write(Collection<T> l, int tag) {
		writeHead(IceStruct.LIST, tag);
		// A null collection is written as an empty list.
		write(l == null ? 0 : l.size(), 0);
		if (l != null) {
			for (T e : l) {
				write(e, 0);
			}
		}
	}

	public <K, V> void write(Map<K, V> m, int tag) {
		writeHead(IceStruct.MAP, tag);
		write(m.size(), 0);
		for (Map.Entry<K, V> e : m.entrySet()) {
			write(e.getKey(), 0);
			// Keys use tag 0 and values tag 1, matching readMap.
			write(e.getValue(), 1);
		}
	}

	public void write(Object o, int tag) {
		if (o instanceof Byte) {
			write(((Byte) o).byteValue(), tag);
		} else if (o instanceof Short) {
			write(((Short) o).shortValue(), tag);
		} else if (o instanceof Integer) {
			write(((Integer) o).intValue(), tag);
		} else if (o instanceof Long) {
			write(((Long) o).longValue(), tag);
		} else if (o instanceof String) {
			write((String) o, tag);
		} else if (o instanceof byte[]) {
			write((byte[]) o, tag);
		} else if (o instanceof IceStruct) {
			write((IceStruct) o, tag);
		} else if (o instanceof Collection) {
			write((Collection<?>) o, tag);
		} else if (o instanceof Map) {
			write((Map<?, ?>) o, tag);
		} else {
			// A null value lands here too, since it matches no instanceof.
			throw new IllegalArgumentException("write object error: unsupport type " + o);
		}
	}
}
