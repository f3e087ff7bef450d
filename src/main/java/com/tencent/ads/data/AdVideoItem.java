/*
 * Describes one ad video rendition: vid and definition given at construction (both also have
 * setters), plus duration, URL list, code rate and format, file size, local save path and a cache
 * flag. It is a plain holder with no logic of its own.
 */
package com.tencent.ads.data;

import java.util.ArrayList;

public class AdVideoItem {
	private String vid;
	private String definition;
	private int duration;
	private ArrayList urlList;
	private int codeRate;
	private int codeFormat;
	private String savePath;
	private long fileSize;
	private boolean cache;
	
	public AdVideoItem(String vid, String definition) {
		this.vid = vid;
		this.definition = definition;
	}
	
	public int getCodeFormat() {
		return codeFormat;
	}

	public int getCodeRate() {
		return codeRate;
	}

	public String getDefinition() {
		return definition;
	}

	public int getDuration() {
		return duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * setUrlList accepts a raw list that is returned here as ArrayList<String>, so readers rely on
	 * it holding only strings.
	 */
	public ArrayList<String> getUrlList() {
		return urlList;
	}

	public String getVid() {
		return vid;
	}
	
	public boolean isCache() {
		return cache;
	}
	public void setCodeFormat(int codeFormat) {
		this.codeFormat = codeFormat;
	}

	public void setCodeRate(int codeRate) {
		this.codeRate = codeRate;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

    public void setIsCache(boolean cache) {
		this.cache = cache;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setUrlList(ArrayList urlList) {
		this.urlList = urlList;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
