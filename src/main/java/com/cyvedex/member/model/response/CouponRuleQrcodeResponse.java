/*
 * Response for a coupon rule's QR code, filled by copying matching properties from a
 * CouponRuleQrcode with Spring's BeanUtils. It implements Storable, and it keeps serverId out of
 * JSON while still exposing it through a getter.
 */
package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.member.domain.CouponRuleQrcode;

import org.springframework.beans.BeanUtils;

public class CouponRuleQrcodeResponse implements Storable {
    private String page;
    private String couponRuleId;

    @JsonIgnore
    private String serverId;
    private String host;
    private String url;
    private String scene;

    /**
     * Fields with no matching source property, or whose types differ, stay null; a null qrcode
     * throws IllegalArgumentException.
     */
    public CouponRuleQrcodeResponse(CouponRuleQrcode qrcode) {
        BeanUtils.copyProperties(qrcode, this);
    }

    public String getPage() {
        return page;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public String getScene() {
        return scene;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
