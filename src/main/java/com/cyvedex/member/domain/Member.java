/*
 * Represents a member profile mapped to the member table. It holds contact details, display data,
 * a level, status codes and a frozen flag. levelName is a @Transient companion to level that
 * carries the level's name for display. Every method is a plain getter or setter with no checks.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

/**
 * 会员
 */
@Table(name = "member")
public class Member extends BaseDomain {

	private static final long serialVersionUID = -6206219235206486267L;

    private String name;
    private String appellation;
    /**
     * birthday is a free String and this class enforces no format on it.
     */
    private String birthday;
    private String mobilePhoneNumber;
    private String headImage;
    private Integer sex;
    /**
     * number and cardNumber are separate strings, and setting one leaves the other untouched.
     */
    private String number;
    private String cardNumber;

    /**
     * Boolean, so null (never set) is distinct from false. A plain if on it throws when it is
     * null.
     */
    private Boolean isFrozen; // 是否冻结

    private String note; // 备注

    /**
     * level holds only a number. levelName is not derived from it here, so the two stay consistent
     * only if the caller sets both.
     */
    private Integer level; // 等级

    // 后台添加用户使用
    private Integer identity; // 身份：1（官方注册） 2（后台添加） 3（实体卡）.
    private Integer status; // 状态
    private String city;

    @Transient
    private String levelName;

    public String getName() {
        return name;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Integer getSex() {
        return sex;
    }

    public String getNumber() {
        return number;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Jackson names this property "isFrozen" after the getter, so renaming the getter changes the
     * JSON key.
     */
    public Boolean getIsFrozen() {
        return isFrozen;
    }

    public String getNote() {
        return note;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getIdentity() {
        return identity;
    }

    public Integer getStatus() {
        return status;
    }

    public String getCity() {
        return city;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 昵称
     */
    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /**
     * 头像
     */
    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * 会员编号
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * 卡号
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setIsFrozen(Boolean isFrozen) {
        this.isFrozen = isFrozen;
    }

    /**
     * 备注
     */
    public void setNote(String note) {
        this.note = note;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * 身份：1（官方注册） 2（后台添加） 3（实体卡）.
     */
    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

}
