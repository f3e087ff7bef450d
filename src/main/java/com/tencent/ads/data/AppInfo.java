/*
 * Holds what is known about an app tied to an ad: package name, version code, APK path, and
 * whether it is installed and launchable. Callers supply every value through setters, and nothing
 * here queries the system, so the flags reflect only what was last set.
 */
package com.tencent.ads.data;

public class AppInfo {
	private String packageName;
	private int versionCode; 
	private String apkPath;
	private boolean installed;
	private boolean launchable;
	
	public String getPackageName() {
		return packageName;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public String getApkPath() {
		return apkPath;
	}
	
	public boolean isInstalled() {
		return installed;
	}
	
	public boolean isLaunchable(){
		return launchable;
	}

	public void setVersionCode(int versionCode){
		this.versionCode = versionCode;
	}
	
	/**
	 * @param installed 是否已安装
	 */
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
	
	/**
	 * @param launchable 是否可以Launch
	 */
	public void setLaunchable(boolean launchable) {
		this.launchable = launchable;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
}
