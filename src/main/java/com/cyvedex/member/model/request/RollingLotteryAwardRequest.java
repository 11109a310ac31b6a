/*
 * Holds one prize entry submitted for a rolling lottery. Every value, including quantity and rate,
 * arrives as text or a boxed Boolean. The constraint annotations on title, quantity, rate and
 * awardType attach their own error messages for failed checks.
 */
package com.cyvedex.member.model.request;

import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.UnsignedInteger;

public class RollingLotteryAwardRequest {
    private String id;
    @NotBlankAndLength(min = 1, message = "奖品名称非法")
    private String title;
    private String icon;
    /**
     * Quantity is kept as a String so the UnsignedInteger constraint, not type binding, judges its
     * format; regardBlankAsDefaultValue is set to false for it.
     */
    @UnsignedInteger(regardBlankAsDefaultValue = false, message = "奖品数量非法")
    private String quantity;
    /**
     * Rate also arrives as text under the same UnsignedInteger settings; its message marks it as
     * the winning probability.
     */
    @UnsignedInteger(regardBlankAsDefaultValue = false, message = "中奖机率非法")
    private String rate;
    /**
     * Boxed Boolean, so it stays null unless the request supplies it and must be checked before
     * unboxing.
     */
    private Boolean win;

    @NotBlankAndLength(min = 1, message = "奖品类型")
    private String awardType;
    private String awardId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRate() {
        return rate;
    }

    public Boolean getWin() {
        return win;
    }

    public String getAwardType() {
        return awardType;
    }

    public String getAwardId() {
        return awardId;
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

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRate(String rate) {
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
}
