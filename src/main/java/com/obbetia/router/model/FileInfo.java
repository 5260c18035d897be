package com.obbetia.router.model;

import java.io.Serializable;

/**
 * A local media file (MediaStore row) offered for upload; travels as the extra "listobj".
 */
public class FileInfo implements Serializable {
	/**
	 * Kept at 1. Changing it makes FileInfo objects serialized under the old value fail to read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	private Long _ID;
	private Long albumID;
	private String FilePath;
	private String MimeType;
	private String Title;
	private String DisplayName;
	/**
	 * Size is held as text, as read from the row; nothing here parses it.
	 */
	private String Size;
	private long dateModify;
	/**
	 * checked marks the file as picked in the list, and it travels with the object when
	 * serialized.
	 */
	private boolean checked;

	public Long get_ID() {
		return _ID;
	}

	public void set_ID(Long _ID) {
		this._ID = _ID;
	}

	public Long getAlbumID() {
		return albumID;
	}

	public void setAlbumID(Long albumID) {
		this.albumID = albumID;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getMimeType() {
		return MimeType;
	}

	public void setMimeType(String mimeType) {
		MimeType = mimeType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

	public void setDateModify(long dateModify) {
		this.dateModify = dateModify;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
