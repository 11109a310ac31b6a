/*
 * Reports points rankings for the signed-in member and for the current app. The "me" endpoint and
 * the total-ranking endpoint read the member and the points record. They ask the rank service
 * where a total amount places within the app, then pack name, avatar, points and rank into
 * response objects. The increment ranking is built entirely by the rank service; the controller
 * only clears the member's own entry when it was not requested. Every path that needs the member
 * takes the id from the session through a call that throws when it is absent.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.points.Points;
import com.cyvedex.member.model.response.PointRank;
import com.cyvedex.member.model.response.PointRankItem;
import com.cyvedex.member.model.response.PointRealtimeRankOfMe;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.service.impl.points.PointRankService;
import com.cyvedex.member.service.impl.points.PointsService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class PointRankController extends SimpleController {

	@Autowired
	private PointsService pointsService;
	@Autowired
	private PointRankService service;
	@Autowired
	private MemberService memberService;

	@GetMapping("/api/v1/points-rank/me")
	public RestResponse me() {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Member member = memberService.selectById(memberId);
		// A member with no points record is treated as having zero balance and zero total, so a
		// rank is still computed, for 0.
		Points point = Optional.ofNullable(pointsService.selectByUserId(memberId)).orElseGet(() -> Points.of(memberId, 0, 0));
		String appId = getAppId();
		// Rank is derived from the lifetime total amount, not the current balance; the response
		// carries both.
		int rank = service.calculateTotalAmountRank(appId, point.getTotalAmount());

		PointRealtimeRankOfMe me = new PointRealtimeRankOfMe();
		me.setAppellation(member.getAppellation());
		me.setHeadImage(member.getHeadImage());
		me.setPoint(point.getAmount());
		me.setTotalPoint(point.getTotalAmount());
		me.setRank(rank);
		return RestResponse.success(me);
	}

	/**
	 * 获取总积分排行榜
	 */
	@GetMapping("/api/v1.1/total-point-rank")
	public RestResponse selectTotalPointRank(
			Boolean includeMyRank,
			@RequestParam(required = false, name = "quantity", defaultValue = "10") @PositiveInteger(min = 10, max = 50, message = "排行榜名次必须在10~50之间") String quantityString) {
		// A missing flag means the own-rank entry is left out.
		includeMyRank = includeMyRank == null ? false : includeMyRank;
		// The validator bounds the value to 10..50 and the parameter defaults to 10, so the list
		// length is at least 10 and at most 50.
		int quantity = Integer.parseInt(quantityString);
		String appId = getAppId();
		List<PointRankItem> list = service.selectRealtimePage2(appId, quantity);

		PointRank rank = new PointRank();
		rank.setRankList(list);

		// Only this branch reads the session, so the plain list needs no signed-in member.
		if (includeMyRank) {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			Member member = memberService.selectById(memberId);
			Points point = pointsService.selectByUserId(memberId);
			int myPointRank = service.calculateTotalAmountRank(appId, point == null ? 0 : point.getTotalAmount());

			PointRankItem myRankItem = new PointRankItem();
			myRankItem.setAppellation(member.getAppellation());
			myRankItem.setHeadImage(member.getHeadImage());
			// The point field holds the total amount, matching what the rank was computed from; a
			// member with no record gets point 0 and the rank of 0.
			myRankItem.setPoint(point == null ? 0 : point.getTotalAmount());
			myRankItem.setRank(myPointRank);
			rank.setMyRank(myRankItem);
		}
		return RestResponse.success(rank);
	}

	/**
	 * 获取积分增量排行榜
	 */
	@GetMapping("/api/v1.1/increment-point-rank")
	public RestResponse selectIncrementPointRank(
			String period,
			Boolean includeMyRank,
			@RequestParam(required = false, name = "quantity")
			@PositiveInteger(regardBlankAsDefaultValue = false, min = 10, max = 50, message = "排行榜名次必须在10~50之间")
					String quantityString) {
		includeMyRank = includeMyRank == null ? false : includeMyRank;
		// Unlike the total ranking, the session member id is read even when includeMyRank is
		// false, because the service takes it as an argument.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		String appId = getAppId();
		// There is no default here, so the caller must send a quantity within 10..50 for parseInt
		// to yield a number.
		int quantity = Integer.parseInt(quantityString);
		PointRank rank = service.selectPointIncrementRank2(memberId, appId, period, quantity);
		// Whatever own-rank entry the service put into the result is cleared when it was not asked
		// for.
		if (!includeMyRank) {
			rank.setMyRank(null);
		}
		return RestResponse.success(rank);
	}
}
