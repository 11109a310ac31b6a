/*
 * Handles mobile membership-fee orders under /api/v1/memberLevelFeeOrder: placing a payment order,
 * checking for an open public-payment order and cancelling an order. pay validates the request
 * model and stamps it with the session member id. It passes the model to the order service, then
 * returns the order id, the MEMBER_LEVEL order type and the pay way so the client can continue
 * with payment. cancelPay checks that the order exists and belongs to the caller before setting
 * its status to CANCEL and refreshing its update time.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.enums.OrderTypeEnum;
import com.cyvedex.member.domain.MemberLevelFeeOrder;
import com.cyvedex.member.enums.MemberLevelFeeOrderPayWayEnum;
import com.cyvedex.member.enums.MemberLevelFeeOrderStatusEnum;
import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;
import com.cyvedex.member.service.impl.MemberLevelFeeOrderService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/memberLevelFeeOrder")
public class MemberLevelFeeOrderController extends CrudController<MemberLevelFeeOrder> {
    @Autowired
    private MemberLevelFeeOrderService memberLevelFeeOrderService;

    @Override
    public CrudService<MemberLevelFeeOrder> getService() {
        return memberLevelFeeOrderService;
    }

	@PostMapping("/pay")
    public RestResponse pay(
            @RequestBody MemberLevelFeeOrderModel memberLevelFeeOrderModel) {
	    
	    	// Mall-type requests are checked only for phone, fee id and pay way. Every other type,
	    	// including a blank one, goes through full validation of the model.
	    	String type = memberLevelFeeOrderModel.getType();
	    	if(StringUtils.isNotBlank(type) && StringUtils.equals("mall", type)) {
	    		Shift.throwsIfBlank(memberLevelFeeOrderModel.getPhone(), "手机号码不能为空");
	    		Shift.throwsIfBlank(memberLevelFeeOrderModel.getMemberLevelFeeId(), "会费ID不能为空");
	    		Shift.throwsIfBlank(memberLevelFeeOrderModel.getPayWay(), "支付方式不能为空");
	    	}else {
	    		Shift.throwsIfInvalid(memberLevelFeeOrderModel);
	    	}
	    // The member id always comes from the session and overwrites any value the client sent in
	    // the body.
	    memberLevelFeeOrderModel.setMemberId(SessionUtil.getMemberIdIfAbsentToThrow());
	    MemberLevelFeeOrder memberLevelFeeOrder = memberLevelFeeOrderService.pay(memberLevelFeeOrderModel);
        // The response carries orderId, a type fixed to the MEMBER_LEVEL order type, and the pay
        // way taken from the saved order returned by the service.
        Bootmap result = new Bootmap();
        result.put("orderId", memberLevelFeeOrder.getId());
        result.put("type",OrderTypeEnum.MEMBER_LEVEL.value());
        result.put("payWay",memberLevelFeeOrder.getPayWay());
        return RestResponse.success(result);
    }
    
    @GetMapping("/getMemberStatus")
    public RestResponse memberStatus(){
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // An order counts as open while it is pending payment or not yet audited.
        List<String> status = new ArrayList<>();
        status.add(MemberLevelFeeOrderStatusEnum.PENDING_PAYMENT.value());
        status.add(MemberLevelFeeOrderStatusEnum.NOT_AUDIT.value());
        // The search covers only this member's public pay-way orders in those statuses, and select
        // yields a single order.
        MemberLevelFeeOrder memberLevelFeeOrder = memberLevelFeeOrderService.select(JpaCriteria.builder().eq("memberId",memberId)
                .in("status",status.toArray())
                .eq("payWay", MemberLevelFeeOrderPayWayEnum.PUBLIC.value())
            );
        Bootmap result = new Bootmap();
        // status false means an open public-payment order was found, and its id, type and pay way
        // are returned so the client can pick it up. status true means none was found.
        if(memberLevelFeeOrder != null){
            result.put("orderId", memberLevelFeeOrder.getId());
            result.put("type",OrderTypeEnum.MEMBER_LEVEL.value());
            result.put("payWay",memberLevelFeeOrder.getPayWay());
            result.put("status",false);
        }else {
            result.put("status",true);
        }
        return RestResponse.success(result);
    }
    
    @PostMapping("/cancelPay")
    public RestResponse cancelPay(String orderId){
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        MemberLevelFeeOrder memberLevelFeeOrder = memberLevelFeeOrderService.selectById(orderId);
        // The order must exist and belong to the session member. The null test comes first, so
        // getMemberId is never called on a missing order.
        Shift.throwsIfInvalid(memberLevelFeeOrder == null || !StringUtils.equals(memberLevelFeeOrder.getMemberId(), memberId), "找不到订单");
        memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.CANCEL.value());
        memberLevelFeeOrder.setUpdateTime(new Date());
        // The result of updateSelective is returned as the response data.
        return RestResponse.success(memberLevelFeeOrderService.updateSelective(memberLevelFeeOrder));
    }
    
    public RestResponse testDoAfterPayNotification(String orderId, int payAmount, String out){
        // Passes the order id, pay amount and out value straight to the service's
        // testDoAfterPayNotification and returns an empty string as data.
        memberLevelFeeOrderService.testDoAfterPayNotification(orderId, payAmount, out);
        return RestResponse.success("");
    }

}
