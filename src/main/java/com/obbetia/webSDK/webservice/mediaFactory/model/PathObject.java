/*
 * A node of a category or resource tree with its images. getImage picks the first image whose
 * type, style and size codes match the arguments; a null or empty argument matches any code of
 * that enum.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import java.util.List;

public class PathObject {

	public enum E_Node_Type {
		// 分类或者节目为叶子节点
		cat_s,
		// 分类为中间节点
		cat_c,
		// 分类下有子分类节点
		cat_z,
		res
	}

	public String node_attribute;
	public String id;
	public String name;
	public String special_tags;
	public String node_type;
	public int final_node;
	public PathObjectStyle default_style;
	public List<ImageUrl> images;

	/**
	 * 返回第一张匹配的图片; 参数为空时匹配该项所有取值
	 */
	public ImageUrl getImage(String type, String style, String size) {
		if (images == null || images.size() <= 0) {
			return null;
		}
		// An empty filter becomes all enum names joined, for example "cpb" for type, so the
		// contains test below accepts any listed code.
		String img_type = "";
		if (type == null || type.equals("")) {
			for (ImageUrl.img_type v : ImageUrl.img_type.values()) {
				img_type += v.toString();
			}
		} else {
			img_type = type;
		}

		String img_style = "";
		if (style == null || style.equals("")) {
			for (ImageUrl.img_style v : ImageUrl.img_style.values()) {
				img_style += v.toString();
			}
		} else {
			img_style = style;
		}

		String img_size = "";
		if (size == null || size.equals("")) {
			for (ImageUrl.img_size v : ImageUrl.img_size.values()) {
				img_size += v.toString();
			}
		} else {
			img_size = size;
		}

		// Checks images in list order and returns the first whose type, style and size each occur
		// inside the matching filter string. Returns null when no image passes.
		for (ImageUrl img : images) {
			if (img_type.contains(img.type) && img_style.contains(img.style)
					&& img_size.contains(img.size)) {
				return img;
			}
		}
		return null;
	}

}
