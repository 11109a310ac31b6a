/*
 * Draws a prize for a rolling lottery and records the outcome. roll calls calculateItem to pick
 * one award by weighted random choice over the lottery's award rates. In one transaction it then
 * stores a RollingLotteryResult, increments the used quantity of the award and of the lottery,
 * bumps the member's roll counters in Redis and, for a winning coupon award, issues the coupon.
 * The Redis counters are a running total and a today count that expires at the next midnight.
 * getTotalRollTimes and getTodayRollTimes read them back.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.RollingLotteryAward;
import com.cyvedex.member.domain.RollingLotteryResult;
import com.cyvedex.member.enums.CouponReceiveWay;
import com.cyvedex.member.persistence.RollingLotteryAwardMapper;
import com.cyvedex.member.persistence.RollingLotteryMapper;
import com.cyvedex.member.persistence.RollingLotteryResultMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.SimpleFunction;
import com.cyvedex.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RollingLotteryAwardService extends CrudService<RollingLotteryAward> {

    private static final Logger log = LoggerFactory.getLogger(RollingLotteryAwardService.class);

    @Autowired
    private RollingLotteryMapper lotteryMapper;
    @Autowired
    private RollingLotteryAwardMapper mapper;
    @Autowired
    private RollingLotteryResultMapper resultMapper;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Autowired
    private CouponService couponService;

    @Autowired
    private CouponRuleService couponRuleService;

    @Override
    public CrudMapper<RollingLotteryAward> getMapper() {
        return mapper;
    }

    /**
     * Returns null when the lottery has no award with a positive rate; in that case nothing is
     * written and no counter changes.
     */
    @Transactional
    public RollingLotteryAward roll(String rollingLotteryId, String memberId) {
        RollingLotteryAward award = calculateItem(rollingLotteryId);

        // 开始生成抽奖结果记录
        if(award != null) {
            RollingLotteryResult result = new RollingLotteryResult();
            BaseDomainUtil.initBaseDomain(result, award.getAppId());

            result.setAwardIcon(award.getIcon());
            result.setAwardId(award.getAwardId());
            result.setAwardTitle(award.getTitle());
            result.setAwardType(award.getAwardType());

            // 中实物奖项需要核销码
            if(award.getWin() && StringUtil.equals(award.getAwardType(), "object")){
                result.setCheckStatus("no");
                result.setCode(SequenceUtil.createRandomNumberSequence(12));
            }

            result.setMemberId(memberId);
            result.setRollingLotteryAwardId(award.getId());
            result.setRollingLotteryId(rollingLotteryId);
            result.setServerId(award.getServerId());
            result.setWin(award.getWin());

            // 保存抽奖结果
            resultMapper.insert(result);
            // 奖项用量+1
            mapper.updateUsedQuantity(award.getId());
            // 活动用量+1
            lotteryMapper.updateUsedQuantity(rollingLotteryId);
            // Counters are bumped only after the database writes, once per roll that produced a
            // result.
            addRollTimesInRedis(rollingLotteryId, memberId);

            // 如果中了优惠券奖项，则赠送当前抽奖者优惠券
            if(award.getWin() && StringUtil.equals(award.getAwardType(), "coupon")) {
                // For coupon awards, awardId holds the coupon rule id. An unknown rule skips the
                // gift, but the result row and the usage counts are still kept.
                String couponRuleId = award.getAwardId();
                CouponRule couponRule = couponRuleService.selectById(couponRuleId);
                if(couponRule != null) {
                    String receiveWay = CouponReceiveWay.ACTIVITY_GIFT.value();
                    couponService.simpleReceiveCoupon(couponRule, memberId, receiveWay);
                    couponRuleService.addMemberReceiveCouponQuantity(memberId, couponRule.getId());
                }
            }
        }

        return award;
    }

    /**
     * The total key is incremented in place. The today key is read, raised by one and rewritten
     * with a lifetime that runs to the next midnight, so it resets daily; for example, 3 rolls so
     * far today becomes 4, expiring after the seconds left in the day.
     */
    private void addRollTimesInRedis(String rollingLotteryId, String memberId) {
        redisTemplate.incr("member-" + memberId + "-roll-" + rollingLotteryId + "-times-in-total");
        int todayTimes = getTodayRollTimes(rollingLotteryId, memberId);
        long validSeconds = DateUtil.getSecondsBeforeTomorrow0Clock();
        redisTemplate.set("member-" + memberId + "-roll-" + rollingLotteryId + "-times-in-today", todayTimes + 1, validSeconds);
    }

    /**
     * Reads the key that addRollTimesInRedis increments, through a RedisAtomicLong bound to the
     * template's connection factory; returns 0 when nothing is stored.
     */
    public int getTotalRollTimes(String rollingLotteryId, String memberId) {
        RedisAtomicLong totalTimesCounter = new RedisAtomicLong("member-" + memberId + "-roll-" + rollingLotteryId + "-times-in-total", redisTemplate.getRedisTemplate().getConnectionFactory());
        Long times = totalTimesCounter.get();
        return times == null ? 0 : times.intValue();
    }

    /**
     * Returns 0 when the today key is absent, which includes after it expires at midnight.
     */
    public int getTodayRollTimes(String rollingLotteryId, String memberId) {
        Integer times = redisTemplate.get("member-" + memberId + "-roll-" + rollingLotteryId + "-times-in-today", Integer.class);
        return times == null ? 0 : times;
    }

    /**
     * Single-draw wrapper: returns the first chosen award, or null when none was chosen.
     */
    private RollingLotteryAward calculateItem(String rollingLotteryId){
        List<RollingLotteryAward> list = calculateItem(rollingLotteryId, 1);
        return Checker.listIsEmpty(list) ? null : list.get(0);
    }

    /**
     * 计算抽奖结果
     */
    private List<RollingLotteryAward> calculateItem(String rollingLotteryId, int quantity){
        // Throws for any quantity above one, so only single draws reach the loop below.
        Checker.checkCondition(quantity > 1, "暂只支持单次抽奖");

        // 查询可用中奖项
        List<RollingLotteryAward> awardDbList = mapper.selectList(JpaCriteria
                .builder()
                .eq("rollingLotteryId", rollingLotteryId)
                .eq("isDeleted", false)
                .gt("rate", 0)
        );

        if(Checker.listIsEmpty(awardDbList)) return null;


        // 奖项ID与概率的映射（被消耗完的奖品，其概率会转给未中奖奖项）
        Map<String, Integer> awardDbRateMap = Collects.of(awardDbList).toMap(GenericDomain::getId, RollingLotteryAward::getRate);

        // 已消耗完的中奖奖项（库存量为0，或库存量<=已使用量）
        List<RollingLotteryAward> runOutAwardList = Collects
                .of(awardDbList)
                .filter(e -> e.getWin() &&
                        (IntegerUtil.equals(e.getQuantity(), 0)
                                || e.getQuantity() <= e.getUsedQuantity())
                ).toList();

        // 消耗完的奖项概率分数给-未中奖奖项
        if(Checker.listNotEmpty(runOutAwardList)) {
            // A run-out award needs somewhere to send its rate, so the draw is rejected when the
            // lottery has no non-winning award.
            List<RollingLotteryAward> notWinList = Collects.of(awardDbList).filter(e -> !e.getWin()).toList();
            Checker.checkCondition(Checker.listIsEmpty(notWinList), "该抽奖未配置未中奖的奖项，这将导致抽奖结果不正确，请先配置未中奖的奖项");

            // All freed rate goes to the first non-winning award in query order. Example: win A
            // has rate 10 with quantity 5 and used 5, win B has rate 20, and non-win N has rate
            // 70; A becomes 0 and N becomes 80.
            RollingLotteryAward notWinAward = notWinList.get(0);
            int notWinAwardRate = notWinAward.getRate();
            for(RollingLotteryAward runOutAward : runOutAwardList) {
                String awardId = runOutAward.getId();
                int runOutRate = awardDbRateMap.get(awardId);
                notWinAwardRate += runOutRate;
                awardDbRateMap.put(awardId, 0);
            }
            awardDbRateMap.put(notWinAward.getId(), notWinAwardRate);
        }

        // 过滤出概率性的奖项（概率为0的奖项不处理）
        List<RollingLotteryAward> availableAwardList = Collects
                .of(awardDbList)
                .filter(e -> awardDbRateMap.get(e.getId()) > 0)
                .toList();

        // Summed from the stored rates. Redistribution only moves rate between awards, so this
        // equals the sum of the map's values, e.g. 100 in the example above.
        int totalRate = Collects.of(awardDbList).sum(RollingLotteryAward::getRate);

        // 计算中奖结果
        List<RollingLotteryAward> resultList = new ArrayList<>(quantity);
        for(int lotteryTimes = 0; lotteryTimes < quantity; lotteryTimes++) {

            // 随机到的随机数
            long random = IntegerUtil.createRandom(1, totalRate);

            log.error("抽奖活动：{}，标的范围：[{}, {}]，标的：{}", rollingLotteryId, 1, totalRate, random);

            // Awards take consecutive ranges in list order, each as wide as its rate. In the
            // example, B covers [1, 20] and N covers [21, 100], so a draw of 15 picks B and a draw
            // of 50 picks N.
            int base = 0;
            // 累加判断应该落到哪个中奖概率区间
            for(RollingLotteryAward e : availableAwardList) {

                // 区间[min, max]
                int min = base + 1;
                int rate = awardDbRateMap.get(e.getId());
                int max = base + rate;

                log.error("{}区间：[{}, {}]", e.getTitle(), min, max);

                base += rate;

                // The ranges do not overlap, so at most one award is added per draw.
                if(random >= min && random <= max) {
                    log.error("{}中标", e.getTitle());
                    resultList.add(e);
                }
            }
        }

        return resultList;
    }

}
