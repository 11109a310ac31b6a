/*
 * Shows a rolling lottery with its awards and the member's roll count, and performs a draw for the
 * signed-in member. A draw first claims a per-member, per-lottery Redis flag with a 30-second
 * expiry, so overlapping clicks are refused. It then checks that the lottery exists and is not
 * deleted, that it is ongoing and inside its dates, and that the member's total or daily roll
 * limit is not reached. The draw itself runs under a Redis lock per lottery, and the flag is
 * released afterwards or when a WegoException ends the request. A WegoException in either endpoint
 * becomes an exception response.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.domain.RollingLotteryAward;
import com.cyvedex.member.enums.RollingLotteryStatus;
import com.cyvedex.member.model.response.RollingLotteryGetResponse;
import com.cyvedex.member.service.impl.RollingLotteryAwardService;
import com.cyvedex.member.service.impl.RollingLotteryService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class RollingLotteryController extends SimpleController  {

	@Autowired
	private RollingLotteryService service;
	@Autowired
	private RollingLotteryAwardService awardService;
	@Autowired
	private StorableService storableService;

	@Autowired
	private SimpleRedisTemplate redisTemplate;

	@GetMapping("/api/v1/rolling-lottery/get")
	public RestResponse get(@NotBlankAndLength String id) {
		try {		
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

			RollingLottery lottery = service.selectById(id);
			// Only a missing lottery stops get; unlike roll, it does not reject deleted lotteries.
			Checker.checkCondition(lottery == null, "该抽奖不存在");

			// 4. 获取奖品
			List<RollingLotteryAward> awardList = awardService.selectList(JpaCriteria.builder()
					.eq("rollingLotteryId", id)
					.eq("isDeleted", false)
					.orderBy("sortNumber DESC"));
			storableService.assembleHost(awardList);

			// 5. 附加信息
			RollingLotteryGetResponse response = new RollingLotteryGetResponse(lottery, awardList);
			storableService.assembleHost(response);

			// 6. 附加抽奖次数信息
			// 总的抽奖次数
			if(StringUtil.equals(lottery.getLimitType(), "total")) {
				response.setRollTimes(awardService.getTotalRollTimes(lottery.getId(), memberId));
			} else if(StringUtil.equals(lottery.getLimitType(), "day")) {// 每日抽奖次数
				response.setRollTimes(awardService.getTodayRollTimes(lottery.getId(), memberId));
			}
			return RestResponse.success(response);
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}

	@PostMapping("/api/v1/rolling-lottery/roll")
	public RestResponse roll(@NotBlankAndLength String id) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		// 正在抽奖的请求的状态不能被本次请求释放
		if(!setRolling(memberId, id)) {
			return RestResponse.error("你点的真快啊，老铁");
		}
		try {
			RollingLottery lottery = service.selectById(id);
			Checker.checkCondition(lottery == null || lottery.getIsDeleted(), "该抽奖不存在");

			// 2. 能否访问该抽奖页面
			tryAccess(lottery);

			// 3. 是否能抽奖
			tryRoll(lottery, memberId);

			// 4. 抽奖（同一抽奖逐个进行，奖品库存在上一次抽奖提交后再读）
			RollingLotteryAward award = redisTemplate.doInLock("rolling-lottery-" + id, key -> awardService.roll(id, memberId));
			// 释放抽奖状态
			finishRolling(memberId, id);
			// A null award from the service is reported as all prizes taken, with code 110.
			if(award == null) {
				return RestResponse.error(110, "活动太火爆，奖品已被抢完啦", null);
			}
			// A non-winning award is still a success response, with no data.
			if(!award.getWin()) {
				return RestResponse.success(null, "谢谢参与");
			} else {
				storableService.assembleHost(award);
				Bootmap response = new Bootmap();
				response.put("title", award.getTitle());
				response.put("awardType", award.getAwardType());
				response.put("awardId", award.getAwardId());
				return RestResponse.success(response, "恭喜你中奖了");
			}
		} catch (WegoException e) {
			// 释放抽奖状态
			finishRolling(memberId, id);
			return RestResponse.exception(e);
		}
	}

	/**
	 * Rejects lotteries whose status is not ONGOING, then compares now with the optional start and
	 * end times; a null bound is skipped.
	 */
	private void tryAccess(RollingLottery lottery) {
		// 1. 活动已结束，未开始的抽奖不可发起抽奖
		String status = lottery.getStatus();
		Checker.checkCondition(!StringUtil.equals(status, RollingLotteryStatus.ONGOING.value()), "活动已结束或未开始");
	
		// 2. 判断日期是否在允许的范围内
		Date now = new Date();
		Date startTime = lottery.getStartTime();
		if(startTime != null) {
			Checker.checkCondition(now.before(startTime), "活动还未开始");
		}
		
		Date endTime = lottery.getEndTime();
		if(endTime != null) {
			Checker.checkCondition(now.after(endTime), "活动已结束");
		}
	}

	/**
	 * Compares past rolls with limitTimes: a limit of 3 per day with 3 rolls today gives 3 >= 3,
	 * so the roll is refused. Other limit types set no limit here.
	 */
	private void tryRoll(RollingLottery lottery, String memberId) {
		String limitType = lottery.getLimitType();
		if(StringUtil.equals(limitType, "total")) {
			Checker.checkCondition(
					awardService.getTotalRollTimes(lottery.getId(), memberId) >= lottery.getLimitTimes(), "抽奖次数已用完");
		} else if(StringUtil.equals(limitType, "day")) {
			Checker.checkCondition(
					awardService.getTodayRollTimes(lottery.getId(), memberId) >= lottery.getLimitTimes(), "抽奖次数已用完");
		}
	}

	/**
	 * The key combines member id and lottery id, and the 30-second expiry frees it if a request
	 * never reaches finishRolling. Boolean.TRUE.equals turns a null reply into false.
	 */
	private boolean setRolling(String memberId, String id) {
		return Boolean.TRUE.equals(redisTemplate.getRedisTemplate().opsForValue()
				.setIfAbsent("member-" + memberId + "-is-rolling-" + id, "1", 30L, TimeUnit.SECONDS));
	}

	private void finishRolling(String memberId, String id) {
		redisTemplate.delete("member-" + memberId + "-is-rolling-" + id);
	}
}
