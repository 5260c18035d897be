package com.obbetia.router.download.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class IOUtils {

	/** The folder downloads are saved to, "router" on the SD card (made if missing). */
	public static File getDownloadFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "router");
		// The mkdirs result is not checked, so the path is returned even when the folder could not
		// be made; checkCardState tells whether a card is there.
		folder.mkdirs();
		return folder;
	}

	/** True if the SD card is mounted; if not and showTip, says so in a toast. */
	public static boolean checkCardState(Context context, boolean showTip) {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!mounted && showTip) {
			Toast.makeText(context, "没有检测到SD卡", Toast.LENGTH_SHORT).show();
		}
		return mounted;
	}
}
