/*
 * Groups lists of media, music and info items under one holder.
 */
package com.obbetia.webSDK.webservice.resource;

import java.util.List;

/**
 * 聚合资源信息集合类
 * 
 */
public class ResourceSet {
	public List<Media> media;
	public List<Music> music;
	public List<Info> info;
}
