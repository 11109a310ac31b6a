/*
 * Maps one row of the member_coupon_scope table, which ties a coupon rule id to a single reference
 * id. One row is stored for each store or service a rule applies to. Unlike the other entities
 * here, it implements Serializable directly and declares its own id, appId and createTime fields.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * CouponScope entity.
 */
@Table(name = "member_coupon_scope")
public class CouponScope implements Serializable {

	private static final long serialVersionUID = 9157076514938164948L;

	/**
	 * Needed because the class does not extend BaseDomain, so it has to mark its own primary key.
	 */
	@Id
	private String id;
    private String appId;
    private Date createTime;
    private String couponRuleId;
    /**
     * The field comment uses the same 1/2 codes as the comment on CouponRule.ruleType, but no type
     * links the two values.
     */
    private Integer couponRuleType; //1-折扣券 2-满减券
    private String referenceId; //门店或服务

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public Integer getCouponRuleType() {
        return couponRuleType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public void setCouponRuleType(Integer couponRuleType) {
        this.couponRuleType = couponRuleType;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
