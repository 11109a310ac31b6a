package com.cyvedex.member.model.request;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Fee order form. Properties named like MemberLevelFeeOrder's are copied onto the order, so add
 * no id, status or amount here. type "mall" marks an order placed from the mall; city is used
 * only then.
 */
@Getter
@Setter
public class MemberLevelFeeOrderModel {

    @NotBlank(message = "会费ID不能为空")
    private String memberLevelFeeId;

    @NotBlank(message = "支付方式不能为空")
    private String payWay;

    @NotBlank(message = "手机号码不能为空")
    private String phone;

    private String name;

    private String company;

    private String position;

    private String type;

    private String city;

    /**
     * The controller overwrites it with the session member.
     */
    private String memberId;
}
