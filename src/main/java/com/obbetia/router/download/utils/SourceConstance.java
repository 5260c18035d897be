/*
 * Builds a fixed list of video-source Website entries once, when the class loads, by pairing each
 * display name with its host by array index; icon resource ids sit alongside.
 */
package com.obbetia.router.download.utils;

import com.obbetia.router.R;
import com.obbetia.router.download.Website;

import java.util.ArrayList;
import java.util.List;

/** 
 * 存储视频源
 */
public class SourceConstance {

	public static final List<Website> WEBSITES = new ArrayList<Website>();

	public static final int[] WEB_ICON = {
											R.drawable.youku,
											R.drawable.iqiyi,
											R.drawable.letv,
											R.drawable.sohu,
											R.drawable.tencent,
											R.drawable.tudou,
											};

	private static final String[] WEB_NAMES = {
											"优酷", 
											"爱奇艺", 
											"乐视网",
											"搜狐视频", 
											"腾讯视频",
										 };
	private static final String[] WEB_URLS = {
										"m.youku.com", 
										"www.iqiyi.com", 
										"www.letv.com", 
										"tv.sohu.com",
										"v.qq.com",
										 };

	static {
		
		// Bounded by WEB_URLS, so WEB_NAMES needs at least as many entries or the static
		// initializer throws; five of each give five websites, and WEB_ICON is not read here.
		for (int i = 0; i < WEB_URLS.length; i++) {
			Website website = new Website();
			website.name = WEB_NAMES[i];
			website.url = WEB_URLS[i];
			WEBSITES.add(website);
		}
	}

}
