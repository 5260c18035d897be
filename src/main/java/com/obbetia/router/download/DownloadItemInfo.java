/*
 * Holds one download's state in public mutable fields and compares items by value: equals and
 * hashCode both cover all ten fields, so two items match only when every field matches. Because
 * the hash reads mutable fields, changing an item after adding it to a hash-based collection can
 * make it unfindable there.
 */
package com.obbetia.router.download;

public class DownloadItemInfo {
	public int status;
	public String downloadStatus;
	public String path;
	public long totalBytes;
	public String name;
	public long lastMod;
	public long currentBytes;
	public int downloadId;
	public int downloadSpeed;
	/**
	 * Starts at -1 rather than 0, so a fresh item differs from one reporting zero progress under
	 * equals and hashCode.
	 */
	public double progress = -1;
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the long into an int by XORing its high and low halves: 0x100000005 XOR 1 is
		// 0x100000004, which casts to 4.
		result = prime * result + (int) (currentBytes ^ (currentBytes >>> 32));
		result = prime * result + downloadId;
		result = prime * result + downloadSpeed;
		result = prime * result
				+ ((downloadStatus == null) ? 0 : downloadStatus.hashCode());
		result = prime * result + (int) (lastMod ^ (lastMod >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		long temp;
		// Hashes the raw bit pattern, the same test that equals applies to progress, so the two
		// stay consistent.
		temp = Double.doubleToLongBits(progress);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + status;
		result = prime * result + (int) (totalBytes ^ (totalBytes >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadItemInfo other = (DownloadItemInfo) obj;
		if (currentBytes != other.currentBytes)
			return false;
		if (downloadId != other.downloadId)
			return false;
		if (downloadSpeed != other.downloadSpeed)
			return false;
		if (downloadStatus == null) {
			if (other.downloadStatus != null)
				return false;
		} else if (!downloadStatus.equals(other.downloadStatus))
			return false;
		if (lastMod != other.lastMod)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		// Comparing bits rather than using == makes NaN equal to NaN and 0.0 differ from -0.0.
		if (Double.doubleToLongBits(progress) != Double
				.doubleToLongBits(other.progress))
			return false;
		if (status != other.status)
			return false;
		if (totalBytes != other.totalBytes)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DownloadItemInfo [status=" + status + ", downloadStatus="
				+ downloadStatus + ", path=" + path + ", totalBytes="
				+ totalBytes + ", name=" + name + ", lastMod=" + lastMod
				+ ", currentBytes=" + currentBytes + ", downloadId="
				+ downloadId + ", downloadSpeed=" + downloadSpeed
				+ ", process=" + progress + "]";
	}
}
