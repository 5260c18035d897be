/*
 * Binds a list of PlugInfo entries to rows of a list view, inflating item_plug_list once per
 * recycled row and caching its child views in a tagged ViewHolder. getView picks the row icon from
 * the plug ID, fills in the name and detail text, and shows the install-state image only when the
 * state is "installed". setmPlugList replaces the backing list, but the adapter does not notify
 * the view of the change itself.
 */
package com.obbetia.router.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.router.R;
import com.obbetia.router.model.PlugInfo;

import java.util.ArrayList;

public class PlugAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list appear on the next getView.
	 */
	private ArrayList<PlugInfo> mPlugList;
	private Context mContext = null;

	public PlugAdapter(Context context, ArrayList<PlugInfo> plugList) {
		mContext = context;
		mPlugList = plugList;
	}

	/**
	 * The view shows the new list only after notifyDataSetChanged or another relayout.
	 */
	public void setmPlugList(ArrayList<PlugInfo> mPlugList) {
		this.mPlugList = mPlugList;
	}

	@Override
	public int getCount() {
		return mPlugList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlugList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they change when entries are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PlugInfo tempPlug;
		// A null convertView means a fresh row; otherwise the holder saved as its tag avoids
		// repeating the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_plug_list, null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.plug_icon);
			holder.mName = (TextView) convertView.findViewById(R.id.plug_name);
			holder.mInfo = (TextView) convertView
					.findViewById(R.id.plug_detail);
			holder.mInstallState = (ImageView) convertView
					.findViewById(R.id.plug_install_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		tempPlug = mPlugList.get(position);
		if (mPlugList.size() > 0 && tempPlug != null) {
			// A null detail leaves the TextView with whatever text the recycled row held.
			if (tempPlug.getPlugDetailInfo() != null) {
				holder.mInfo.setText(tempPlug.getPlugDetailInfo());

			}
			// Icons are set only for named plugs; a null or unknown ID falls through to the
			// generic plugin icon.
			if (tempPlug.getPlugName() != null) {
				holder.mName.setText(tempPlug.getPlugName());
				/* 显示各个相关的图标 */
				if ("1".equals(tempPlug.getPlugID())) {
					holder.mIcon.setImageResource(R.drawable.minitv);
					// Plug "1" highlights the first two characters starting at "下载" in its detail
					// text: black, bold and 1.2 times larger. Spans are applied only when the
					// detail text is present and contains that word.
					int start = tempPlug.getPlugDetailInfo() == null ? -1
							: tempPlug.getPlugDetailInfo().indexOf("下载");
					// For example, if the word starts at index 3, each span covers characters 3 up
					// to but not including 5.
					if (start >= 0) {
						SpannableString ss = new SpannableString(
								tempPlug.getPlugDetailInfo());
						ss.setSpan(new ForegroundColorSpan(Color.BLACK), start,
								start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// INCLUSIVE_EXCLUSIVE makes text inserted at the span start take the
						// larger size, unlike the two spans above.
						ss.setSpan(new RelativeSizeSpan(1.2f), start, start + 2,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.mInfo.setText(ss);
					}

				} else if ("wifi_adjust".equals(tempPlug.getPlugID())) {
					holder.mIcon.setImageResource(R.drawable.wifi_adjust);

				} else if ("wifi_switch".equals(tempPlug.getPlugID())) {
					holder.mIcon.setImageResource(R.drawable.wifi_timeswitch);
				} else if ("router_restart".equals(tempPlug.getPlugID())) {
					holder.mIcon.setImageResource(R.drawable.wifi_restart);

				} else {

					holder.mIcon.setImageResource(R.drawable.plugin);
				}
			}
			// Any state other than "installed", including null, hides the indicator.
			if ("uninstalled".equals(tempPlug.getPlugInstallState())) {

				holder.mInstallState.setVisibility(View.GONE);
			} else if ("installed".equals(tempPlug.getPlugInstallState())) {
				holder.mInstallState.setVisibility(View.VISIBLE);
			} else {
				holder.mInstallState.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView mIcon;
		private TextView mName;
		private TextView mInfo;
		private ImageView mInstallState;
	}

}
