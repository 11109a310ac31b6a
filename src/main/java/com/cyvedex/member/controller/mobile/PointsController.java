/*
 * Exposes the signed-in member's points: the balance, a paged flow history, earning, spending and
 * refunding a spend. Each endpoint takes the member id from the session and, where a store
 * applies, turns a null store id into "0", meaning head office. Work is delegated to the points or
 * points-flow service. Produce and consume share one builder that stamps the flow with the income
 * or consume type and the app id. The inherited CRUD endpoints run against the service returned by
 * getService.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.points.Points;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.member.service.impl.points.PointsService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/points")
public class PointsController extends CrudController<Points> {
	@Autowired
	private PointsService pointsService;
	@Autowired
	private PointsFlowService pointsFlowService;

	/**
	 * Supplies the service that the inherited CRUD endpoints operate on.
	 */
	@Override
	public CrudService<Points> getService() {
		return pointsService;
	}

	/**
	 * storeId：门店Id，0代表总部
	 */
	@GetMapping("/get")
	public RestResponse get(String storeId, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		storeId = Optional.ofNullable(storeId).orElse("0");
		Points points = pointsService.selectByUserId(memberId, storeId);

		// With no record, an all-zero Points for the member is returned in place of null data.
		points = Optional.ofNullable(points)
				.orElseGet(() -> Points.of(memberId, 0, 0));
		return RestResponse.success(points);
	}

	/**
	 *
	 * @param storeId 门店Id，0代表总部
	 * @param orderBy 排序，latestFirst：最近使用
	 */
    @GetMapping("/pageFlow")
	public RestResponse pageFlow(String storeId, String orderBy, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		// A blank order falls back to newest insert first by incrId, and "latestFirst" becomes
		// createTime descending. Any other value is passed to the flow service unchanged.
		if (StringUtil.isBlank(orderBy)) {
			orderBy = "incrId DESC";
		} else if (StringUtil.equals(orderBy, "latestFirst")) {
			orderBy = "createTime DESC";
		}

		storeId = Optional.ofNullable(storeId).orElse("0");
		Page page = buildPage(request);
		// The store id rides in the page parameters rather than as a separate argument, so the
		// flow query must read it from there.
		page.put("storeId", storeId);
		page.setList(pointsFlowService.pageByUserId(memberId, orderBy, page));
		return RestResponse.success(page);
	}

	/**
	 * 增加积分，无限制
	 */
	@PostMapping("/produce")
	public RestResponse produce(int amount, String detail, String businessId, String businessType) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		// The flow is built with the INCOME type and the caller's app id, then handed to the
		// service. That same built object is what the response returns.
		PointsFlow pointsFlow = pointsFlowService.build(memberId, amount, detail,
				PointsTypeEnum.INCOME.value(), businessId, businessType, getAppId());

		pointsFlowService.produce(pointsFlow);
		return RestResponse.success(pointsFlow);
	}

	@PostMapping("/consume")
	public RestResponse consume(int amount, String detail, String businessId, String businessType) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		// Same builder as produce, but typed CONSUME and passed to the service's consume.
		PointsFlow pointsFlow = pointsFlowService.build(memberId, amount, detail,
				PointsTypeEnum.CONSUME.value(), businessId, businessType, getAppId());

		pointsFlowService.consume(pointsFlow);
		return RestResponse.success(pointsFlow);
	}

	/**
	 * 积分退单，消费积分后的订单退款，调用此接口已将订单消耗的积分退回
	 */
	@PostMapping("/refund")
    public RestResponse refund(String consumePointsFlowId, int refundAmount) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		// The consume flow is loaded so that its owner can be compared with the session member
		// before the refund is delegated.
		PointsFlow consumeFlow = pointsFlowService.selectById(consumePointsFlowId);
		Shift.throwsIfInvalid(consumeFlow != null && !StringUtil.equals(consumeFlow.getUserId(), memberId), "不存在的消费积分流水记录");
		pointsFlowService.refund(consumePointsFlowId, refundAmount);
	    return RestResponse.success("退还积分成功");
    }

}
