/*
 * Entity for the app_manager_regist_qrcode table, recording a registration mini program code's
 * target page, its lifetime in seconds and its scan status; other columns come from BaseDomain.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name = "app_manager_regist_qrcode")
public class AppManagerRegistQrcode extends BaseDomain {

	private static final long serialVersionUID = -1831205256095727909L;

	/**
	 * 小程序码跳转页面路径
	 */
	private String href;

	/**
	 * 二维码有效秒数
	 */
	private Integer validSeconds;

	/**
	 * 扫码状态
	 */
	private String scanStatus;

	public String getHref() {
		return href;
	}

	public Integer getValidSeconds() {
		return validSeconds;
	}

	public String getScanStatus() {
		return scanStatus;
	}

	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * Integer, so the value may be null; no range is checked here.
	 */
	public void setValidSeconds(Integer validSeconds) {
		this.validSeconds = validSeconds;
	}

	/**
	 * Plain string with no allowed values enforced here.
	 */
	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}

}
