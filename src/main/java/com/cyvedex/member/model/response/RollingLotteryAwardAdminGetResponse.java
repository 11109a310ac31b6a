/*
 * Builds an admin view of one rolling-lottery award by copying properties from a
 * RollingLotteryAward: id, title, icon, quantity and used quantity, rate, win flag, award type and
 * id, and host. After construction it is a plain bean whose fields any setter can change.
 */
package com.cyvedex.member.model.response;

import com.cyvedex.member.domain.RollingLotteryAward;

import org.springframework.beans.BeanUtils;

public class RollingLotteryAwardAdminGetResponse {

    private String id;
    private String title;
    private String icon;
    private Integer quantity;
    private Integer usedQuantity;
    private Integer rate;
    private Boolean win;
    private String awardType;
    private String awardId;
    private String host;

    /**
     * Spring's BeanUtils.copyProperties matches properties by name. It reads each getter on award
     * and calls this class's setter when the types are assignable, so renaming or retyping a
     * setter here silently stops that copy. Fields with no matching readable property stay null.
     * Spring rejects a null award with IllegalArgumentException. No no-argument constructor
     * exists, so every instance is built from an award.
     */
    public RollingLotteryAwardAdminGetResponse(RollingLotteryAward award) {
        BeanUtils.copyProperties(award, this);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getUsedQuantity() {
        return usedQuantity;
    }

    public Integer getRate() {
        return rate;
    }

    /**
     * Because win is a Boolean wrapper, the getter is getWin rather than isWin. Both the copy and
     * JSON see the property as "win".
     */
    public Boolean getWin() {
        return win;
    }

    public String getAwardType() {
        return awardType;
    }

    public String getAwardId() {
        return awardId;
    }

    public String getHost() {
        return host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setUsedQuantity(Integer usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public void setWin(Boolean win) {
        this.win = win;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
