/*
 * Keeps named values encoded in the Ice format, each stored with the runtime class name of the
 * value so that get can pick a matching template and decode it again. put encodes at once, and get
 * decodes anew on every call. encode and decode turn the whole name-to-{class-to-bytes} map into
 * one buffer and back. All four use encodeName for strings, so setEncodeName must be called before
 * them.
 */
package com.obbetia.ice.swp;

import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values, each kept encoded with the class name of what was put, so that get can build the
 * value again: name -> {className -> bytes}.
 */
public class UniAttribute {
	protected HashMap<String, HashMap<String, byte[]>> _data = new HashMap<String, HashMap<String, byte[]>>();
	protected HashMap<String, String> cachedClassName = new HashMap<String, String>();
	protected String encodeName = "UTF-8";

	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	/**
	 * Each put replaces the whole pair stored under that name. t must not be null, because its
	 * class name is taken as the key.
	 */
	public <T> void put(String name, T t) {
		IceOutputStream _out = new IceOutputStream(0);
		_out.setServerEncoding(encodeName);
		_out.write(t, 0);
		HashMap<String, byte[]> pair = new HashMap<String, byte[]>();
		pair.put(t.getClass().getName(), IceUtil.getIceBufArray(_out.getByteBuffer()));
		_data.put(name, pair);
	}

	/**
	 * The value put under name, or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		HashMap<String, byte[]> pair = _data.get(name);
		if (pair == null) {
			return null;
		}
		// Only the first entry is used. put always stores exactly one entry per name.
		Map.Entry<String, byte[]> e = pair.entrySet().iterator().next();
		Object template;
		try {
			// "[B" is the class name of byte[], which cannot be created through newInstance, so an
			// empty array serves as its template.
			template = "[B".equals(e.getKey()) ? new byte[0] : newTemplate(e.getKey());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		IceInputStream _is = new IceInputStream(e.getValue());
		_is.setServerEncoding(encodeName);
		return (T) _is.read(template, 0, true);
	}

	/**
	 * Boxed numbers have no no-argument constructor, so zero values serve as their templates.
	 * Every other class must have a public no-argument constructor.
	 */
	private static Object newTemplate(String className) throws Exception {
		if ("java.lang.Integer".equals(className)) return Integer.valueOf(0);
		if ("java.lang.Long".equals(className)) return Long.valueOf(0L);
		if ("java.lang.Short".equals(className)) return Short.valueOf((short) 0);
		if ("java.lang.Byte".equals(className)) return Byte.valueOf((byte) 0);
		if ("java.lang.Boolean".equals(className)) return Boolean.FALSE;
		if ("java.lang.Float".equals(className)) return Float.valueOf(0f);
		if ("java.lang.Double".equals(className)) return Double.valueOf(0d);
		return Class.forName(className).newInstance();
	}

	public byte[] encode() {
		IceOutputStream _os = new IceOutputStream(0);
		_os.setServerEncoding(encodeName);
		_os.write(_data, 0);
		return IceUtil.getIceBufArray(_os.getByteBuffer());
	}

	/**
	 * Only the types in this sample entry matter: they make readMap read String keys and maps of
	 * String to byte[] as values. Tag 0 is optional here, so an empty buffer leaves _data null.
	 */
	public void decode(byte[] buffer) {
		IceInputStream _is = new IceInputStream(buffer);
		_is.setServerEncoding(encodeName);
		HashMap<String, byte[]> h = new HashMap<String, byte[]>();
		h.put("", new byte[0]);
		HashMap<String, HashMap<String, byte[]>> template = new HashMap<String, HashMap<String, byte[]>>();
		template.put("", h);
		_data = _is.readMap(template, 0, false);
	}
}
