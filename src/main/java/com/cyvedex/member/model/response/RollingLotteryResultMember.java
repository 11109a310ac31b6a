/*
 * Describes one rolling-lottery win for display: the result id, the award's title and icon, host
 * and creation time, plus the member's appellation, name, mobile phone number and head image.
 * Unlike the award and QR code responses, it has no copying constructor. Callers use the implicit
 * no-argument constructor and set each field through its setter. There is no toString override.
 */
package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;

import java.util.Date;

public class RollingLotteryResultMember implements Storable {

    private String id;
    private String awardTitle;
    private String awardIcon;
    /**
     * serverId is held for Java code but left out of JSON in both directions, while host next to
     * it stays visible.
     */
    @JsonIgnore
    private String serverId;
    private String host;
    private Date createTime;

    private String appellation;
    private String name;
    private String mobilePhoneNumber;
    private String headImage;

    public String getId() {
        return id;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    /**
     * createTime is a Date that Jackson writes according to the ObjectMapper's date settings,
     * which default to epoch milliseconds.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

}
