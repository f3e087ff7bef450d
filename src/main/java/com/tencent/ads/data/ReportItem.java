/*
 * Pairs a report URL and type with a reported flag that starts false; AdItem.resetPingState sets
 * it back to false on its reports. toString gives text such as "ReportItem[3-->url]".
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportItem implements Serializable {
	private static final long serialVersionUID = 5592076173502819895L;
	private String url;
	private boolean reported; // 是否上报成功
	private int reportType; // 上报类型
	
	public ReportItem(String url, int type) {
		this.url = url;
		this.reportType = type;
		reported = false; 
	}
	
	public int getReportType() {
		return reportType;
	}
	
	public boolean isReported() {
		return reported;
	}
	
	/**
	 * @param reported 是否已上报
	 */
	public void setReported(boolean reported) {
		this.reported = reported;
	}
	
	public String getUrl() {
		return url;
	}
	
	@Override
	public String toString() {
		return "ReportItem[" + reportType + "-->" + url + "]";
	}
}
