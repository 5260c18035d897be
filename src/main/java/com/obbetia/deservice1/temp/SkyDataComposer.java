package com.obbetia.deservice1.temp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据组合器: collects key-value pairs into one JSON text that SkyDataDecomposer reads back.
 * Strings and lists are kept as JSON strings and arrays, bytes as Base64 text, so any character in
 * a value survives the round trip.
 */
public class SkyDataComposer
{
	private JSONObject values = new JSONObject();

	public void addValue(String key, String value)
	{
		put(key, value);
	}

	public void addValue(String key, byte[] value)
	{
		// Bytes are stored as Base64 text, which getBytesValue decodes back.
		put(key, Base64.encodeToString(value));
	}

	public void addValue(String key, List<String> value)
	{
		// A list becomes a JSON array, which getStringListValue reads element by element.
		put(key, new JSONArray(value));
	}

	private void put(String key, Object value)
	{
		try
		{
			// A failed put is only printed, so that pair is left out of the composed text.
			values.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
