/*
 * Pays spent points out of earlier point-flow balances, oldest first, and records each deduction.
 * deductBalanceAmount passes each negative-amount flow to handleDeductFlow. handleDeductFlow loads
 * up to QUERY_SIZE of the user's transfer-status flows that still hold a positive balance and
 * subtracts from them in creation order. update then writes the spending flow and the source flows
 * by lock version and inserts the deduct records, all inside one transaction.
 */
package com.cyvedex.member.service.impl.points;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.exception.LockVersionException;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.domain.points.PointsFlowDeductRecord;
import com.cyvedex.member.enums.PointsStatusEnum;
import com.cyvedex.member.persistence.points.PointsFlowDeductRecordMapper;
import com.cyvedex.member.persistence.points.PointsFlowMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 积分流水抵扣记录
 */
@Service
public class PointsFlowDeductRecordService extends CrudService<PointsFlowDeductRecord>
{
    /**
     * Used both as the SQL limit and to judge whether more source rows may remain.
     */
    private static final Integer QUERY_SIZE = 50;

    @Autowired
    private PointsFlowDeductRecordMapper mapper;

    @Autowired
    private PointsFlowMapper pointsFlowMapper;

    @Override
    public CrudMapper<PointsFlowDeductRecord> getMapper()
    {
        return mapper;
    }

    @Transactional
    public void deductBalanceAmount(PointsFlow... pointsFlows)
    {
        if (pointsFlows == null || pointsFlows.length <= 0) {
            return;
        }
        
        for (PointsFlow pointsFlow : pointsFlows) {
            // Spending flows carry a negative amount, so -30 means 30 to deduct; flows with zero
            // or positive amounts are skipped.
            int amount = -pointsFlow.getAmount();
            if (amount <= 0) {
                continue;
            }

            handleDeductFlow(amount, pointsFlow);
        }
    }

    private void handleDeductFlow(int amount, PointsFlow pointsFlow)
    {
        List<PointsFlow> fromPointsFlowList = new LinkedList<>();
        List<PointsFlowDeductRecord> deductRecordList = new LinkedList<>();
        List<PointsFlow> dbFlowList = getByTime(pointsFlow.getUserId());

        if (amount <= 0 || dbFlowList == null || dbFlowList.size() <= 0) {
            return;
        }
        for (PointsFlow flow : dbFlowList) {
            // Example: with 30 to deduct and balances 20 and 50, the first flow gives 20 and drops
            // to 0, then the second gives 10 and drops to 40, and the loop stops.
            int deductAmount = flow.getBalanceAmount();
            if (deductAmount > amount) {
                deductAmount = amount;
            }
            amount -= deductAmount;
            flow.setBalanceAmount(flow.getBalanceAmount() - deductAmount);
            fromPointsFlowList.add(flow);
            deductRecordList.add(PointsFlowDeductRecord.build(pointsFlow.getId(), flow.getId(), deductAmount));
            if (amount <= 0) {
                break;
            }
        }
        update(pointsFlow, fromPointsFlowList, deductRecordList);

        // A further round runs only when a full page was read. Because the spending flow is
        // updated again in that round, its in-memory lockVersion is raised by one first. If fewer
        // than QUERY_SIZE rows were read, any remaining amount is left undeducted.
        if (amount > 0 && dbFlowList.size() == QUERY_SIZE) {
            pointsFlow.setLockVersion(pointsFlow.getLockVersion() + 1);
            handleDeductFlow(amount, pointsFlow);
        }
    }

    private void update(PointsFlow pointsFlow, List<PointsFlow> fromPointsFlowList,
            List<PointsFlowDeductRecord> deductRecordList)
    {
        // 更新消耗记录
        pointsFlow.setIsDeducted(true);
        // A zero row count is passed to throwsIfInvalid as the invalid case, for the spending flow
        // and for each source flow.
        int result = pointsFlowMapper.updateSelectiveByLockVersion(pointsFlow);
        LockVersionException.throwsIfInvalid(result == 0);

        // 更新来源记录
        for (PointsFlow flow : fromPointsFlowList) {
            int row = pointsFlowMapper.updateSelectiveByLockVersion(flow);
            LockVersionException.throwsIfInvalid(row == 0);
        }

        // 插入抵扣记录
        super.insertBatch(deductRecordList);
    }

    private List<PointsFlow> getByTime(String userId)
    {
        // The limit is appended inside the orderBy text, giving the oldest QUERY_SIZE rows.
        JpaCriteria criteria = JpaCriteria.builder().eq("userId", userId)
                .eq("status", PointsStatusEnum.TRANSFER_ACCOUNT.value()).gt("balanceAmount", 0)
                .orderBy("createTime asc limit " + QUERY_SIZE);
        return pointsFlowMapper.selectList(criteria);
    }
}
