/*
 * Fills a SkyUserInfo from a user profile JSON object by copying 27 keys by name into its string
 * fields, and returns it in a CommonResult of type 3.
 */
package com.obbetia.router.parsers;

import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.SkyUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends ResponseParser {

	@Override
	public ParsedResult parseResult(JSONObject result) {
		return parseResultInternal(result);
	}
	
	private ParsedResult parseResultInternal(JSONObject result) {
		CommonResult commonResult = new CommonResult();
		if (result != null) {
			try {
				// All 27 keys are required: the first one missing makes getString throw, and the
				// half-filled info is discarded because setResult runs only after the last copy.
				SkyUserInfo info = new SkyUserInfo();
				
				info.address = result.getString("address");
				info.avatar = result.getString("avatar");
				info.birthday = result.getString("birthday");
				info.corp = result.getString("corp");
				info.education_grade = result.getString("education_grade");
				info.email = result.getString("email");
				info.gender = result.getString("gender");
				info.idcard = result.getString("idcard");
				info.line = result.getString("line");
				info.mobile = result.getString("mobile");
				info.nick_name = result.getString("nick_name");
				info.occupation = result.getString("occupation");
				info.open_id = result.getString("open_id");
				info.postcode = result.getString("postcode");
				info.qq = result.getString("qq");
				info.region = result.getString("region");
				info.region_id = result.getString("region_id");
				info.revenue = result.getString("revenue");
				info.score = result.getString("score");
				info.sky_id = result.getString("sky_id");
				info.skype = result.getString("skype");
				info.slogan = result.getString("slogan");
				info.tel1 = result.getString("tel1");
				info.tel2 = result.getString("tel2");
				info.visit_num = result.getString("visit_num");
				info.wechat = result.getString("wechat");
				info.weibo = result.getString("weibo");
				
				// Result and type are set together, so type 3 always comes with a fully copied
				// SkyUserInfo.
				commonResult.setResult(info); 
				commonResult.setType(3);
			} catch (JSONException e) {
				// On this failure, or on a null body, the CommonResult comes back with neither
				// result nor type set.
				e.printStackTrace();
			}
			
		}		
		return commonResult;
	}

}
