/*
 * Wraps a JSONObject as a key/value message. It is built empty, parsed from a string or bytes, or
 * wrapped around an existing object. Typed getters return a fallback when the key is missing or of
 * the wrong type: null, Integer.MIN_VALUE, false or NaN. The services set keys such as "action",
 * "type" and "value" and send the toByteArray result.
 */
package com.obbetia.deservice1;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTDEData {
    private JSONObject spString = null;

    public SRTDEData() {
        spString = new JSONObject();
    }

    public JSONObject getObject() {
        return spString;
    }

    /**
     * A parse failure leaves an empty object instead of throwing.
     */
    public SRTDEData(String data) {
        spString = new JSONObject();
        try {
            spString = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SRTDEData(JSONObject data) {
        spString = data;
    }

    /**
     * Returns null when the text is not a JSON array; elements that are not objects are skipped.
     */
    static public List<SRTDEData> createList(String listStr) {
        JSONArray arr = null;
        try {
            arr = new JSONArray(listStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<SRTDEData> list = null;
        if (arr != null) {
            list = new ArrayList<SRTDEData>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = null;
                try {
                    object = arr.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    list.add(new SRTDEData(object));
                }
            }
        }
        return list;
    }

    /**
     * Each entry's own JSONObject is put into the array.
     */
    static public String createListString(List<SRTDEData> data) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            SRTDEData td = data.get(i);
            arr.put(td.getObject());
        }
        return arr.toString();
    }

    /**
     * Decodes the first dataLen bytes with the platform default charset.
     */
    public SRTDEData(byte[] data, int dataLen) {
        // With a dataLen larger than the array, this throws StringIndexOutOfBoundsException before
        // any parsing.
        String jsonStr = new String(data, 0, dataLen);
        spString = new JSONObject();
        try {
            spString = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's org.json getString coerces non-string values, so the integer 1 stored as key1
     * reads back as "1"; a missing key gives null.
     */
    public String getStringValue(String key) {
        String value = null;
        if (spString != null) {
            try {
                value = spString.getString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    public boolean hasValue(String key) {
        return spString.has(key);
    }

    public void removeValue(String key) {
        spString.remove(key);
    }

    /**
     * Integer.MIN_VALUE marks a missing or non-numeric key, so a stored MIN_VALUE cannot be told
     * apart from it.
     */
    public int getIntValue(String key) {
        int value = Integer.MIN_VALUE;
        if (spString != null) {
            try {
                value = spString.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public boolean getBooleanValue(String key) {
        boolean value = false;
        if (spString != null) {
            try {
                value = spString.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public double getDoubleValue(String key) {
        double value = Double.NaN;
        if (spString != null) {
            try {
                value = spString.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public void addValue(String key, String value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, int value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list is stored as an empty string, not as an empty array.
     */
    public void addValue(String key, List<String> list) {
        if (list != null) {
            JSONArray valueArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                try {
                    valueArray.put(i, list.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            addValue(key, valueArray);
        } else {
            addValue(key, "");
        }
    }

    public void addValue(String key, JSONArray value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, boolean value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, float value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addValue(String key, double value) {
        if (spString != null) {
            try {
                spString.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" only when no object is held, and null if serializing throws; in that case
     * toByteArray throws NullPointerException.
     */
    public String toString() {
        String string = "";
        if (spString != null) {
            try {
                string = spString.toString();
            } catch (Exception e) {
                string = null;
            }
        }
        return string;
    }

    public byte[] toByteArray() {
        return toString().getBytes();
    }

    /**
     * Writes an int, a boolean and a double, then parses the text back and reads key1 as a string.
     */
    static public void main(String[] args) {
        SRTDEData data = new SRTDEData();
        data.addValue("key1", 1);
        data.addValue("key2", false);
        data.addValue("key3", (double) 0.01);

        Log.i("hq", "data.toString()" + data.toString());

        SRTDEData data1 = new SRTDEData(data.toString());
        System.out.println(data1.getStringValue("key1"));
    }
}
