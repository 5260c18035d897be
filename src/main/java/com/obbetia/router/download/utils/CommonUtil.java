package com.obbetia.router.download.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Texts of the download lists.
 */
public class CommonUtil {

	/** A speed in bytes per second, e.g. "1.50K/s". */
	public static String computeDownloadSpeed(int speed) {
		return covertTo(speed) + "/s";
	}

	/** A byte count in its unit, e.g. 1536 gives "1.50K". */
	public static String covertTo(long size) {
		return UtilClass.computeLength(size);
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String format(long time) {
		// A new formatter each call, because SimpleDateFormat is not thread-safe. Uses the
		// device's time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
