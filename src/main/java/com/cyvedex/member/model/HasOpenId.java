package com.cyvedex.member.model;

/**
 * Exposes a single openid, documented as the web official-account one.
 */
public interface HasOpenId {
    /**
     * web网页（微信公众号）所用openId
     * @return openid
     */
    String getOpenId();
}
