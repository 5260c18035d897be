package com.obbetia.samba.util;

/**
 * A row of the Samba browser: a file (type: the icon kind of its content type) or a folder (size:
 * its entry count).
 */
public class FileItem {
	private String name;
	private String path;
	private boolean isFile;
	private int type;
	private String lastModifyTime;
	private String size;

	/**
	 * All fields are fixed here; there are no setters.
	 */
	public FileItem(String name, String path, boolean isFile, int type, String lastModifyTime, String size) {
		this.name = name;
		this.path = path;
		this.isFile = isFile;
		this.type = type;
		this.lastModifyTime = lastModifyTime;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isFile() {
		return isFile;
	}

	public int getType() {
		return type;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public String getSize() {
		return size;
	}
}
