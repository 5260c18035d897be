package com.obbetia.router.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.router.R;

/**
 * A dialog at the bottom of the screen: a title, one button per item and a cancel button. Choosing
 * an item closes the sheet and reports its index and text.
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton, String title);
	}

	/**
	 * items must not be null, and the listener must not be null once there is an item.
	 * cancelListener may be null. Returns the dialog already shown.
	 */
	public static Dialog showSheet(Context context, String title, final String[] items,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dialog = new Dialog(context);
		// Must come before setContentView, or the feature request fails.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
		((TextView) layout.findViewById(R.id.sheet_title)).setText(title);
		LinearLayout list = (LinearLayout) layout.findViewById(R.id.sheet_items);
		for (int i = 0; i < items.length; i++) {
			final int which = i;
			Button item = new Button(context);
			item.setText(items[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss, unlike cancel, does not run the cancel listener, so a choice is
					// never also reported as a cancel.
					dialog.dismiss();
					actionSheetSelected.onClick(which, items[which]);
				}
			});
			list.addView(item);
		}
		layout.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the back key: runs cancelListener.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(cancelListener);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width at the bottom edge, as high as its items.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
}
