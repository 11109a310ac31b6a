/*
 * Entity mapped to the app_manager table, holding a manager's appellation, head image, member id,
 * mobile, and three platform identifiers: a WeChat open id, a mini program open id and a union id.
 * Columns not declared here come from BaseDomain.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.member.model.HasMemberId;

@Table(name = "app_manager")
public class AppManager extends BaseDomain implements HasMemberId {

    private static final long serialVersionUID = -6311611931820121010L;

    private String appellation;

    private String headImage;

    private String memberId;

    /**
     * Open id for the WeChat channel, stored apart from the mini program open id because the two
     * channels are kept in separate columns.
     */
    private String wechatOpenId;

    private String miniProgramOpenId;

    /**
     * Union id is kept beside both open ids, so one row can be found through any of the three.
     */
    private String unionId;

    private String mobile;

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    /**
     * Implements the HasMemberId contract, so code that accepts any HasMemberId can read this
     * manager's member id.
     */
    @Override
    public String getMemberId() {
        return memberId;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public String getMiniProgramOpenId() {
        return miniProgramOpenId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public void setMiniProgramOpenId(String miniProgramOpenId) {
        this.miniProgramOpenId = miniProgramOpenId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
