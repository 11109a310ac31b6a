/*
 * Response view of a registration QR code record. The constructor copies id, creation time, link,
 * validity seconds and scan status from the stored entity. appName and appLogo are not read from
 * that entity and stay null until their setters are called.
 */
package com.cyvedex.member.model.response;

import com.cyvedex.member.domain.AppManagerRegistQrcode;

import java.util.Date;

public class AppManagerRegistQrcodeResponse {
    private String id;
    private Date createTime;
    private String href;
    /**
     * Boxed Integer copied straight from the entity, so it may be null and must be checked before
     * arithmetic.
     */
    private Integer validSeconds;
    private String scanStatus;

    /**
     * Filled only through setAppName and setAppLogo, never by the constructor.
     */
    private String appName;
    private String appLogo;

    /**
     * Reads five getters of qrcodeDb, so a null argument throws NullPointerException; the values
     * are taken as they are, with no checks or defaults.
     */
    public AppManagerRegistQrcodeResponse(AppManagerRegistQrcode qrcodeDb) {
        this.id = qrcodeDb.getId();
        this.createTime = qrcodeDb.getCreateTime();
        this.href = qrcodeDb.getHref();
        this.validSeconds = qrcodeDb.getValidSeconds();
        this.scanStatus = qrcodeDb.getScanStatus();
    }

    public String getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getHref() {
        return href;
    }

    public Integer getValidSeconds() {
        return validSeconds;
    }

    public String getScanStatus() {
        return scanStatus;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setValidSeconds(Integer validSeconds) {
        this.validSeconds = validSeconds;
    }

    public void setScanStatus(String scanStatus) {
        this.scanStatus = scanStatus;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }
}
