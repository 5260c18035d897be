/*
 * Holds one discovered device and converts it between text forms. createDevice(data, sp) reads a
 * search reply through SRTDEData, toString writes the device as JSON, and createDevice(text) reads
 * that JSON back, rebuilding the ServicePoint from "point". Service names arrive as one
 * comma-separated string that initService splits, the IP is copied from the point's spDesc, and
 * init can later overwrite name, type and IP.
 */
package com.obbetia.deservice1.api;

import com.obbetia.deservice1.SRTDEData;
import com.obbetia.deservice1.data.ServicePoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
	private ServicePoint mPoint;
	private String mName;
	private String mVersion;
	/**
	 * Only initService adds to this list, and getService returns this same list, so changes made
	 * by callers show up here.
	 */
	private List<String> mService = new ArrayList<String>();
	private String mIp;
	private String mType;
	private String mDevinfo;

	public List<String> getService() {
		return mService;
	}

	private Device() {

	}

	/**
	 * sp must not be null, because the IP is read from sp.spDesc.
	 */
	public Device(String name, String version, String servicename,
			String type, String info, ServicePoint sp) {
		mPoint = sp;
		mName = name;
		mVersion = version;
		initService(servicename);
		mIp = mPoint.spDesc;
		mType = type;
		mDevinfo = info;
	}

	/**
	 * Returns null unless type is "search" and cmd is "FINDSP"; the device fields come from a
	 * second record held as text under "param".
	 */
	public static Device createDevice(String data, ServicePoint sp) {
		Device device = null;
		SRTDEData spData = new SRTDEData(data);
		String type = spData.getStringValue("type");
		if ("search".equals(type)) {
			String cmd = spData.getStringValue("cmd");
			if ("FINDSP".equals(cmd)) {
				String param = spData.getStringValue("param");
				SRTDEData spParam = new SRTDEData(param);
				String nameParam = spParam.getStringValue("name");
				String versionParam = spParam.getStringValue("version");
				String servicesnameParam = spParam
						.getStringValue("servicesName");
				String typeParam = spParam.getStringValue("deviceType");
				String devinfoParam = spParam.getStringValue("devinfo");
				device = new Device(nameParam, versionParam, servicesnameParam,
						typeParam, devinfoParam, sp);
			}
		}
		return device;
	}

	/**
	 * Each key is read in its own try, so a missing key is logged and that field stays null; the
	 * result is null when the text is not JSON or has no "point".
	 */
	public static Device createDevice(String text) {
		Device device = null;
		JSONObject json = null;
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			String point = null;
			try {
				point = json.getString("point");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String name = null;
			try {
				name = json.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String version = null;
			try {
				version = json.getString("version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String servicename = null;
			try {
				// toString writes the service list under "servicesName", as the list's text "[a, b]".
				servicename = json.getString("servicesName");
				// Drops the first and last characters and the space after each comma, so "[tv,
				// dlna]" becomes "tv,dlna"; "[]" or any shorter text gives null.
				servicename = servicename.length() > 2
						? servicename.substring(1, servicename.length() - 1).replace(", ", ",") : null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String type = null;
			try {
				type = json.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String devinfo = null;
			try {
				devinfo = json.getString("devinfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (point != null) {
				device = new Device(name, version, servicename, type, devinfo,
						ServicePoint.createFromString(point));
			}
		}
		return device;
	}

	/**
	 * The "ip" key is written, but createDevice(text) does not read it and takes the IP from the
	 * point's spDesc.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("point", mPoint.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("name", mName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("version", mVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("servicesName", mService);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("ip", mIp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("type", mType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("devinfo", mDevinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Appends without clearing, so two calls keep both sets of names; pieces are not trimmed, so
	 * "a, b" adds "a" and " b".
	 */
	public void initService(String servicename) {
		if (servicename != null) {
			String[] temp = servicename.split(",");
			for (int i = 0; i < temp.length; i++) {
				mService.add(temp[i]);
			}
		}
	}

	public void init(String info) {

		String[] temp = info.split("\\|");
		if (temp.length == 1) {
			mIp = temp[0];
		}
		if (temp.length == 3) {
			if (!temp[0].equals("")) {
				mName = temp[0];
			}
			if (!temp[1].equals("")) {
				mType = temp[1];
			}
			if (!temp[2].equals("")) {
				mIp = temp[2];
			}
		}
	}

	public ServicePoint getPoint() {
		return mPoint;
	}

	public String getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}

	public String getIp() {
		return mIp;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getDevinfo() {
		return mDevinfo;
	}
}
