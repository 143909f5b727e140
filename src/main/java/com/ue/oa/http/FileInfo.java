package com.ue.oa.http;

/**
 * Download record of one file (table files of files_db): url, local path, total length and the
 * bytes already written, used to resume a broken download.
 */
public class FileInfo {

	private String url;
	private String path;
	private long length;
	private long finished;

	public FileInfo() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getFinished() {
		return finished;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	@Override
	public String toString() {
		return "FileInfo[url=" + url + ", path=" + path + ", length=" + length + ", finished=" + finished + "]";
	}
}
