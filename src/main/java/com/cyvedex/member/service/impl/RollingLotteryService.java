/*
 * Stores rolling lottery activities with their awards and keeps their status in line with time.
 * insert and update first run setStatus, which derives the status from the start and end times,
 * then write the lottery and its awards in one transaction. update replaces the award set by
 * soft-deleting all awards, then inserting new ones and restoring edited ones. updateEndStatus
 * applies the end-time rule in bulk to lotteries whose end time has passed.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.domain.RollingLotteryAward;
import com.cyvedex.member.enums.RollingLotteryStatus;
import com.cyvedex.member.persistence.RollingLotteryAwardMapper;
import com.cyvedex.member.persistence.RollingLotteryMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 滚动抽奖activity
 */
@Service
public class RollingLotteryService extends CrudService<RollingLottery> {

    @Autowired
    private RollingLotteryMapper mapper;

    @Autowired
    private RollingLotteryAwardMapper awardMapper;

    @Override
    public CrudMapper<RollingLottery> getMapper() {
        return mapper;
    }

    /**
     * The status is set before the insert, so the stored row already carries it.
     */
    @Transactional
    public void insert(RollingLottery lottery, List<RollingLotteryAward> awardList) {
        setStatus(lottery);
        mapper.insert(lottery);
        awardMapper.insertBatch(awardList);
    }

    /**
     * 根据RollingLottery的开始、结束时间和当前状态，设置Status
     * @param lottery 抽奖RollingLottery
     */
    public static void setStatus(RollingLottery lottery) {
        // Order matters. A passed end time gives END even for a stopped lottery; a stopped lottery
        // otherwise keeps STOP; a future start gives NOT_START; anything else, including missing
        // times, becomes ONGOING. Example: a start one hour ahead with no end and a null status
        // gives NOT_START, while the same times with STOP keep STOP.
        Date endTime = lottery.getEndTime();
        Date now = new Date();
        if (endTime != null && endTime.before(now)) {
            lottery.setStatus(RollingLotteryStatus.END.value());
            return;
        }
        //status如果是停止的，就不用再进行判断了
        if (StringUtil.equals(lottery.getStatus(), RollingLotteryStatus.STOP.value())) {
            return;
        }
        Date startTime = lottery.getStartTime();
        if (startTime != null && startTime.after(now)) {
            lottery.setStatus(RollingLotteryStatus.NOT_START.value());
            return;
        }
        lottery.setStatus(RollingLotteryStatus.ONGOING.value());
    }

    @Transactional
    public void update(RollingLottery lottery,
                       List<RollingLotteryAward> insertAwardList,
                       List<RollingLotteryAward> updateAwardList) {
        setStatus(lottery);
        mapper.update(lottery);
        // 先全部删除，然后启用本次修改保存的奖品进行恢复
        List<RollingLotteryAward> existAwardList = awardMapper.selectList(
                JpaCriteria.builder()
                        .eq("rollingLotteryId", lottery.getId())
                        .eq("isDeleted", false)
        );

        // Captured before the soft delete below, because afterwards every award of the lottery is
        // marked deleted; only ids in this map may be restored.
        Map<String, RollingLotteryAward> existAwardMap = Collects
                .of(existAwardList)
                .toMap(GenericDomain::getId);

        // Marks every award row of this lottery deleted, including rows that were already deleted.
        awardMapper.updateSelective(JpaCriteria
                .builder()
                .set("isDeleted", true)
                .eq("rollingLotteryId", lottery.getId())
        );
        if(Checker.listNotEmpty(insertAwardList)) {
            awardMapper.insertBatch(insertAwardList);
        }
        // 已保存但是需要重新修改的奖品
        if(Checker.listNotEmpty(updateAwardList)) {
            for(RollingLotteryAward updateAward : updateAwardList) {
                String awardId = updateAward.getId();
                // An update award whose id was not among the live awards is skipped and stays
                // deleted or absent. A restored award gets its edited fields written and isDeleted
                // cleared.
                if(existAwardMap.containsKey(awardId)) {
                    updateAward.setIsDeleted(false);
                    awardMapper.updateSelective(updateAward);
                }
            }
        }
    }

    /**
     * Sets END on every not-started, ongoing or stopped lottery whose end time is before now, and
     * returns the mapper's update result.
     */
    public int updateEndStatus() {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.in("status", RollingLotteryStatus.NOT_START.value(),
            RollingLotteryStatus.ONGOING.value(),
            RollingLotteryStatus.STOP.value());
        criteria.lt("endTime", new Date());
        criteria.set("status", RollingLotteryStatus.END.value());

        return mapper.updateSelective(criteria);
    }
}
