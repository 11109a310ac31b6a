// Stand-in for the maker's payment record (one pay of an order, by WeChat or offline).
package com.cyvedex.wxpay.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Table(name = "pay")
@Getter
@Setter
public class Pay extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String orderId;

    /** OrderTypeEnum value */
    private String orderType;

    private String title;

    /** In cents */
    private Integer amount;

    private String memberId;

    /** PayWayEnum value */
    private String way;

    /** PayChannelEnum value or free text */
    private String channel;

    /** PayStatusEnum value */
    private String status;

    /** WxAppServiceTypeEnum value */
    private Integer serviceType;

    /** When the payer's notification arrived */
    private Date outNotifyTime;
}
