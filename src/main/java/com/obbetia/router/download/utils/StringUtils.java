/*
 * Collects string constants used as broadcast action names (the com.obbetia-prefixed values) and
 * as keys, including the name of the local SharedPreferences file. The class has no behavior; code
 * matches these values by string equality, so changing a value changes what any matching sender
 * and receiver see.
 */
package com.obbetia.router.download.utils;

public class StringUtils {

	/**
	 * These five are static but not final, so code can reassign them at runtime, unlike the final
	 * constants below.
	 */
	public static String REMOVE_COLLECT_ITEM = "com.obbetia.collect.remove";
	public static String REMOVE_COLLECT_WEB = "com.obbetia.collect.web.remove";
	public static String ADD_COLLECT_ITEM = "com.obbetia.collect.add";
	public static String LAST_RECORD = "com.obbetia.web.last_record";
	public static String REMOVE_HISTORY_ITEM = "com.obbetia.history.remove";

	// 广播播放，暂停，停止动作
	public static final String SERVICE_OPRATE = "service_oprate";
	// 键盘重新开始下载
	public final static String START_FINISH = "start_finish";
	public final static String APP_VERSION_CODE = "app_version_code";
	// 最后一次播放的Url
	public final static String LAST_URL = "last_url";
	public final static String LAST_URL_TITLE = "last_url_title";
	// 搜索历史
	public static final String SEARCH_HISTORY = "search_history";
	// 连接到设备的ID
	public static final String CONNECTED_DEVICE = "connected_device";
	
	/**
	 * Differs from CONNECTED_DEVICE in case and word order, so the two are distinct strings that
	 * don't match each other.
	 */
	public static final String DEVICE_CONNECTED = "DEVICE_CONNECTED";
	// 是否连接到WiFi
	public static final String DONGLE_CONNECTED_WIFI = "dongle_connected_wifi";
	/**
	 * This pair is separate from DONGLE_CONNECTED_WIFI above even though their words overlap; none
	 * of the three values equals another.
	 */
	public static final String DONGLE_WIFI_CONNECTED = "dongle_wifi_connected";
	public static final String DONGLE_WIFI_DISCONNECTED = "dongle_wifi_disconnected";

	// 第一次跳转到直播界面的提示
	public static final String DONGLE_LIVE_TIPS = "dongle_live_tips";
	// 第一次跳转到图片界面的提示
	public static final String DONGLE_PICTURE_TIPS = "dongle_live_tips";
	// 第一次跳转到PPT界面的提示
	public static final String DONGLE_PPT_TIPS = "dongle_ppt_tips";
	// 第一次跳转到音乐，电影界面的提示
	public static final String DONGLE_MUSIC_MOVIE_TIPS = "dongle_music_movie_tips";
	// 第一次点击设备的item
	public static final String CLICK_DONGLE_ITEM = "CLICK_DONGLE_ITEM";
	// 是否点击更新item
	public static final String CLICK_UPDATE_ITEM = "CLICK_UPDATE_ITEM";
	// 本地shared_preference的名字
	public static final String SHARED_PREFERENCE = "SP";
	public static final String IS_USED = "is_used";
	
	/**
	 * 已阅读过用户协议
	 */
	public static final String IS_DUTY_READ = "is_duty_read";

	/**
	 * 键盘把手机移除路由器
	 */
	public static final String KEY_WIFI_REMOVE = "key_wifi_remove";
	
	/**
	 * 登录成功
	 */
	public static final String LOGIN_SUCCESS = "com.obbetia.login_success";
	
	/**
	 * 注册成功
	 */
	public static final String REGISTER_SUCCESS = "com.obbetia.register_success";
	
	/**
	 * 修改头像成功
	 */
	public static final String MODIFY_PHOTO = "com.obbetia.modify_photo";
	
	/**
	 * 修改昵称成功
	 */
	public static final String MODIFY_NICKNAME = "com.obbetia.modify_nickname";
	
	/**
	 * 是否连接到云盘
	 */
	public static final String CLOUDTV = "SKY_CLOUDTV";
}
