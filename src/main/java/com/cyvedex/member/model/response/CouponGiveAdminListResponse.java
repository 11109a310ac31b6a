/*
 * Admin list row for one coupon handover. It pairs the giver's nickname and head image and the
 * give time with the receiver's nickname and head image and the receive time, plus the coupon
 * title. There is no constructor logic, so all fields are filled only through setters.
 */
package com.cyvedex.member.model.response;

import java.util.Date;

public class CouponGiveAdminListResponse {
    private Date giveTime;
    /**
     * nickname and headImage describe the giving side; the receive-prefixed fields hold the
     * receiving side.
     */
    private String nickname;
    private String headImage;
    private Date receiveTime;
    private String receiveNickname;
    private String receiveHeadImage;
    private String title;

    public Date getGiveTime() {
        return giveTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public String getReceiveNickname() {
        return receiveNickname;
    }

    public String getReceiveHeadImage() {
        return receiveHeadImage;
    }

    public String getTitle() {
        return title;
    }

    public void setGiveTime(Date giveTime) {
        this.giveTime = giveTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiveNickname(String receiveNickname) {
        this.receiveNickname = receiveNickname;
    }

    public void setReceiveHeadImage(String receiveHeadImage) {
        this.receiveHeadImage = receiveHeadImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
