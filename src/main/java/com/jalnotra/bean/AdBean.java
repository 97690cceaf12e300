/*
 * Plain Serializable holder for one ad, so it can travel as an Intent extra. It does no checking,
 * and each field stays null or zero until its setter is called. AdStatRunnable reads trackUrl as
 * the target of its click GET.
 */
package com.jalnotra.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The ad the SDK hands to AdViewInstlActivity as the "adsBean" extra.
 */
public class AdBean implements Serializable {
	private String html;
	private int adType;
	/**
	 * Width and height are kept as strings, so any conversion to numbers is left to the code that
	 * reads them.
	 */
	private String adWidth;
	private String adHeight;
	private String trackUrl;
	private HashMap extraMonitors;// String[] of monitor urls by name
	private int linkType;
	private String linkUrl;
	private String appPackage;
	private String appIcon;
	private String appName;

	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public String getAdWidth() {
		return adWidth;
	}
	public void setAdWidth(String adWidth) {
		this.adWidth = adWidth;
	}
	public String getAdHeight() {
		return adHeight;
	}
	public void setAdHeight(String adHeight) {
		this.adHeight = adHeight;
	}
	public String getTrackUrl() {
		return trackUrl;
	}
	public void setTrackUrl(String trackUrl) {
		this.trackUrl = trackUrl;
	}
	public HashMap getExtraMonitors() {
		return extraMonitors;
	}
	/**
	 * The map is stored as given, not copied, so later changes to it show through the bean.
	 * Serializing the bean needs serializable values; String[] is one.
	 */
	public void setExtraMonitors(HashMap extraMonitors) {
		this.extraMonitors = extraMonitors;
	}
	public int getLinkType() {
		return linkType;
	}
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getAppPackage() {
		return appPackage;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
}
