/*
 * Holds the details of one app-store application as public fields. The setters that take a String
 * parse it as JSON array text through SkyJSONUtil and store the resulting lists.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  应用商店应用细节
 *
 *
 */
public class AppDetailData implements Serializable{

	private static final long serialVersionUID = -4003629140073866842L;
	public String id,title,versionCode,iconUrl;
	public List<String> screenShots;
	public List<String> screenShotsBig;
	public List<String> screenShotsPreview;
	public String introduction,packageName,updateInfo,superscript;
	public List<String> extra;
	public List<String> infoList;
	public boolean canUpdate;

		public void setInfoList(String infos){
			infoList = new ArrayList<String>();
			// Each element must be an object with name and val keys. It becomes one string joined
			// by a full-width colon, so {name:size, val:5MB} yields "size：5MB", and a missing key
			// shows as the text null.
			List<JSONObject> jsonArray = SkyJSONUtil.getInstance().parseArray(infos, JSONObject.class);
			for (JSONObject jsonObject : jsonArray) {
				infoList.add(jsonObject.getString("name")+"："+jsonObject.getString("val"));
			}
		}

		public void setScreenShotsPreview(String shotsPreview){
			screenShotsPreview = new ArrayList<String >();
			// The empty list made above is replaced at once, so the field ends up holding whatever
			// parseArray returns; the three setters below work the same way.
			screenShotsPreview = SkyJSONUtil.getInstance().parseArray(shotsPreview,String.class);
		}

		public void setScreenShotsBig(String shortsBig){
			screenShotsBig = new ArrayList<String >();
			screenShotsBig = SkyJSONUtil.getInstance().parseArray(shortsBig,String.class);
		}
		public void setScreenShots(String shorts){
			screenShots = new ArrayList<String >();
			screenShots = SkyJSONUtil.getInstance().parseArray(shorts,String.class);
		}
		public void setExtra(String ext){
			extra = new ArrayList<String>();
			extra=  SkyJSONUtil.getInstance().parseArray(ext, String.class);
		}
}
