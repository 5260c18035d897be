/*
 * Holds the outcome of one REST call: either an error code with message, or the raw response
 * object with the default code 200 and an empty message. The to* converters read that response
 * through SkyJSONUtil and return a default (0, 0.0, false, "" or null) when it is null or its text
 * is empty. toDate, toList, toResultList and toObject all start from the toString result, which is
 * the response text parsed as a String, and then parse that text further.
 */
package com.obbetia.webSDK.webservice;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.base.ResultList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class RestCallResult {
	/**
	 * Local codes outside the HTTP status range, so callers can tell socket timeouts (600), other
	 * exceptions (700) and missing sessions (800) apart from server statuses.
	 */
	public static final int SocketTimeOutErrorCode = 600;
	public static final int OtherErrorCode = 700;
	public static final int NoSessionErrorCode = 800;
	// 调用结果
	protected RestCallResult() {
	}

	/**
	 * Shared placeholder returned when a call was handed to a background thread; it has code 200
	 * and no object, so the real result arrives only through the callback listener.
	 */
	static RestCallResult NULL = new RestCallResult() {
	};

	/**
	 * Stays 200 for results built from a response object; only the two-argument constructor sets
	 * an error.
	 */
	private int errorCode = 200;
	private String errorMessage = "";
	private Object nodeObject;

	public RestCallResult(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public RestCallResult(Object nodeObject) {
		this.nodeObject = nodeObject;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Object getObject() {
		return nodeObject;
	}

	@Override
	public String toString() {
		String str = "";
		if ((nodeObject != null) && (!nodeObject.toString().equals("")))
			str = SkyJSONUtil.getInstance().parseObject(nodeObject.toString(), String.class);
		return str;
	}

	public int toInt() {
		int val = 0;
		if ((nodeObject != null) && (!nodeObject.toString().equals("")))
			val = SkyJSONUtil.getInstance().parseObject(nodeObject.toString(), int.class).intValue();
		return val;
	}

	public float toFloat() {
		float val = 0.0F;
		if ((nodeObject != null) && (!nodeObject.toString().equals("")))
			val = SkyJSONUtil.getInstance().parseObject(nodeObject.toString(), float.class).floatValue();
		return val;
	}

	public boolean toBoolean() {
		boolean val = false;
		if ((nodeObject != null) && (!nodeObject.toString().equals(""))) {
			String str = nodeObject.toString();

			// Digit-only text is read as a count, so "3" gives true and "0" gives false; anything
			// else, including "-1", goes to the JSON boolean parse, and a digit string beyond int
			// range makes parseInt throw NumberFormatException.
			Pattern pattern = Pattern.compile("[0-9]*");

			if (pattern.matcher(str).matches()) {
				int intVal = Integer.parseInt(str);
				if (intVal > 0)
					val = true;
			} else {
				val = SkyJSONUtil.getInstance().parseObject(str, boolean.class).booleanValue();
			}
		}
		return val;
	}

	public Date toDate() {
		// The date-time pattern is tried first and the date-only pattern second, because parsing
		// text without the time part against the longer pattern fails and yields null.
		Date thisDate = toDate("yyyy-MM-dd HH:mm:ss");
		if (thisDate == null) {
			thisDate = toDate("yyyy-MM-dd");
		}
		return thisDate;
	}

	public Date toDate(String format) {
		Date thisDate = null;
		String strDate = toString();
		if (!strDate.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			try {
				// A ParseException is swallowed and leaves null, which is what lets the
				// no-argument toDate fall through to its next pattern.
				thisDate = sdf.parse(strDate);
			} catch (ParseException e) {
			}
		}
		return thisDate;
	}

	public <T> List<T> toList(Class<T> c) throws Exception {
		List<T> objects;
		if ((nodeObject != null) && (!nodeObject.toString().equals(""))) {
			String jsonStr = toString();
			objects = SkyJSONUtil.getInstance().parseArray(jsonStr, c);
		} else {
			objects = null;
		}
		return objects;
	}

	public <T> ResultList<T> toResultList(Class<T> c) throws Exception {
		ResultList<T> objects;
		if ((nodeObject != null) && (!nodeObject.toString().equals(""))) {
			String jsonStr = toString();
			// The anonymous TypeReference subclass, given c as the actual type argument, lets the
			// parser resolve T inside ResultList<T> at runtime despite erasure.
			objects = SkyJSONUtil.getInstance().parseObject(jsonStr, new TypeReference<ResultList<T>>(c) {
			});
		} else {
			objects = null;
		}
		return objects;
	}

	public <T> T toObject(Class<T> c) throws Exception {
		T object;
		if ((nodeObject != null) && (!nodeObject.toString().equals(""))) {
			String jsonStr = toString();
			// A reply wrapped in brackets is stripped to its inner text, so a one-element array
			// such as [{"a":1}] is parsed as the object {"a":1}.
			if ((jsonStr.startsWith("[")) && (jsonStr.endsWith("]"))) {
				jsonStr = jsonStr.substring(1, jsonStr.length() - 1);
			}
			object = SkyJSONUtil.getInstance().parseObject(jsonStr, c);
		} else {
			object = null;
		}
		return object;
	}
}
