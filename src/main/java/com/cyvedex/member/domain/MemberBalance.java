/*
 * Records one entry in a member's balance history, mapped to the member_balance table. Each entry
 * stores a signed change, the balance left afterwards, a source type, a link to a related record,
 * and display data. The methods are plain getters and setters, so no arithmetic is done here.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * MemberBalance entity.
 */
@Table(name = "member_balance")
public class MemberBalance extends BaseDomain {

    private static final long serialVersionUID = 2634256823606572903L;

    private String memberId; //会员id
    /**
     * The class does not compute currentAmount from amount. The code that writes the entry sets
     * both, for example a prior balance of 500 with amount -200 is stored with currentAmount 300.
     * Both are Integer amounts, so large totals are limited by the range of int.
     */
    private Integer amount;//变动金额（分）,正数表示该变动余额会流入      ，负数表示该变动余额会流出
    private Integer currentAmount; // 收支后的会员账户余额，用于查询账户余额快照
    private Integer type; //余额变动来源类型，具体见BalanceTypeEnum
    private String referenceId; //关联ID，用于与其他业务进行关联查询
    private String title; //标题
    private String iconImage; //图标
    private String storeId; //门店ID


    public String getMemberId() {
        return memberId;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getCurrentAmount() {
        return currentAmount;
    }

    public Integer getType() {
        return type;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCurrentAmount(Integer currentAmount) {
        this.currentAmount = currentAmount;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
