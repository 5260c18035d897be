/*
 * Decodes a tagged binary format from a ByteBuffer. Each field starts with a head byte: the low
 * four bits give the type and the high four bits give the tag, and a tag of 15 means the real tag
 * is in the next byte. Every typed read goes through found. found calls skipToTag, which passes
 * over lower-tagged fields, using skipField to learn their lengths, until it reaches the wanted
 * tag. The last peeked type and tag live in fields that all methods share, so a read must use them
 * before the next peek. Lists, maps and nested structs are read by calling the same read methods
 * again with tags 0 and 1.
 */
package com.obbetia.ice.codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what IceOutputStream writes. Fields are looked up by tag in ascending order; an absent
 * optional field gives the default passed in (null for strings, arrays, lists, maps and structs),
 * an absent required one throws.
 */
public class IceInputStream {
	/**
	 * This buffer's position is the only cursor. Skipped fields are never revisited, so reads
	 * within one struct must ask for tags in ascending order.
	 */
	private ByteBuffer bs;
	protected String sServerEncoding = "UTF-8";

	// type and tag of the last head peeked
	private int type;
	private int tag;

	public IceInputStream(byte[] bs) {
		this.bs = ByteBuffer.wrap(bs);
	}

	public IceInputStream(byte[] bs, int startPos) {
		this(bs);
		this.bs.position(startPos);
	}

	public void setServerEncoding(String se) {
		sServerEncoding = se;
	}

	/**
	 * Decodes the head at the current position without moving it and returns the head's length in
	 * bytes. Example: byte 0x23 gives type 3 and tag 2, length 1. Bytes 0xF2 then 0x14 give type 2
	 * and tag 20, length 2.
	 */
	private int peekHead() {
		int b = bs.get(bs.position()) & 0xFF;
		type = b & 0x0F;
		tag = b >> 4;
		if (tag == 15) {
			tag = bs.get(bs.position() + 1) & 0xFF;
			return 2;
		}
		return 1;
	}

	private void readHead() {
		bs.position(bs.position() + peekHead());
	}

	/**
	 * Returns true, with the head still unread, when it reaches tag n. It returns false when it
	 * meets a higher tag, because tags ascend and n can no longer appear. It also returns false at
	 * a STRUCT_END, leaving that head unconsumed for skipToStructEnd.
	 */
	private boolean skipToTag(int n) {
		while (bs.hasRemaining()) {
			int len = peekHead();
			if (type == IceStruct.STRUCT_END) {
				return false;
			}
			if (n <= tag) {
				return n == tag;
			}
			// The head is passed first, so that skipField(type) starts at the field body.
			bs.position(bs.position() + len);
			skipField(type);
		}
		return false;
	}

	/**
	 * Consumes fields up to and including this struct's STRUCT_END. A nested STRUCT_BEGIN is
	 * skipped recursively through skipField, so an inner end is never taken for this one.
	 */
	private void skipToStructEnd() {
		int t;
		do {
			readHead();
			t = type;
			skipField(t);
		} while (t != IceStruct.STRUCT_END);
	}

	private void skipField() {
		readHead();
		skipField(type);
	}

	/**
	 * Expects the position just past the head. Fixed-size types advance by their width, and
	 * strings advance by a length prefix read here. Containers read their own count, which is
	 * itself a tagged int at tag 0, and then skip that many whole fields. A map counts keys and
	 * values separately. Example: a LIST with count 3 skips three fields, and a MAP with count 3
	 * skips six.
	 */
	private void skipField(int t) {
		int size;
		switch (t) {
		case IceStruct.BYTE:
			size = 1;
			break;
		case IceStruct.SHORT:
			size = 2;
			break;
		case IceStruct.INT:
			size = 4;
			break;
		case IceStruct.LONG:
			size = 8;
			break;
		case IceStruct.STRING1:
			size = bs.get() & 0xFF;
			break;
		case IceStruct.STRING4:
			size = bs.getInt();
			break;
		case IceStruct.MAP:
		case IceStruct.LIST:
			size = read(0, 0, true) * (t == IceStruct.MAP ? 2 : 1);
			for (int i = 0; i < size; i++) {
				skipField();
			}
			size = 0;
			break;
		case IceStruct.SIMPLE_LIST:
			// A SIMPLE_LIST body is an element head, then a length, then that many raw bytes.
			readHead();
			size = read(0, 0, true);
			break;
		case IceStruct.STRUCT_BEGIN:
			skipToStructEnd();
			size = 0;
			break;
		case IceStruct.STRUCT_END:
		case IceStruct.ZERO_TAG:
			size = 0;
			break;
		default:
			throw new RuntimeException("invalid type " + t);
		}
		// Containers and structs have already moved the position, which is why their size was set
		// to 0.
		bs.position(bs.position() + size);
	}

	// true when the tag is there (its head read); false or a throw when it is absent
	private boolean found(int n, boolean isRequire) {
		if (skipToTag(n)) {
			readHead();
			return true;
		}
		if (isRequire) {
			throw new RuntimeException("require field not exist, tag: " + n);
		}
		return false;
	}

	private RuntimeException typeMismatch() {
		return new RuntimeException("type mismatch, tag: " + tag + ", type: " + type);
	}

	/**
	 * ZERO_TAG has no body and stands for 0. A type wider than BYTE raises a type mismatch instead
	 * of being narrowed.
	 */
	public byte read(byte c, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			switch (type) {
			case IceStruct.ZERO_TAG:
				return 0;
			case IceStruct.BYTE:
				return bs.get();
			default:
				throw typeMismatch();
			}
		}
		return c;
	}

	public short read(short n, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			switch (type) {
			case IceStruct.ZERO_TAG:
				return 0;
			case IceStruct.BYTE:
				return bs.get();
			case IceStruct.SHORT:
				return bs.getShort();
			default:
				throw typeMismatch();
			}
		}
		return n;
	}

	/**
	 * Narrower integer types are widened with their sign. For example, a BYTE field holding 0xFF
	 * reads as -1, not 255.
	 */
	public int read(int n, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			switch (type) {
			case IceStruct.ZERO_TAG:
				return 0;
			case IceStruct.BYTE:
				return bs.get();
			case IceStruct.SHORT:
				return bs.getShort();
			case IceStruct.INT:
				return bs.getInt();
			default:
				throw typeMismatch();
			}
		}
		return n;
	}

	public long read(long n, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			switch (type) {
			case IceStruct.ZERO_TAG:
				return 0;
			case IceStruct.BYTE:
				return bs.get();
			case IceStruct.SHORT:
				return bs.getShort();
			case IceStruct.INT:
				return bs.getInt();
			case IceStruct.LONG:
				return bs.getLong();
			default:
				throw typeMismatch();
			}
		}
		return n;
	}

	/**
	 * STRING1 carries a one-byte unsigned length, so at most 255 bytes, and STRING4 carries a
	 * four-byte length. The bytes are decoded with sServerEncoding, so setServerEncoding must be
	 * called before this read for its value to apply.
	 */
	public String readString(int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			int len;
			if (type == IceStruct.STRING1) {
				len = bs.get() & 0xFF;
			} else if (type == IceStruct.STRING4) {
				len = bs.getInt();
			} else {
				throw typeMismatch();
			}
			byte[] b = new byte[len];
			bs.get(b);
			return new String(b, Charset.forName(sServerEncoding));
		}
		return null;
	}

	/**
	 * Byte arrays are stored as a SIMPLE_LIST: an element head that is consumed without a check, a
	 * length read as an int at tag 0, then the raw bytes.
	 */
	public byte[] read(byte[] l, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			if (type != IceStruct.SIMPLE_LIST) {
				throw typeMismatch();
			}
			readHead();
			byte[] b = new byte[read(0, 0, true)];
			bs.get(b);
			return b;
		}
		return null;
	}

	/**
	 * Only the template's class is used. A new instance is made through its no-argument
	 * constructor and fills itself through readFrom. skipToStructEnd then passes any fields
	 * readFrom left unread, plus the STRUCT_END, so the next read starts after the struct.
	 */
	public IceStruct read(IceStruct o, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			if (type != IceStruct.STRUCT_BEGIN) {
				throw typeMismatch();
			}
			IceStruct ref;
			try {
				ref = o.getClass().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ref.readFrom(this);
			skipToStructEnd();
			return ref;
		}
		return null;
	}

	/**
	 * Reads a value shaped like the template: a boxed number, a string, a byte array, a struct,
	 * a list holding one sample element, or a map holding one sample entry.
	 */
	@SuppressWarnings("unchecked")
	public Object read(Object o, int tag, boolean isRequire) {
		if (o instanceof Byte) {
			return Byte.valueOf(read(((Byte) o).byteValue(), tag, isRequire));
		} else if (o instanceof Short) {
			return Short.valueOf(read(((Short) o).shortValue(), tag, isRequire));
		} else if (o instanceof Integer) {
			return Integer.valueOf(read(((Integer) o).intValue(), tag, isRequire));
		} else if (o instanceof Long) {
			return Long.valueOf(read(((Long) o).longValue(), tag, isRequire));
		} else if (o instanceof String) {
			return readString(tag, isRequire);
		} else if (o instanceof byte[]) {
			return read((byte[]) o, tag, isRequire);
		} else if (o instanceof IceStruct) {
			return read((IceStruct) o, tag, isRequire);
		} else if (o instanceof List) {
			return readList((List<Object>) o, tag, isRequire);
		} else if (o instanceof Map) {
			return readMap((Map<Object, Object>) o, tag, isRequire);
		}
		throw new IllegalArgumentException("read object error: unsupport type " + o);
	}

	/**
	 * The template list's first element decides how every element is read, so the template needs
	 * at least one element. Each element is a field at tag 0, preceded by the count, which is also
	 * at tag 0.
	 */
	private ArrayList<Object> readList(List<Object> l, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			if (type != IceStruct.LIST) {
				throw typeMismatch();
			}
			int size = read(0, 0, true);
			ArrayList<Object> out = new ArrayList<Object>(size);
			for (int i = 0; i < size; i++) {
				out.add(read(l.get(0), 0, true));
			}
			return out;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
		if (found(tag, isRequire)) {
			if (type != IceStruct.MAP) {
				throw typeMismatch();
			}
			// The first entry of the template map fixes how keys (tag 0) and values (tag 1) are
			// read, so the map must not be empty. When a key repeats, put keeps the last value.
			Map.Entry<K, V> sample = m.entrySet().iterator().next();
			int size = read(0, 0, true);
			HashMap<K, V> out = new HashMap<K, V>();
			for (int i = 0; i < size; i++) {
				K k = (K) read((Object) sample.getKey(), 0, true);
				V v = (V) read((Object) sample.getValue(), 1, true);
				out.put(k, v);
			}
			return out;
		}
		return null;
	}
}
