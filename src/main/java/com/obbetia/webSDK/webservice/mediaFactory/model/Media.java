/*
 * Public-field model of a media item: title, people, dates, images, stream list and price.
 * current_segment and total_segment place an episode within its series. Seven fields carry
 * ContidionField.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import com.obbetia.webSDK.webservice.base.BaseModel;
import com.obbetia.webSDK.webservice.base.ContidionField;

import java.util.List;

public class Media extends BaseModel {

	/**
	 * Static, so it is called on the class; a subclass can hide it but not override it.
	 */
	public static String getTypeID() {
		return "0001";
	}

	// 以下参数如果是用户使用, 需添加 ContidionField 注解

	@ContidionField
	public String category_id;

	public String category_name;

	// 标题或简称
	public String alias;

	// 演员
	@ContidionField
	public String actor;

	// 发行日期
	public String release_date;

	// 产品公司
	public String product_company;

	public List<ImageUrl> images;

	// 码流
	public List<VideoUrl> sources;

	// 描述
	public String description;

	// 价格
	public Price prices;

	// 唯一标识
	public String id;

	// 评分
	public String score;

	// 次影片所在集
	public int current_segment;
	// 影片总集数
	public int total_segment;

	// 3D影片
	public String is3d;

	public int segment;

	// 集标题
	public String segment_title;

	// 动漫、电影、电视剧、综艺
	@ContidionField
	public String classfication;

	// 导演
	@ContidionField
	public String director;

	public String script_writer;
	public String anchorperson;

	// 地区
	@ContidionField
	public String area;

	// 发行公司
	public String publish_company;

	public String producer;

	// 发布时间
	@ContidionField
	public String year;

	// 标题
	@ContidionField
	public String title;

	public int collection;

}
