/*
 * Static helpers for an Android app: they pick storage folders, format sizes and durations, and
 * read package, device and Wi-Fi details. Every folder getter starts from getDir, which makes an
 * "obbetia" folder on external storage, then creates its own subfolder under it. getRotateFile and
 * getAppDir fall back to "/flash/obbetia" when hasFlash finds that location writable, and
 * otherwise to the app's internal files folder. No state is shared apart from the name constants.
 */
package com.obbetia.router.download.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.UUID;

public class UtilClass {

	public static final String DIR = "obbetia";
	public static final String Vedio_DIR = "vedio";
	public static final String App_DIR = "app";
	public static final String TEMP_DIR = ".temp";
	public static final String ROTATE_DIR = ".rotate";
	public static final String ROTATE_FILE = "rotate.jpg";

	public static class Config {
		/** WIFI SSID */
		public String ssid;
		/** WIFI PWD */
		public String pwd;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
	 * 4.5 + 0.5 = 5.0, so 5.
	 */
	public static int dip2px(Context context, float dpValue) {// 把dip为单位的值转化为像素值
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Keeps the same +0.5 offset as dip2px but returns it without truncation, so 3dp at density
	 * 1.5 gives 5.0, not 4.5.
	 */
	public static float dip2pxFloat(Context context, float dpValue) {// 把dip为单位的值转化为像素值
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * Returns null when the shared external "obbetia" folder is unavailable; there is no fallback
	 * location here.
	 */
	public static File getTempDir() {
		File temp = null;
		File dir = getDir();
		if (dir != null && dir.exists()) {
			temp = new File(dir, TEMP_DIR);
			// The mkdir result is not checked, so the returned path may still not exist; callers
			// should check exists().
			if (!temp.exists()) {
				temp.mkdir();
			}
		}
		return temp;
	}

	/**
	 * Tries three places in order: external obbetia/.rotate, then /flash/obbetia/.rotate if
	 * hasFlash succeeds, then the internal files folder's obbetia/.rotate. It returns the path of
	 * rotate.jpg inside the chosen folder but does not create the file.
	 */
	public static File getRotateFile(Context context) {
		File temp = null;
		File dir = getDir();
		if (dir != null && dir.exists()) {
			temp = new File(dir, ROTATE_DIR);
			if (!temp.exists()) {
				temp.mkdir();
			}
		}
		// Also reached when the external root exists but .rotate could not be made, not only when
		// external storage is missing.
		if (temp == null || !temp.exists()) {
			if (hasFlash()) {
				File flash = new File("/flash/" + DIR);
				if (!flash.exists()) {
					flash.mkdir();
				}
				temp = new File(flash, ROTATE_DIR);
				if (!temp.exists()) {
					temp.mkdir();
				}
			} else {
				File flash = new File(context.getFilesDir(), DIR);
				if (!flash.exists()) {
					flash.mkdir();
				}
				temp = new File(flash, ROTATE_DIR);
				if (!temp.exists()) {
					temp.mkdir();
				}
			}
		}
		File rotate = null;
		if (temp != null && temp.exists()) {
			rotate = new File(temp, ROTATE_FILE);
		}
		return rotate;
	}

	/**
	 * Has no fallback, so it returns null whenever getDir does.
	 */
	public static File getVedioDir() {
		File vedio = null;
		File dir = getDir();
		if (dir != null && dir.exists()) {
			vedio = new File(dir, Vedio_DIR);
			if (!vedio.exists()) {
				vedio.mkdir();
			}
		}
		return vedio;
	}

	/**
	 * Same as getAppDir except that it has no internal-storage fallback, so it returns null when
	 * neither external storage nor /flash is usable; context is not read.
	 */
	public static File getDownloadDir(Context context) {
		File app = null;
		File dir = getDir();
		if (dir != null && dir.exists()) {
			app = new File(dir, App_DIR);
			if (!app.exists()) {
				app.mkdir();
			}
		} else {
			if (hasFlash()) {
				File flash = new File("/flash/" + DIR);
				if (!flash.exists()) {
					flash.mkdir();
				}
				app = new File(flash, App_DIR);
				if (!app.exists()) {
					app.mkdir();
				}
			}
		}
		return app;
	}

	/**
	 * With the internal files folder as the last fallback, this always returns a non-null File,
	 * though mkdir failures are not reported.
	 */
	public static File getAppDir(Context context) {
		File app = null;
		File dir = getDir();
		if (dir != null && dir.exists()) {
			app = new File(dir, App_DIR);
			if (!app.exists()) {
				app.mkdir();
			}
		} else {
			if (hasFlash()) {
				File flash = new File("/flash/" + DIR);
				if (!flash.exists()) {
					flash.mkdir();
				}
				app = new File(flash, App_DIR);
				if (!app.exists()) {
					app.mkdir();
				}
			} else {
				File flash = new File(context.getFilesDir(), DIR);
				if (!flash.exists()) {
					flash.mkdir();
				}
				app = new File(flash, App_DIR);
				if (!app.exists()) {
					app.mkdir();
				}
			}
		}
		return app;
	}

	/**
	 * Checks writability by creating and then deleting a probe file. It returns false if the file
	 * already exists (createNewFile returns false) or if creation throws.
	 */
	private static boolean hasFlash() {
		boolean flag = false;
		String path = "/flash/test.dat";
		File test = new File(path);
		try {
			if (test.createNewFile()) {
				flag = true;
				test.delete();
			}
		} catch (IOException e) {
		}
		return flag;
	}

	/**
	 * Returns null when the external storage root does not exist; mkdir failure is not reported,
	 * so callers re-check exists().
	 */
	public static File getDir() {
		File dir = null;
		if (Environment.getExternalStorageDirectory().exists()) {
			dir = new File(Environment.getExternalStorageDirectory(), DIR);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}

		return dir;
	}

	/**
	 * Counts whole divisions by 1024 to choose the unit, then scales and prints two decimals, e.g.
	 * 1536 → one division → 1536/1024 = 1.5 → "1.50K"; 500 → "500.00Byte".
	 */
	public static String computeLength(long length) {
		long temp = length;
		int logUnit = 0;
		double unitLength;
		String l;
		while (((temp /= 1024)) > 0) {
			logUnit++;
		}
		unitLength = length / Math.pow(1024, logUnit);
		DecimalFormat dcmFmt = new DecimalFormat("0.00");
		l = dcmFmt.format(unitLength);
		String unit = "Byte";
		switch (logUnit) {
		case 0:
			unit = "Byte";
			break;
		case 1:
			unit = "K";
			break;
		case 2:
			unit = "M";
			break;
		case 3:
			unit = "G";
			break;
		}
		return l + unit;
	}

	/**
	 * Splits millis into days, hours, minutes, seconds and millis by subtracting each larger part.
	 * For example, 3723250 with needDay false and needMills true gives 1h 2m 3s 250ms →
	 * "01:02:03.250".
	 */
	public static String millisTimeToDotFormat(long millis, boolean needDay,
			boolean needMills) {
		long sec = 1000;
		long min = sec * 60;
		long hour = min * 60;
		long day = hour * 24;

		long days = millis / day;
		long hours = (millis - days * day) / hour;
		long mins = (millis - days * day - hours * hour) / min;
		long secs = (millis - days * day - hours * hour - mins * min) / sec;
		long millss = millis - days * day - hours * hour - mins * min - secs
				* sec;
		String strDay, strHour, strMin, strSec, strMills, tmpForDay, tmpForMills;
		if (days < 10) {
			strDay = "0" + days;
		} else {
			strDay = days + "";
		}
		if (hours < 10) {
			strHour = "0" + hours;
		} else {
			strHour = hours + "";
		}
		if (mins < 10) {
			strMin = "0" + mins;
		} else {
			strMin = mins + "";
		}
		if (secs < 10) {
			strSec = "0" + secs;
		} else {
			strSec = secs + "";
		}
		if (millss < 100) {
			strMills = "0" + millss;
		} else {
			strMills = millss + "";
		}
		if (needDay) {
			tmpForDay = strDay + ":";
		} else {
			tmpForDay = "";
		}
		if (needMills) {
			tmpForMills = "." + strMills;
		} else {
			tmpForMills = "";
		}
		if (needDay) {
			return tmpForDay + strHour + ":" + strMin + ":" + strSec
					+ tmpForMills;
		} else {
			// Without days, a zero hour field is dropped, so 123250 ms gives "02:03.250".
			if (strHour.equals("00")) {
				return strMin + ":" + strSec + tmpForMills;
			} else {
				return strHour + ":" + strMin + ":" + strSec + tmpForMills;
			}
		}
	}

	/**
	 * Returns -1 if the package manager cannot find this app's own package.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * Returns true as soon as any char falls in 0x4E00–0x9FBB; an empty string gives false.
	 */
	public final static boolean isChineseCharacter(String chineseStr) {
		char[] charArray = chineseStr.toCharArray();
		boolean temp = false;
		for (int i = 0; i < charArray.length; i++) {
			if ((charArray[i] >= 0x4e00) && (charArray[i] <= 0x9fbb)) {
				temp = true;
				break;
			}
		}
		return temp;
	}

	/**
	 * Packs hash codes into a UUID: the ANDROID_ID hash forms the high 64 bits, and the device-id
	 * hash shifted left 32 ORed with the SIM serial hash forms the low bits. Concatenating with ""
	 * turns any null source into the text "null" before hashing.
	 */
	public static String getMyUUID(Context context) {

		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();

		return uniqueId;
	}

	/**
	 * WifiInfo reports UTF-8 SSIDs wrapped in double quotes; these are stripped only when the
	 * string is longer than two chars, e.g. "\"Home\"" becomes "Home". Returns null when there is
	 * no connection info.
	 */
	public static String getWifiSSid(Context context) {
		String ssid = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
			if (ssid != null && ssid.length() > 2 && ssid.startsWith("\"")
					&& ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
		}
		return ssid;
	}
}
