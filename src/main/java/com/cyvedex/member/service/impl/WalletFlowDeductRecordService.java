/*
 * Spends an outgoing wallet flow's amount against the same user's earlier incoming flows, oldest
 * first, and lowers each source flow's balance_amount. It writes one deduct record for each source
 * flow it touches. deductBalanceAmount turns each negative flow amount into a positive amount to
 * spend and passes it to handleDeductFlow. handleDeductFlow reads at most QUERY_SIZE source flows
 * at a time, spends from them in memory, saves through update, and calls itself again while money
 * is left and the page was full. All writes run inside the transaction opened by
 * deductBalanceAmount, and any update that matches no row throws LockVersionException out of it.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.exception.LockVersionException;
import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.member.domain.WalletFlowDeductRecord;
import com.cyvedex.member.enums.WalletStatusEnum;
import com.cyvedex.member.persistence.WalletFlowDeductRecordMapper;
import com.cyvedex.member.persistence.WalletFlowMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WalletFlowDeductRecordService extends CrudService<WalletFlowDeductRecord> {
    /**
     * Page size for source flows. A page shorter than this means no more sources exist, which
     * stops the recursion in handleDeductFlow.
     */
    private static final Integer QUERY_SIZE = 50;

    @Autowired
    private WalletFlowDeductRecordMapper mapper;

    @Autowired
    private WalletFlowMapper walletFlowMapper;

    @Override
    public CrudMapper<WalletFlowDeductRecord> getMapper() {
        return mapper;
    }

    @Transactional
    public void deductBalanceAmount(WalletFlow... walletFlows) {
        if (walletFlows == null || walletFlows.length <= 0) {
            return;
        }

        // 循环钱包流水，每条钱包流水扣除余额金额
        for (WalletFlow flow : walletFlows) {
            // Outgoing flows are stored with a negative amount, so -300 becomes 300 to spend;
            // flows with a zero or positive amount are skipped.
            int amount = -flow.getAmount();
            if (amount > 0) {
                this.handleDeductFlow(amount, flow);
            }
        }
    }

    /**
     * amount must be positive and walletFlow is the outgoing flow being paid for; the source
     * flows' balances, the outgoing flow and the deduct records are all saved by the single call
     * to update.
     */
    private void handleDeductFlow(int amount, WalletFlow walletFlow) {
        /**
         * 每一条钱包流水记录都有可处理余额数字段：balance_amount
         *      当有流水是出账类型时，将按创建时间顺序修改被扣金额的流水的可处理余额数
         */
        List<WalletFlow> fromWalletFlowList = new LinkedList<>();
        List<WalletFlowDeductRecord> deductRecordList = new LinkedList<>();

        // 查询后端的钱包流水，若并发执行扣款，会出现 LockVersionException
        List<WalletFlow> dbFlowList = getByTime(walletFlow.getUserId());
        // With no sources nothing is saved, so the outgoing flow is not marked as deducted.
        if (amount <= 0 || dbFlowList == null || dbFlowList.size() <= 0) {
            return;
        }

        // Takes as much as each source can give until amount is used up: spending 300 against
        // balances 100 and 250 takes 100 (200 left), then 200, which leaves the second source at
        // 50.
        for (WalletFlow flow : dbFlowList) {
            int deductAmount = flow.getBalanceAmount();
            if (deductAmount > amount) {
                deductAmount = amount;
            }
            amount -= deductAmount;
            flow.setBalanceAmount(flow.getBalanceAmount() - deductAmount);
            fromWalletFlowList.add(flow);
            deductRecordList.add(WalletFlowDeductRecord.build(walletFlow.getId(), flow.getId(), deductAmount));
            if (amount <= 0) {
                break;
            }
        }

        // 余额扣除完毕后处理
        update(walletFlow, fromWalletFlowList, deductRecordList);

        // 若没有走完可用余额，且当前流水的个数和【批量查询数量】一致，可递归重试
        if (amount > 0 && dbFlowList.size() == QUERY_SIZE) {
            // 流水已扣款更新
            walletFlow.setLockVersion(walletFlow.getLockVersion() + 1);
            // Every source in the last page was emptied, so the new query skips them through its
            // balanceAmount > 0 filter and returns the next oldest sources.
            this.handleDeductFlow(amount, walletFlow);
        }
    }

    /**
     * The outgoing flow is marked deducted and written first, then each changed source is written,
     * each checked by lock version. Deduct records are inserted only after all of these writes
     * match a row.
     */
    private void update(WalletFlow walletFlow, List<WalletFlow> fromWalletFlowList, List<WalletFlowDeductRecord> deductRecordList) {
        walletFlow.setIsDeducted(true);
        int result = walletFlowMapper.updateSelectiveByLockVersion(walletFlow);
        LockVersionException.throwsIfInvalid(result == 0);

        for (WalletFlow flow : fromWalletFlowList) {
           int row = walletFlowMapper.updateSelectiveByLockVersion(flow);
           LockVersionException.throwsIfInvalid(row == 0);
        }

        // 流水【扣款】更新完毕后将流水【扣款】记录保存
        super.insertBatch(deductRecordList);
    }

    /**
     * Only flows with status TRANSFER_ACCOUNT and a positive balance, oldest first. The row limit
     * is appended to the order-by text because the criteria builder is given no separate limit
     * here.
     */
    private List<WalletFlow> getByTime(String userId) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("userId", userId)
                .eq("status", WalletStatusEnum.TRANSFER_ACCOUNT.value())
                .gt("balanceAmount", 0)
                .orderBy("createTime asc limit " + QUERY_SIZE);
        return walletFlowMapper.selectList(criteria);
    }
}
