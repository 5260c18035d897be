/*
 * Round-trips values through the text forms of SkyKeyValueWriter and SkyKeyValueReader, SkyData
 * and SkyMediaItem, and through SkyZipper. TRICKY holds separators, quotes, backslashes, brackets,
 * braces, a newline and a non-ASCII character, all of which must come back unchanged.
 */
package com.obbetia.deservice1.temp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The key-value data codec of the LAN device service. */
public class SkyDataCodecTest {

	private static final String TRICKY = "a=b;c,d:\"e\"\\{f}[g]\n\u4e2d";

	@Test
	public void keyValueWriterAndReaderRoundTrip() {
		byte[] bytes = new byte[256];
		// Covers all 256 byte values, including zero and the negative ones.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
		// Includes an empty string and one made only of quotes and a comma, so list elements must
		// survive both.
		List<String> list = Arrays.asList(TRICKY, "", "\",\"");
		SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("root");
		writer.write("s", TRICKY);
		writer.write("b", bytes);
		writer.write("l", list);
		SkyKeyValueReader reader = SkyKeyValueReaderFactory.createKeyValueReader(writer.toString());
		assertEquals(TRICKY, reader.readString("s"));
		assertArrayEquals(bytes, reader.readBytes("b"));
		assertEquals(list, reader.readStringList("l"));
		// Missing keys give null for strings and lists here, while SkyData below gives 0 and false
		// for numbers and booleans.
		assertNull(reader.readString("missing"));
		assertNull(reader.readStringList("missing"));
	}

	@Test
	public void skyDataRoundTripsItsValuesThroughText() {
		SkyData inner = new SkyData();
		inner.add("x", TRICKY);
		SkyData data = new SkyData();
		data.add("s", TRICKY);
		data.add("i", 5);
		data.add("f", 2.5f);
		data.add("t", true);
		data.add("b", new byte[] { 1, 2, 3 });
		data.add("l", new ArrayList<String>(Arrays.asList("1.1", "2.2")));
		data.add("d", inner);
		SkyData back = new SkyData(data.toString());
		assertEquals(TRICKY, back.getString("s"));
		assertEquals(5, back.getInt("i"));
		assertEquals(2.5f, back.getFloat("f"), 0f);
		assertTrue(back.getBoolean("t"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getBytes("b"));
		assertEquals(Arrays.asList("1.1", "2.2"), back.getStringList("l"));
		assertEquals(TRICKY, back.getSkyData("d").getString("x"));
		assertEquals(0, back.getInt("missing"));
		assertFalse(back.getBoolean("missing"));

		SkyMediaItem item = new SkyMediaItem();
		item.name = TRICKY;
		SkyMediaItem itemBack = new SkyMediaItem(item.toString());
		assertEquals(TRICKY, itemBack.name);
		// type was never set, and after the round trip it comes back as MEDIA_ERROR.
		assertSame(SkyMediaType.MEDIA_ERROR, itemBack.type);
	}

	@Test
	public void zipperZipsAndUnzipsAndPassesOtherDataBack() throws Exception {
		byte[] text = "router router router router router".getBytes("UTF-8");
		byte[] zipped = SkyZipper.zip(text);
		// Repetitive text is used so that the zipped form can be told apart from the input.
		assertFalse(Arrays.equals(text, zipped));
		assertArrayEquals(text, SkyZipper.unzip(zipped));
		// unzip hands back the very same array when its input is not zipped data.
		assertSame(text, SkyZipper.unzip(text));
	}
}
