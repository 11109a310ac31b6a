// Stand-in for the maker's pay service: pay rows only; it asks no one for money, so a pay it builds is UNPAID.
package com.cyvedex.wxpay.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.persistence.PayMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayService extends BaseService<Pay> {

    @Autowired
    private PayMapper mapper;

    @Override
    public CrudMapper<Pay> getMapper() {
        return mapper;
    }

    /** A cash pay of the order, not yet stored. */
    public Pay createByCashTrade(Integer amount, String orderId, String orderType, String title, String appId,
            String memberId, String way, int serviceType) {
        Pay pay = new Pay();
        pay.setAmount(amount);
        pay.setOrderId(orderId);
        pay.setOrderType(orderType);
        pay.setTitle(title);
        pay.setAppId(appId);
        pay.setMemberId(memberId);
        pay.setWay(way);
        pay.setServiceType(serviceType);
        pay.setStatus(PayStatusEnum.UNPAID.value());
        pay.setCreateTime(new Date());
        pay.setIsDeleted(false);
        return pay;
    }
}
