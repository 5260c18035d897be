package com.obbetia.deservice1.temp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分解器: reads the text SkyDataComposer writes. A missing key gives null; text that is not
 * such data reads as empty.
 */
public class SkyDataDecomposer
{
	private JSONObject values;

	public SkyDataDecomposer(String source)
	{
		try
		{
			values = new JSONObject(source);
		}
		catch (JSONException e)
		{
			// Text that does not parse becomes an empty object, so every getter then returns null.
			values = new JSONObject();
		}
	}

	public String getStringValue(String key)
	{
		// The fallback is null, so a missing key gives null; a value stored as a number or boolean
		// comes back as its text.
		return values.optString(key, null);
	}

	public byte[] getBytesValue(String key)
	{
		String value = getStringValue(key);
		// Text that is not Base64 throws IllegalArgumentException here instead of giving null.
		return (value == null) ? null : Base64.decode(value);
	}

	public List<String> getStringListValue(String key)
	{
		JSONArray array = values.optJSONArray(key);
		if (array == null)
		{
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
		{
			// Elements that are not strings come back as their text form.
			list.add(array.optString(i));
		}
		return list;
	}
}
