/*
 * Exposes a rolling-lottery QR code record, built by copying same-named properties from a
 * RollingLotteryQrcode. It implements the project's Storable interface. It holds serverId for Java
 * callers but keeps it out of JSON.
 */
package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.member.domain.RollingLotteryQrcode;

import org.springframework.beans.BeanUtils;

public class RollingLotteryQrcodeResponse implements Storable {

    private String page;
    private String lotteryId;
    @JsonIgnore
    private String serverId;
    private String host;

    /**
     * url and scene are filled only if the qrcode source has readable properties with the same
     * names and assignable types. Otherwise they stay null until setUrl or setScene is called.
     */
    private String url;
    private String scene;

    public RollingLotteryQrcodeResponse(RollingLotteryQrcode qrcode) {
        BeanUtils.copyProperties(qrcode, this);
    }

    public String getPage() {
        return page;
    }

    public String getLotteryId() {
        return lotteryId;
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

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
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
