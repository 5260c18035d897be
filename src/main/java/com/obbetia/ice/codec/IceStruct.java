package com.obbetia.ice.codec;

/**
 * Base of the tagged structs: each field is written under its own tag, so a reader can skip the
 * tags it does not know and take defaults for optional ones that are absent.
 */
public abstract class IceStruct implements Cloneable {
	// field types as written in the low four bits of a head byte
	static final int BYTE = 0;
	/**
	 * These numbers must stay below 16 to fit the head's low four bits. Reader and writer share
	 * them.
	 */
	static final int SHORT = 1;
	static final int INT = 2;
	static final int LONG = 3;
	static final int STRING1 = 6;
	static final int STRING4 = 7;
	static final int MAP = 8;
	static final int LIST = 9;
	static final int STRUCT_BEGIN = 10;
	static final int STRUCT_END = 11;
	static final int ZERO_TAG = 12;
	static final int SIMPLE_LIST = 13;

	/**
	 * Fields must be written in ascending tag order, because the reader only skips forward.
	 */
	public abstract void writeTo(IceOutputStream _os);

	/**
	 * Fields are read in the same ascending order. Reading need not reach STRUCT_END, because
	 * IceInputStream skips to it.
	 */
	public abstract void readFrom(IceInputStream _is);

	/**
	 * By default this writes nothing.
	 */
	public void display(StringBuilder _os, int _level) {
	}
}
