/*
 * Creates and settles orders for membership-level fees. pay runs the registered
 * MemberLevelPayHandler hooks, checks the fee against those the member may buy, and derives status
 * from the pay way and saves the order. doAfterPayNotification marks an order paid from a payment
 * notice. createOfflineOrder builds an already-successful order for the member's current level and
 * records a matching cash Pay. Each settlement path saves the order first and then hands it to
 * MemberLevelJoinService.doAfterPayNotification.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.Bootmap;
import com.cyvedex.base.enums.OrderTypeEnum;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.domain.MemberLevelFeeOrder;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelFeeOrderPayWayEnum;
import com.cyvedex.member.enums.MemberLevelFeeOrderStatusEnum;
import com.cyvedex.member.handler.MemberLevelPayHandler;
import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;
import com.cyvedex.member.persistence.MemberLevelFeeOrderMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.enums.PayWayEnum;
import com.cyvedex.wxpay.service.PayService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员会费订单service
 *
 */
@Service
public class MemberLevelFeeOrderService extends BaseService<MemberLevelFeeOrder> {
	private static final Logger log = LoggerFactory.getLogger(MemberLevelFeeOrderService.class);

	@Autowired
	private MemberLevelFeeOrderMapper memberLevelFeeOrderMapper;
	@Autowired
	private MemberLevelFeeService memberLevelFeeService;
	@Autowired
	private MemberLevelService memberLevelService;
	@Autowired
	private MemberLevelJoinService memberLevelJoinService;
	@Autowired
	private PayService payService;
	@Autowired
	private MemberService memberService;

	@Override
	public CrudMapper<MemberLevelFeeOrder> getMapper() {
		return memberLevelFeeOrderMapper;
	}

	@Transactional
	public MemberLevelFeeOrder pay(MemberLevelFeeOrderModel memberLevelFeeOrderModel) {
		// Every handler's doBeforePay runs before any lookup or insert, so an exception from a
		// hook stops the order from being created.
		InterfaceDispatcher.builder()
			.collect(MemberLevelPayHandler.class)
			.forEach(e->e.doBeforePay(memberLevelFeeOrderModel,new Bootmap()));

		MemberLevelFeeOrder memberLevelFeeOrder = new MemberLevelFeeOrder();
		// Copies same-named properties from the request model. Amount, title, isRenew and isMobile
		// are overwritten below.
		BeanUtils.copyProperties(memberLevelFeeOrderModel, memberLevelFeeOrder);
		// 是否为续费，查询是否存在会员身份
		boolean isRenew = true;
		// A renewal is any order whose member already has a record from findByMemberStatusNew.
		MemberLevelJoin memberLevelJoin = memberLevelJoinService.findByMemberStatusNew(memberLevelFeeOrder.getMemberId());
		if (memberLevelJoin == null) {
			isRenew = false;
		}
		// 查看此会员是否允许购买此会费
		List<MemberLevelFee> memberLevelFees = memberLevelFeeService.page(memberLevelFeeOrder.getMemberId());
		List<String> memberLevelFeeIds = memberLevelFees.stream().map(MemberLevelFee::getId)
				.collect(Collectors.toList());
		// The requested fee id must be among the fees memberLevelFeeService.page returns for this
		// member. Otherwise the order fails through Shift.throwsIfInvalid.
		if (!memberLevelFeeIds.contains(memberLevelFeeOrder.getMemberLevelFeeId())) {
			Shift.throwsIfInvalid(true, "当前用户不允许购买此会费");
		}
		MemberLevelFee memberLevelFee = memberLevelFeeService.selectById(memberLevelFeeOrder.getMemberLevelFeeId());
		Shift.throwsIfNull(memberLevelFee, "找不到购买的会费");
		// WE_CHAT gives NOT_PAY and PUBLIC gives PENDING_PAYMENT. Any other pay way keeps whatever
		// status the model carried, so it passes the blank check below only if the model supplied
		// one.
		if (StringUtil.equals(MemberLevelFeeOrderPayWayEnum.WE_CHAT.value(), memberLevelFeeOrder.getPayWay()))
			memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.NOT_PAY.value());
		if (StringUtil.equals(MemberLevelFeeOrderPayWayEnum.PUBLIC.value(), memberLevelFeeOrder.getPayWay()))
			memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.PENDING_PAYMENT.value());
		// The amount always comes from the fee record, replacing any value copied from the model.
		memberLevelFeeOrder.setAmount(memberLevelFee.getAmount());
		Shift.throwsIfBlank(memberLevelFeeOrder.getPayWay(), "支付方式不能为空");
		Shift.throwsIfBlank(memberLevelFeeOrder.getStatus(), "订单状态异常");
		MemberLevel memberLevel = memberLevelService.selectById(memberLevelFee.getMemberLevelId());
		Shift.throwsIfNull(memberLevel, "找不到需要购买的身份");
		memberLevelFeeOrder.setTitle(memberLevel.getName());
		memberLevelFeeOrder.setIsRenew(isRenew);
		// Marks orders created here as mobile; createOfflineOrder sets false.
		memberLevelFeeOrder.setIsMobile(true);
		this.insert(memberLevelFeeOrder);
		String type = memberLevelFeeOrderModel.getType();
		//在商城入会且填写了city时，修改用户的city字段
		if(StringUtils.isNotBlank(type) && StringUtils.equals("mall",type)
				&& StringUtils.isNotBlank(memberLevelFeeOrderModel.getCity())){
			Member member = memberService.selectById(memberLevelFeeOrder.getMemberId());
			member.setCity(memberLevelFeeOrderModel.getCity());
			memberService.updateSelective(member);
		}
		
		return memberLevelFeeOrder;
	}

	@Transactional
	public void doAfterPayNotification(Pay pay, int payAmount, String outTradeNumber) {
		String orderId = pay.getOrderId();
		MemberLevelFeeOrder memberLevelFeeOrder = this.selectById(orderId);
		// An unknown order id is logged and returned from without an exception, so nothing is
		// rolled back and no join handling happens.
		if (null == memberLevelFeeOrder) {
			log.error("找不到订单->{}", orderId);
			return;
		}
		memberLevelFeeOrder.setPayTime(pay.getOutNotifyTime());
		memberLevelFeeOrder.setTradeNo(outTradeNumber);
		memberLevelFeeOrder.setPayAmount(payAmount);
		// The notified pay time stands; the local time only fills a notification without one.
		if (memberLevelFeeOrder.getPayTime() == null) {
			memberLevelFeeOrder.setPayTime(new Date());
		}
		// The order is saved as SUCCESS before the join service runs, and both steps share this
		// transaction.
		memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.SUCCESS.value());
		this.updateSelective(memberLevelFeeOrder);
		memberLevelJoinService.doAfterPayNotification(memberLevelFeeOrder);
	}

	public void testDoAfterPayNotification(String orderId, int payAmount, String outTradeNumber) {
		MemberLevelFeeOrder memberLevelFeeOrder = this.selectById(orderId);
		if (null == memberLevelFeeOrder) {
			log.error("找不到订单->{}", orderId);
			return;
		}
		// Takes the order id directly and always stamps the local time, where
		// doAfterPayNotification uses the notified time. It has no @Transactional of its own.
		memberLevelFeeOrder.setPayTime(new Date());
		memberLevelFeeOrder.setTradeNo(outTradeNumber);
		memberLevelFeeOrder.setPayAmount(payAmount);
		memberLevelFeeOrder.setPayTime(new Date());
		memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.SUCCESS.value());
		this.updateSelective(memberLevelFeeOrder);
		memberLevelJoinService.doAfterPayNotification(memberLevelFeeOrder);
	}

	/**
	 * 创建线下支付订单
	 */
	public void createOfflinePay(MemberLevelFeeOrder memberLevelFeeOrder, String payChannel) {

		// Builds a cash-trade Pay typed MEMBER_LEVEL from the order's amount, id, title, app and
		// member. It then sets it to OFFLINE and SUCCESS with the given channel and inserts it, so
		// no payment notice is awaited.
		Pay pay = payService.createByCashTrade(memberLevelFeeOrder.getAmount(), memberLevelFeeOrder.getId(),
				OrderTypeEnum.MEMBER_LEVEL.value(),
				memberLevelFeeOrder.getTitle(),
				memberLevelFeeOrder.getAppId(),
				memberLevelFeeOrder.getMemberId(),
				PayWayEnum.OFFLINE.value(),
				WxAppServiceTypeEnum.MINI_PROGRAM.value());

		pay.setWay(PayWayEnum.OFFLINE.value());
		pay.setStatus(PayStatusEnum.SUCCESS.value());
		pay.setChannel(payChannel);
		payService.insert(pay);
	}

	/**
	 * 创建线下订单
	 */
	@Transactional
	public void createOfflineOrder(String memberId, String payChannel) {
		// The member must already have a level record, and the fee is looked up from that level.
		MemberLevelJoin memberLevelJoin = memberLevelJoinService.findByMemberId(memberId);
		Shift.throwsIfNull(memberLevelJoin, "找不到当前用户对应的身份");
		String memberLevelId = memberLevelJoin.getMemberLevelId();
		MemberLevelFee memberLevelFee = memberLevelFeeService.findByMemberLevelId(memberLevelId);
		Shift.throwsIfNull(memberLevelFee, "找不到当前身份的会费");
		MemberLevelFeeOrder memberLevelFeeOrder = new MemberLevelFeeOrder();
		memberLevelFeeOrder.setIsMobile(false);
		// The order is created already paid and counted as a renewal. Amount and payAmount both
		// equal the fee amount and isMobile is false.
		memberLevelFeeOrder.setStatus(MemberLevelFeeOrderStatusEnum.SUCCESS.value());
		memberLevelFeeOrder.setMemberLevelFeeId(memberLevelFee.getId());
		memberLevelFeeOrder.setMemberId(memberId);
		memberLevelFeeOrder.setPayAmount(memberLevelFee.getAmount());
		memberLevelFeeOrder.setTitle(memberLevelFee.getName());
		memberLevelFeeOrder.setPayWay(MemberLevelFeeOrderPayWayEnum.OFFLINE.value());
		memberLevelFeeOrder.setAmount(memberLevelFee.getAmount());
		memberLevelFeeOrder.setIsRenew(true);
		memberLevelFeeOrder.setName(memberLevelFee.getName());
		// Inserted before the Pay is built, because createOfflinePay reads this order's id after
		// the insert.
		this.insert(memberLevelFeeOrder);
		this.createOfflinePay(memberLevelFeeOrder, payChannel);
		// Runs the same join handling as a notified payment, within this method's transaction.
		memberLevelJoinService.doAfterPayNotification(memberLevelFeeOrder);
	}

}
