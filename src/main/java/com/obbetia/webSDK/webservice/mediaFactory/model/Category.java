/*
 * Public-field holder for a category entry, including its parent id, leaf flag and image list.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import java.util.List;

public class Category {
	public String id;
	public int final_node;
	public String parent;
	public String category_name;
	public List<ImageUrl> images;
	public String has_filter;
	public String action;

}
