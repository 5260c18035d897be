package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

import java.util.List;

/**
 * 
 * 内容源信息类
 * 
 */
public class Media extends BaseModel{
	/**
	 * 源ID
	 */
	public String id;
	/**
	 * 分类ID
	 */
	@ContidionField
	public String category_id;
	/**
	 * 分类名称
	 */
	public String category_name;
	/**
	 * 标题
	 */
	@ContidionField
	public String title;
	/**
	 * 列表标题
	 */
	public String list_title;
	/**
	 * Logo
	 */
	public String thumb;
	/**
	 * 内容来源
	 */
	public String source;
	/**
	 * 内容来源名称
	 */
	public String source_name;
	/**
	 * 内容链接
	 */
	public String url;
	/**
	 * 内容链接类型
	 */
	public String url_type;
	/**
	 * 简述
	 */
	public String description;
	/**
	 * 类型
	 */
	@ContidionField
	public String classfication;
	/**
	 * 地区
	 */
	@ContidionField
	public String area;
	/**
	 * 导演
	 */
	@ContidionField
	public String director;
	/**
	 * 演员
	 */
	@ContidionField
	public String actor;
	/**
	 * 年代
	 */
	@ContidionField
	public String year;
	
	/**
	 * 主持人
	 */
	public String anchorperson;
	/**
	 * 视频清晰度
	 */
	public String resolution;
	/**
	 * 制片
	 */
	public String producer;
	/**
	 * 别名(中译名)
	 */
	public String alias;
	/**
	 * 首字母
	 */
	public String firstChars;
	/**
	 * 播放时长
	 */
	public int run_time;
	/**
	 * 播放地址
	 */
	public String playurl;
	/**
	 * 请求间隔(URL请求)
	 */
	public String step;
	/**
	 * 编剧
	 */
	public String scriptWriter;
	/**
	 * 生产公司
	 */
	public String product_company;
	/**
	 * 出版商
	 */
	public String publish_company;
	/**
	 * 评分
	 */
	public String score;
	
	/**
	 * 是否有专辑
	 */
	public int collection;
	/**
	 * 总片数
	 */
	public int total_segment;
	
	/**
	 * 是否为新内容
	 */
	public int is_new;
	/**
	 * 发布时间
	 */
	public String release_date;
	/**
	 * 子项而有效开始播放时间
	 */
	public String start_playTime;
	/**
	 * 子项而有效结束播放时间
	 */
	public String end_playTime;
	/**
	 * 子集序号
	 */
	public int segment;
	
	/**
	 * 当前子集序号
	 */
	public int current_segment;

	/**
	 * 浏览量
	 */
	public String browse_count;
	
	/**
	 * 评论次数
	 */
	public String comment_count;
	
	/**
	 * 点赞
	 */
	public String praise;
	/**
	 * 是否焦点图
	 */
	public String focus;
	/**
	 * 本视频分辨率-高
	 */
	public int height;
	/**
	 * 本视频分辨率-宽
	 */
	public int width;
	/**
	 * 价格
	 */
	public String price;
	
	/**
	 * 播放来源列表
	 */
	public List<VideoURL> sources;
	
	/**
	 * This is the top-category ID sent as "topCate" when Resource is used with Media.class. It is
	 * called reflectively, so it must stay static.
	 */
	public static String getTypeID(){
		return "0001";
	}
}
