/*
 * Represents one login or binding of a member on a channel, mapped to the member_account table. It
 * holds an account type, the owning member id, a username, a password and a bind status. Three
 * @Transient fields carry profile values and a flag back to callers alongside the stored columns.
 * The methods are plain getters and setters.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

@Table(name = "member_account")
public class MemberAccount extends BaseDomain {

	private static final long serialVersionUID = -780508182152443314L;

    /**
     * Each type code chooses how the username is to be read, and the class does nothing to check
     * that the two match.
     */
    private Integer type; //账号类型 1-微信 2-支付宝 3-手机号
    private String memberId; // 会员id
    private String username; //账号
    private String password; //密码
    private Integer bindStatus; // 绑定状态
    /**
     * appellation and headImage share their names with fields on Member, but nothing here copies
     * values between the two classes.
     */
    @Transient
    private String appellation; // 昵称（仅查询及返回使用）
    @Transient
    private String headImage; // 头像（仅查询及返回使用）
    /**
     * isNew is a Boolean, so null is a third state next to true and false. Code that reads it must
     * check for null before unboxing.
     */
    @Transient
    private Boolean isNew;// 是否更新了用户数据

    /**
     * 账号类型 1-微信 2-支付宝 3-手机号
     */
    public Integer getType() {
        return type;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Integer getBindStatus() {
        return bindStatus;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    /**
     * 账号类型 1-微信 2-支付宝 3-手机号
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBindStatus(Integer bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
}
