package com.obbetia.router.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

public class CommonUtil {

	public static boolean isNumeric(String str) {
		// matches needs the whole string to fit. An empty string gives false and null throws.
		return str.matches("[0-9]+");
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits, a 1 then 3 to 9, e.g. 13812345678. A leading + or any spaces give false.
		return mobile.matches("1[3-9][0-9]{9}");
	}

	public static boolean isEmail(String email) {
		// \w covers letters, digits and underscore. The domain needs at least one dot, so "a@b"
		// gives false.
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** The app's versionName, "" if the package can't be read. */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, a missing part counting 0: &gt; 0 when the
	 * server's is newer, 0 when equal, &lt; 0 when older. Throws on a part that is no number.
	 */
	public static int compareVersion(String server, String local) {
		// An empty version splits to one empty part, which parseInt rejects.
		String[] s = server.trim().split("\\.");
		String[] l = local.trim().split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			// Example: "1.10" against "1.9" gives 1, since 10 > 9; "1.0" against "1" gives 0.
			int a = i < s.length ? Integer.parseInt(s[i]) : 0;
			int b = i < l.length ? Integer.parseInt(l[i]) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	/** The phone's Wi-Fi IPv4 address, dotted. */
	public static String getIpAdress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return intToIp(wm.getConnectionInfo().getIpAddress());
	}

	/** The gateway of the Wi-Fi's DHCP lease, dotted; null without one. */
	public static String getGatewayAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int gateway = wm.getDhcpInfo() == null ? 0 : wm.getDhcpInfo().gateway;
		return gateway == 0 ? null : intToIp(gateway);
	}

	private static String intToIp(int ip) {
		// The lowest byte is the first octet: 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** A MAC as a device id: separators dropped, upper case ("a0:b1:.." gives "A0B1.."). */
	public static String formateMac(String mac) {
		// Both ':' and '-' are removed, so "a0-b1" and "a0:b1" give the same id.
		return mac.replaceAll("[:-]", "").toUpperCase();
	}

	public static boolean getIsWifiNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false, the same as a mobile link.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** True if the text holds a Chinese character. */
	public static boolean isObatainChinese(String str) {
		// The range is U+4E00 to U+9FA5. Any line break makes the result false, since . does not
		// match one.
		return str.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/** True if every character is Chinese. */
	public static boolean isAllChinese(String str) {
		// An empty string gives false. Chinese punctuation such as "，" lies outside the range.
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/** Where the app's own APK is downloaded: the SD card if mounted, else the cache dir. */
	public static String getDownloadPath(Context context) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getCacheDir();
		// The file name is fixed, so each download overwrites the last one.
		return dir.getAbsolutePath() + File.separator + "RouterPie.apk";
	}

	public static String formatSize(long size, Context context) {
		// Units and decimal places follow formatFileSize for the context's locale.
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * True when sub occurs exactly three times in str: an smb path without its "smb://" that ends
	 * in a folder right under the share ("host/share/folder/" or "/share/folder/").
	 */
	public static boolean countStr(String str, String sub) {
		// Counts non-overlapping matches: "h/s/f/" without "/" is 3 shorter, 3 / 1 = 3, so true.
		// An empty sub divides by zero and throws.
		return (str.length() - str.replace(sub, "").length()) / sub.length() == 3;
	}
}
