package com.obbetia.router.results;

/**
 * The account's user info, one field per key of the reply (UserInfoParser).
 */
public class SkyUserInfo {
	/**
	 * Field names match the reply's keys, so renaming a field breaks its binding.
	 */
	public String address, avatar, birthday, corp, education_grade, email, gender, idcard, line,
			mobile, nick_name, occupation, open_id, postcode, qq, region, region_id, revenue,
			score, sky_id, skype, slogan, tel1, tel2, visit_num, wechat, weibo;
}
