package com.obbetia.router.download.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images kept on the SD card (UtilClass.getTempDir()), one file per URL; nothing is kept without
 * a card.
 */
public class ImageFileCache {

	public Bitmap getImage(String url) {
		File file = file(url);
		// decodeFile gives null for a file it cannot decode.
		return file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		File file = file(url);
		if (file == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File file(String url) {
		File dir = UtilClass.getTempDir();
		// The name is the hex of url.hashCode(); for example, a hash of -1 gives "ffffffff.cache".
		// Two URLs with the same hash share one file.
		return dir == null ? null : new File(dir, Integer.toHexString(url.hashCode()) + ".cache");
	}
}
