package com.obbetia.ice.codec;

import java.util.Collection;
import java.util.Map;

/**
 * Debug text of a struct: one "name: value" line per field, nested values indented by level.
 */
public class IceDisplayer {
	private StringBuilder sb;
	private int _level;

	public IceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this._level = level;
	}

	/**
	 * Indents with one tab per level. A null name writes only the indent, which closing brackets
	 * and unnamed elements use.
	 */
	private void ps(String fieldName, int level) {
		for (int i = 0; i < level; ++i) {
			sb.append('\t');
		}
		if (fieldName != null) {
			sb.append(fieldName).append(": ");
		}
	}

	public IceDisplayer display(long n, String fieldName) {
		ps(fieldName, _level);
		sb.append(n).append('\n');
		return this;
	}

	public IceDisplayer display(Object o, String fieldName) {
		display(o, fieldName, _level);
		return this;
	}

	private void display(Object o, String fieldName, int level) {
		ps(fieldName, level);
		if (o instanceof IceStruct) {
			sb.append("{\n");
			((IceStruct) o).display(sb, level + 1);
			ps(null, level);
			sb.append("}\n");
		} else if (o instanceof Collection) {
			// The size comes first, so a two-element list prints "2, [" followed by one line per
			// element, one level deeper.
			sb.append(((Collection<?>) o).size()).append(", [\n");
			for (Object e : (Collection<?>) o) {
				display(e, null, level + 1);
			}
			ps(null, level);
			sb.append("]\n");
		} else if (o instanceof Map) {
			sb.append(((Map<?, ?>) o).size()).append(", {\n");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				display(e.getKey(), null, level + 1);
				// Each value sits one level below its key, two below the map.
				display(e.getValue(), null, level + 2);
			}
			ps(null, level);
			sb.append("}\n");
		} else if (o instanceof byte[]) {
			for (byte b : (byte[]) o) {
				// Bytes print as upper-case hex with no separator, so {1, -1} prints as 01FF.
				sb.append(String.format("%02X", b));
			}
			sb.append('\n');
		} else {
			// Any other value prints through its toString, and null prints as "null".
			sb.append(o).append('\n');
		}
	}
}
