/*
 * Static helpers and shared static state for the push client. They find the device identity (a MAC
 * from a network interface, a sysfs file or a cat command) and the client IP, build a system-info
 * list with fallback values, store key–value pairs in SharedPreferences, and format time and
 * numbers. Several methods dereference mContext directly, so it must be assigned before getIp
 * (without clientIp), getPackageName, saveKeyValue or getKeyValue is called. deviceId and clientIp
 * act as caches that clear() resets to empty.
 */
package com.obbetia.mobile.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

import tordelio.EnumAccessType;

public class PushUtil {

	public static boolean Debug = true;
	public static String svcType = "101"; // 服务分类
	public static String deviceId = null; // 设备唯一识别码
	public static String screenSize = null;
	public static String modelStr = null;
	public static String typeStr = null;
	public static String chipIdStr = null; // 硬件标识码
	public static String sysVersion = null; // 系统版本路线

	/**
	 * Must be set before any method that calls getSystemService, getPackageName or
	 * getSharedPreferences through it.
	 */
	public static Context mContext;
	/**
	 * When non-empty, getIp returns it directly and skips the Wi-Fi lookup.
	 */
	public static String clientIp;
	public static String clientName;
	public static long userId;
	public static long lastUserId = 0;
	public static String sPassword = "YOUR_PASSWORD";

	public static String sysPushPackageName = "com.obbetia.tvos.push.skyos";
	public static String shareXml = "Connect_info";
	public static String TAG = "Corvin";

	/**
	 * Formats the current time with the pattern yyyy-MM-dd hh:mm; hh is the 12-hour field and the
	 * pattern has no AM/PM marker.
	 */
	public static String getTimeForLog() {
		String beginDate = System.currentTimeMillis() + "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		String sd = sdf.format(new Date(Long.parseLong(beginDate)));

		return sd;
	}

	public static int getTime() {

		// Seconds since the epoch, truncated to int.
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static byte[] stringToByte(String str) {
		// Uses the platform default charset.
		byte[] b = str.getBytes();

		return b;
	}

	public static String int2IP(long ipInt) {
		StringBuffer sb = new StringBuffer(16);
		for (int i = 3; i >= 0; i--) {
			sb = sb.insert(0, ipInt % 256);
			ipInt = ipInt / 256;
			if (i != 0)
				sb.insert(0, '.');
		}
		return sb.toString();
	}

	/**
	 * 获取设备的唯一标识(mac)
	 */
	public static String getDeviceId() {
		// A cached non-empty value is returned without a lookup. If the lookup fails, it leaves ""
		// and the next call tries again.
		if (null == deviceId || deviceId.equals("")) {
			deviceId = null;
			if (deviceId == null || deviceId.equals("000000000000")) {
				deviceId = getLocalMacAddressFromIp(mContext);
			}
		}

		Log.i(TAG, "mac mingdev = " + deviceId);

		return deviceId;
	}

	/**
	 * Returns the first line of the file, without colons and trimmed. It returns null when the
	 * file is missing or empty, because readFileLines then gives an empty list.
	 */
	public static String getMacFromFile() {
		String strPath = "/sys/class/net/wlan0/address";
		List<String> mResult = readFileLines(strPath);
		String mac = null;
		// Returns during the first pass, so only the first line is used.
		for (int i = 0; i < mResult.size(); i++) {
			mac = mResult.get(i);
			mac = mac.replace(":", "");
			mac = mac.trim();
			return mac;

		}
		return null;
	}

	/**
	 * Numbered states of the client's connection sequence: each action state is followed by a
	 * matching wait state.
	 */
	public static final int PROCESS_WAIT = 0; // 进程：等待服务调用状态
	public static final int PROCESS_GET_KEY = 1; // 进程：获得key
	public static final int PROCESS_GET_KEY_WAIT = 2; // 等待get_key验证
	public static final int PROCESS_REG_ACCOUNT = 3; // 注册账户
	public static final int PROCESS_REG_ACCOUNT_WAIT = 4; // 等待reg_account验证
	public static final int PROCESS_LOGIN = 5; // 登陆
	public static final int PROCESS_LOGIN_WAIT = 6; // 等待login验证
	public static final int PROCESS_GET_OFFLINE_MSG = 7; // 获取离线消息
	public static final int PROCESS_GET_OFFLINE_MSG_WAIT = 8; // 等待get_offline_msg验证

	public static final String ETH = "cat /sys/class/net/eth0/address";
	public static final String WLAN = "cat /sys/class/net/wlan0/address";

	/**
	 * 先尝试取WiFi MAC，取不到时返回有线MAC
	 */

	public static String getDeviceMacAddress() {
		String devices_mac = null;
		// A null result means the command printed no line or threw an IOException; only then is
		// eth0 tried.
		devices_mac = getMacBySystem(WLAN);// 先尝试WiFi
		if (null == devices_mac) {
			devices_mac = getMacBySystem(ETH);// 后尝试有线

		} else {
			Log.d(TAG, "devices mac is===>" + devices_mac);
		}
		return devices_mac;
	}

	/**
	 * 通过系统命令读取系统文件中的mac地址。
	 * 
	 * @return 硬件地址
	 */
	private static String getMacBySystem(String address) {
		String macSerial = null;
		String str = "";
		try {
			// Runs the cat command and keeps its first output line, even if that line is empty.
			// For example, "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
			java.lang.Process pp = Runtime.getRuntime().exec(address);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}

			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (macSerial != null) {
			if (macSerial.contains(":")) {
				macSerial = macSerial.replaceAll(":", "");
			}
			macSerial = macSerial.toLowerCase(Locale.ENGLISH);
		}
		Log.d(TAG, "macSerial is===>" + macSerial);
		return macSerial;
	}

	/**
	 * Never returns null. On an IOException it returns the lines read so far, which may be none.
	 */
	private static List<String> readFileLines(String strPath) {

		File file = new File(strPath);
		BufferedReader reader = null;
		List<String> mResult = new ArrayList<String>();
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				mResult.add(tempString);
			}
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return mResult;
	}

	public static EnumAccessType getAccessType() {
		return EnumAccessType.AccessType_Internet;
	}

	public static String getName() {
		return "";
	}

	public static String getIp() {
		String ipStr = "";

		if (clientIp != null && !clientIp.equals("")) {
			ipStr = clientIp;
		} else {
			// 获取wifi服务
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ipStr = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
		}

		return ipStr;
	}

	public static String getPackageName() {
		return mContext.getPackageName();
	}

	// 先得到SharePerference对象，然后调用edit方法得到editer对象，然后使用editor保存键值对即可。
	public static void saveKeyValue(String key, String value) {
		Log.d(TAG, "saveKeyValue value is===>" + value);
		Log.d(TAG, "saveKeyValue key is===>" + key);
		// Private preferences file named by shareXml; commit writes synchronously, and its boolean
		// result is ignored.
		SharedPreferences sPreferences = mContext.getSharedPreferences(shareXml, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// 取出保存的键值对时可以使用SharePerference对象的getString、getInt等方法。
	public static String getKeyValue(String key) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(shareXml, Context.MODE_PRIVATE);
		// Returns "" for a key that was never saved.
		return sPreferences.getString(key, "");
	}

	/**
	 * Always has five entries in this order. A null or empty static field is replaced by its fixed
	 * default string.
	 */
	public static ArrayList<String> getSystemInfo() { // model/version/chipid/type/screenSize

		ArrayList<String> values = new ArrayList<String>();
		// 未设置系统信息时使用写死的默认值
		if (isNull(modelStr)) {
			values.add("model_8S07");
		} else {
			values.add(modelStr);
		}
		if (isNull(sysVersion)) {
			values.add("sysVer_014.003.040");
		} else {
			values.add(sysVersion);
		}
		if (isNull(chipIdStr)) {
			values.add("chipId_MST-6A818");
		} else {
			values.add(chipIdStr);
		}
		if (isNull(typeStr)) {
			values.add("type_E780");
		} else {
			values.add(typeStr);
		}
		if (isNull(screenSize)) {
			values.add("screenSize_42l03RA");
		} else {
			values.add(screenSize);
		}
		return values;
	}

	/**
	 * 推送渠道规则接口，返回的list就是规则集合，当前没有规则，返回空集合。
	 * 
	 * @return 推送规则的集合
	 */
	public static ArrayList<String> getRids() {
		ArrayList<String> values = new ArrayList<String>();
		return values;
	}

	/**
	 * Instance method, but it resets static fields for every caller. The empty deviceId makes the
	 * next getDeviceId call look up the MAC again.
	 */
	public void clear() {
		clientIp = "";
		deviceId = "";
	}

	// 判断字符串是否为空
	private static boolean isNull(String tem) {
		if (tem == null || tem.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得本机IPv4地址所在网络接口的mac地址，失败时返回空串
	 */
	@SuppressLint("NewApi")
	public static String getLocalMacAddressFromIp(Context context) {
		String mac_s = "";
		try {
			byte[] mac;
			// getLocalIpAddress may return null. Any exception here, including a null interface or
			// hardware address, is caught and leaves the empty string. The context argument is not
			// read.
			NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
			mac = ne.getHardwareAddress();
			mac_s = byte2hex(mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac_s;
	}

	public static String byte2hex(byte[] b) {

		// Two lowercase hex digits per byte with no separators, for example {0x0A, (byte)0xFF}
		// gives "0aff". The & 0xFF stops negative bytes from expanding to eight digits.
		StringBuffer hs = new StringBuffer(b.length);
		String stmp = "";
		int len = b.length;
		for (int n = 0; n < len; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1)
				hs = hs.append("0").append(stmp);
			else
				hs = hs.append(stmp);
		}
		return String.valueOf(hs);

	}

	// 获取ip
	public static String getLocalIpAddress() {
		try {
			/**
			 * 返回当前设备所有的网络接口，以枚举的形式显示。每个网络接口可以绑定多个InetAddress IP地址。
			 * NetworkInterface封装了InetAddress列表。
			 */
			List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
			// Returns the first non-loopback IPv4 address in enumeration order. It returns null
			// when there is none or when a SocketException is thrown.
			for (NetworkInterface ni : nilist) {
				List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
				for (InetAddress address : ialist) {
					if (!address.isLoopbackAddress()) {// loopback地址，主要用于实现系统内部通信
						String hostAddress = address.getHostAddress();
						boolean isIPv4Address = InetAddressUtils.isIPv4Address(hostAddress);
						if (isIPv4Address) {
							return hostAddress;
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("Corvin", ex.toString());
		}
		return null;
	}
    /**
     * 生成一个条形码（固定种子的随机数）。
     */
	public static String getBarCode(){
		
		// With a constant seed, nextLong yields the same number on every call, so each call
		// returns the same string.
		Random ran = new Random(10000000);
		long r = ran.nextLong();

		
		
		return String.valueOf(r);
		
	}
}
