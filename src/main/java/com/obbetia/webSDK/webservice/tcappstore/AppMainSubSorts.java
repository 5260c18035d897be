/*
 * Holds one subcategory tile with an image URL, id and name, plus a Background flag chosen from a
 * numeric string.
 */
package com.obbetia.webSDK.webservice.tcappstore;

//	轮播图数据
public class AppMainSubSorts {
		public Background flag;
		public enum Background {
			TOP, // 0:置顶
			INSTALL, // 1:每日必装
			LIVE,  // 2:直播
			ALL,  // 3:全部
			STRATEGY, // 4:攻略
			HANDLE, // 5:手柄游戏
			STUDY, // 6:蜂学堂
			TOOLS, //7:实用工具
			RC, // 8:筋斗云
			MOVIE // 9:影视
		};
		public String imgurl, sortId, sortName;

		public void setFlag(String ss){
			// Text that is null or not an integer leaves f at 0 and so maps to TOP. A number
			// outside 0 to 9 matches no case and leaves flag as it was; for example, "12" keeps
			// the earlier value or null.
			int f = 0;
			try {
				f = Integer.parseInt(ss);
			} catch (Exception e) { }
			switch (f) {
			case 0:
				flag = Background.TOP;
				break;
			case 1:
				flag = Background.INSTALL;
				break;
			case 2:
				flag = Background.LIVE;
				break;
			case 3:
				flag = Background.ALL;
				break;
			case 4:
				flag = Background.STRATEGY;
				break;
			case 5:
				flag = Background.HANDLE;
				break;
			case 6:
				flag = Background.STUDY;
				break;
			case 7:
				flag = Background.TOOLS;
				break;
			case 8:
				flag = Background.RC;
				break;
			case 9:
				flag = Background.MOVIE;
				break;
			default:
				break;
			}
		}
}
