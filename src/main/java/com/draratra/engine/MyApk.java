/*
 * Serializable value holder for one APK's details, with public fields and getters and setters that
 * read and write the same fields.
 */
package com.draratra.engine;

import java.io.Serializable;

public class MyApk implements Serializable {
	/**
	 * The fields are public, so callers can also change them directly without going through the
	 * setters.
	 */
	public String ApkName;

	public long FileLength;

	public String PackageName;

	public String Apk_icon;

	public String FilePath;

	public String VersionName;

	public int VersionCode;

	public int Installed;
	public String getApkName() {
		return ApkName;
	}
	public void setApkName(String apkName) {
		ApkName = apkName;
	}
	public long getFileLength() {
		return FileLength;
	}
	public void setFileLength(long fileLength) {
		FileLength = fileLength;
	}
	public String getPackageName() {
		return PackageName;
	}
	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
	public String getApk_icon() {
		return Apk_icon;
	}
	public void setApk_icon(String apk_icon) {
		Apk_icon = apk_icon;
	}
 
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	public int getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}
	public int getInstalled() {
		return Installed;
	}
	public void setInstalled(int installed) {
		Installed = installed;
	}
	@Override
	public String toString() {
		// Lists every field, but FileLength comes last rather than in declaration order, and
		// ApkName appears under the label "apkName".
		return "MyApk [apkName=" + ApkName + ", PackageName=" + PackageName
				+ ", Apk_icon=" + Apk_icon + ", FilePath=" + FilePath
				+ ", VersionName=" + VersionName + ", VersionCode="
				+ VersionCode + ", Installed=" + Installed + ", FileLength="
				+ FileLength + "]";
	}
	 
}
