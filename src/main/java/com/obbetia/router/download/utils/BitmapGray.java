package com.obbetia.router.download.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Icons that turn grey while pressed.
 */
public class BitmapGray {

	/** The drawable resource as such an icon; null if it is no bitmap. */
	public static Drawable getPhotoDrawable(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// decodeResource gives null for resources that are not bitmaps, such as XML drawables.
		return bitmap == null ? null : getPhotoDrawable(context, bitmap);
	}

	public static Drawable getPhotoDrawable(Context context, Bitmap bitmap) {
		// A new bitmap of the same size; the original stays the normal-state image.
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 removes colour but keeps alpha, so transparent edges stay transparent.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		StateListDrawable drawable = new StateListDrawable();
		// Order matters: the first matching state wins, and the empty set matches every state, so
		// it must be added last.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(context.getResources(), gray));
		drawable.addState(new int[] {}, new BitmapDrawable(context.getResources(), bitmap));
		return drawable;
	}
}
