/*
 * Admin endpoints for membership fee orders: creating offline orders, paging orders together with
 * their successful payment's channel and way, settling public-transfer orders, and cancelling.
 * Settlement runs three steps in order. First the order is marked paid and saved, then an offline
 * Pay is recorded with the PUBLIC channel, and finally the order is handed to
 * MemberLevelJoinService.doAfterPayNotification.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberLevelFeeOrder;
import com.cyvedex.member.enums.MemberLevelFeeOrderPayWayEnum;
import com.cyvedex.member.enums.MemberLevelFeeOrderStatusEnum;
import com.cyvedex.member.service.impl.MemberLevelFeeOrderService;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayChannelEnum;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @category 线下收款方式
 * @field 会员费用
 */
@RestController("adminMemberLevelFeeOrderController")
@RequestMapping("/api/admin/v1/memberLevelFeeOrder")
public class MemberLevelFeeOrderController extends CrudController<MemberLevelFeeOrder> {

    @Autowired
    private MemberLevelFeeOrderService memberLevelFeeOrderService;

    @Autowired
    private PayService payService;

    @Autowired
    private MemberLevelJoinService memberLevelJoinService;

    @Override
    public CrudService<MemberLevelFeeOrder> getService() {
        return memberLevelFeeOrderService;
    }

    /**
     * 线下充值
     *
     * @return
     */
    @PostMapping("/chargeOffline")
    public RestResponse chargeOffline(String memberId, String payChannel) {
        // The service builds the order from the member id and the channel, and the response
        // carries only a fixed message.
        memberLevelFeeOrderService.createOfflineOrder(memberId, payChannel);
        return RestResponse.success("创建成功");
    }

    /**
     * 分页获取会员收费订单
     * @param request http请求
     * @return
     */
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request){
        Page page = buildPage(request);
        // Request parameters filter the page by exact status and phone and by a substring of name;
        // the newest orders come first.
        page.eq("status");
        page.like("name");
        page.eq("phone");
        page.orderBy("createTime desc");
        List<MemberLevelFeeOrder> memberLevelFeeOrders = memberLevelFeeOrderService.selectPage(page);
        // 填入支付方式
        for (MemberLevelFeeOrder memberLevelFeeOrder : memberLevelFeeOrders) {
            // 查询支付信息
            String orderId = memberLevelFeeOrder.getId();
            // One Pay query runs per order on the page. Only a Pay with SUCCESS status for that
            // order id is used, and orders without one are returned as loaded.
            Pay pay = payService.select(JpaCriteria.builder()
                    .eq("orderId", orderId)
                    .eq("status", PayStatusEnum.SUCCESS.value()));
            if (pay != null) {
                memberLevelFeeOrder.setPayChannel(pay.getChannel());
                memberLevelFeeOrder.setPayPayWay(pay.getWay());
            }
        }
        page.setList(memberLevelFeeOrders);
        return RestResponse.success(page);
    }

    /**
     * 线下结算
     * @param id 会费订单id
     * @return
     */
    @PostMapping("/update")
    public RestResponse update(String id) {
        MemberLevelFeeOrder memberLevelFeeOrder = memberLevelFeeOrderService.selectById(id);
        // 检验是否属于对公收款
        Shift.throwsIfInvalid(!StringUtil.equals(MemberLevelFeeOrderPayWayEnum.PUBLIC.value(), memberLevelFeeOrder.getPayWay()), "只允许为对公付款操作");
        Shift.throwsIfInvalid(StringUtil.equals(MemberLevelFeeOrderStatusEnum.SUCCESS.value(), memberLevelFeeOrder.getStatus()), "当前订单已支付");

        // 修改订单属性
        memberLevelFeeOrder.setPayTime(new Date());
        memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.SUCCESS.value());
        memberLevelFeeOrder.setUpdateTime(new Date());
        memberLevelFeeOrderService.updateSelective(memberLevelFeeOrder);
        // 生成金额变动
        memberLevelFeeOrderService.createOfflinePay(memberLevelFeeOrder, PayChannelEnum.PUBLIC.value());
        // 生成会员
        memberLevelJoinService.doAfterPayNotification(memberLevelFeeOrder);

        return RestResponse.success("操作成功");
    }

    /**
     * 取消订单
     * @param id 会费订单id
     * @return
     */
    @PostMapping("/cancel")
    public RestResponse cancel(String id) {
        // Only the status and the update time change, and the response carries the updated row
        // count.
        MemberLevelFeeOrder memberLevelFeeOrder = memberLevelFeeOrderService.selectById(id);
        memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.CANCEL.value());
        memberLevelFeeOrder.setUpdateTime(new Date());
        return RestResponse.success(memberLevelFeeOrderService.updateSelective(memberLevelFeeOrder));
    }
}
