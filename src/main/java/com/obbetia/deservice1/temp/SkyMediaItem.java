/*
 * Holds one media entry's descriptive fields and converts them to and from SkyData's encoded
 * string. toString copies each field into a new SkyData, storing the two enums as ordinals, and
 * the string constructor reads the same keys back, mapping ordinals to constants with a range
 * check. The no-argument constructor sets empty defaults for building an item by hand.
 */
package com.obbetia.deservice1.temp;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体数据结构
 * 
 * 
 */
public class SkyMediaItem
{
	// 父节点id
	public String parentID;
	// id
	public String id;
	// 媒体名称
	public String name;
	// 上一页pic的请求url
    public String preUrl;
    // 真实的可播url或图片请求url
    public String url;
    //直播预告
    public String caption="";
    //直播预告地址字段
    public String preLrcUrl="";
    //节目单所属目录
    public String dir="";
    
    // 存放媒体的图标链接,用于显示层,格式是本地路径
    public String iconurl;
	// 媒体类型
	public SkyMediaType type;
	// url解析状态
	public SkyMediaParseStatus parseStatus;
	// 媒体长度,以s为单位
	public int size;
	// 计价信息
	public String bill;
	// 扩展信息
	public String extra;
	// 播放记忆时间
	public String memorytime;
	// 描述信息
	public String description;
	// 字幕列表
	public List<String> subTitleList;
	// list,list size，同一演播的点播列表大小
	public String listSubName;
	// 级别 1：top级目录， 2：二级目录， 3: 三级目录，以此类推
	public String level;
	// JsonParse，直播节目单开始时间
	public String movieStart;
	// JsonParse，直播节目单结束时间
	public String movieEnd;
	//直播节目单是否允许回看
	public String action;
	//字幕类型（srt/crt/wml）
	public String subType;

	/**
	 * 构造函数，使用序列化文本实例化媒体数据子项
	 * 
	 * @param serializedMediaItem
	 *            所传媒体数据文本
	 */
	public SkyMediaItem(String serializedMediaItem)
	{
		parentID = "";
		id = "";
		name = "";
		url = "";
		preUrl = "";
		iconurl = "";
		type = SkyMediaType.MEDIA_ERROR;
		parseStatus = SkyMediaParseStatus.MEDIA_URL_UNPARSE;
		size = 0;
		bill = "";
		extra = "";
		memorytime = "";
		caption = "";
		preLrcUrl = "";
		dir = "";
		description = "";
		subTitleList = null;
		listSubName = "";
		level = "";
		movieStart = "";
		movieEnd = "";
		action = "";
		subType = "";
		
		// Each getString overwrites the default, so a key missing from the input leaves its field
		// null rather than empty.
		SkyData sData = new SkyData(serializedMediaItem);
		parentID = sData.getString("parentID");
		id = sData.getString("id");
		name = sData.getString("name");
		url = sData.getString("url");
		iconurl = sData.getString("iconurl");
		// An absent key gives index 0, the first constant; an out-of-range index such as -1 keeps
		// MEDIA_ERROR.
		int typeIndex = sData.getInt("type");
		SkyMediaType[] types = SkyMediaType.values();
		if (typeIndex >= 0 && typeIndex < types.length)
		{
			type = types[typeIndex];
		}
		// Stored ordinal 1 maps to MEDIA_URL_PARSED and 0 to MEDIA_URL_UNPARSE.
		int parseStatusIndex = sData.getInt("parseStatus");
		SkyMediaParseStatus[] parseStatuses = SkyMediaParseStatus.values();
		if (parseStatusIndex >= 0 && parseStatusIndex < parseStatuses.length)
		{
			parseStatus = parseStatuses[parseStatusIndex];
		}
		bill = sData.getString("bill");
		extra = sData.getString("extra");
		memorytime = sData.getString("memorytime");
		caption = sData.getString("caption");
		dir = sData.getString("dir");
		preLrcUrl = sData.getString("preLrcUrl");
		preUrl =  sData.getString("preUrl");
		description = sData.getString("description");
		subTitleList = sData.getStringList("subTitleList");
		listSubName = sData.getString("listSubName");
		level = sData.getString("level");
		movieStart = sData.getString("movieStart");
		movieEnd = sData.getString("movieEnd");
		action = sData.getString("action");
		subType = sData.getString("subType");
	}

	/**
	 * 构造函数
	 */
	public SkyMediaItem()
	{
		parentID = "";
		id = "";
		name = "";
		url = "";
		preUrl = "";
		iconurl = "";
		type = SkyMediaType.MEDIA_ERROR;
		parseStatus = SkyMediaParseStatus.MEDIA_URL_UNPARSE;
		size = 0;
		bill = "";
		extra = "";
		memorytime = "";
		caption = "";
		preLrcUrl = "";
		dir = "";
		description = "";
		// Unlike the string constructor, this starts with an empty list rather than null.
		subTitleList = new ArrayList<String>();
		listSubName = "";
		level = "";
		movieStart = "";
		movieEnd = "";
		action = "";
		subType = "";
	}

	
	/**
	 * 文本格式化
	 */
	@Override
	public String toString()
	{
		String result;

		SkyData sData = new SkyData();
		// SkyData.add skips null strings and lists, so null fields are omitted and read back as
		// null.
		sData.add("parentID", parentID);
		sData.add("id", id);
		sData.add("name", name);
		sData.add("url", url);
		sData.add("iconurl", iconurl);
		// Enums travel as ordinal ints, so reordering SkyMediaType or SkyMediaParseStatus
		// constants changes the meaning of stored items.
		sData.add("type", type.ordinal());
		sData.add("parseStatus", parseStatus.ordinal());
		// size is neither written here nor read by the string constructor, so it comes back as 0.
		sData.add("bill", bill);
		sData.add("extra", extra);
		sData.add("memorytime", memorytime);
		sData.add("caption", caption);
		sData.add("dir", dir);
		sData.add("preUrl", preUrl);
		sData.add("preLrcUrl", preLrcUrl);
		sData.add("description", description);
		sData.add("subTitleList", subTitleList);
		sData.add("listSubName", listSubName);
		sData.add("level", level);
		sData.add("movieStart", movieStart);
		sData.add("movieEnd", movieEnd);
		sData.add("action", action);
		sData.add("subType", subType);

		result = sData.toString();
		return result;
	}
}
