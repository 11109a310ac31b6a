/*
 * Books wallet flows and keeps each wallet's stored amount in step with them; amounts are in
 * hundredths of a yuan, as the divisions by 100.0 in the messages show. produce books incoming
 * flows and adds them to the wallets. consume and refundToMerchant book outgoing flows as negative
 * amounts after checking that the wallet holds enough. refund gives money back to the source flows
 * listed in deduct records and adds a REFUND flow. withdraw empties source flows' balanceAmount
 * oldest first, scaled by each flow's actualAmount/amount ratio, and books a WITHDRAW flow. Writes
 * to wallets and flows are checked by lock version and throw the SERVER_IS_BUSY_NOW message when
 * zero rows match.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Wallet;
import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.member.domain.WalletFlowDeductRecord;
import com.cyvedex.member.enums.WalletStatusEnum;
import com.cyvedex.member.enums.WalletTypeEnum;
import com.cyvedex.member.enums.WalletUserEnum;
import com.cyvedex.member.persistence.WalletFlowDeductRecordMapper;
import com.cyvedex.member.persistence.WalletFlowMapper;
import com.cyvedex.member.service.mq.WalletSender;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BigDecimalUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.GuidGenerator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WalletFlowService extends BaseService<WalletFlow> {
    /**
     * Scene values stored on a flow before Shift.throwsIfInvalid validates it: 1 for money coming
     * in, -1 for money going out.
     */
    static final int PRODUCE_ACCOUNT = 1;
    static final int CONSUME_ACCOUNT = -1;
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    protected WalletFlowMapper mapper;
    @Autowired
    protected WalletService walletService;
    @Autowired
    private WalletSender walletSender;
    @Autowired
    private WalletFlowDeductRecordMapper walletFlowDeductRecordMapper;

    @Override
    public CrudMapper<WalletFlow> getMapper() {
        return mapper;
    }

    /**
     * Newest first by incrId, skipping deleted flows. The criteria are added to the Page object
     * the caller passes in.
     */
    public List<WalletFlow> pageByUserId(String userId, Page page) {
        page.eq("userId", userId).eq("isDeleted", false).orderBy("incrId desc");
        return mapper.selectList(page);
    }

    public List<WalletFlow> selectListByBusinessId(String businessId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("businessId", businessId).orderBy("incrId asc");
        return mapper.selectList(criteria);
    }

    @Transactional
    public void produce(WalletFlow... walletFlow) {
        produce(Arrays.asList(walletFlow), false);
    }

    @Transactional
    public void produce(List<WalletFlow> flowList, boolean isPresent) {
        if (Objects.nonNull(flowList) && flowList.size() > 0) {
            flowList.forEach(flow -> {
                    flow.setScene(PRODUCE_ACCOUNT);
                    Shift.throwsIfInvalid(flow);
                    // Rejects any flow whose type is not INCOME, RECHARGE or REFUND. Every flow is
                    // checked before any is written.
                    Shift.throwsIfInvalid(!WalletTypeEnum.INCOME.value().equals(flow.getType())
                            && !WalletTypeEnum.RECHARGE.value().equals(flow.getType())
                            && !WalletTypeEnum.REFUND.value().equals(flow.getType()), "入账的钱包流水类型不存在");
            });
            Date now = new Date();

            // Keyed by userId and storeId, so each store's wallet of a user is loaded once. The amount
            // accumulates in memory: wallet 1000 with flows 200 and 300 gives walletAmount 1200, then
            // 1500, and the wallet is saved at 1500.
            Map<String, Wallet> walletMap = new HashMap<>();
            // Each booked flow is given status TRANSFER_ACCOUNT just below, and this filter drops
            // flows that already carry that status.
            flowList.stream().filter(e -> e.getStatus() != WalletStatusEnum.TRANSFER_ACCOUNT.value()).forEach(e -> {
                String userId = e.getUserId();
                String walletKey = userId + "_" + e.getStoreId();
                int amount = e.getAmount();
                Wallet wallet = null;
                if (walletMap.containsKey(walletKey)) {
                    wallet = walletMap.get(walletKey);
                } else {
                    // 未存入前，就直接在内存操作
                    wallet = walletService.selectByUserId(userId, e.getStoreId());
                    // A user with no wallet for this store gets a new one holding 0. Clearing
                    // createTime marks it as unsaved, so the save loop below inserts it instead of
                    // updating it.
                    if (Objects.isNull(wallet)) {
                        wallet = walletService.build(0, userId, e.getUserType(), e.getAppId());
                        wallet.setStoreId(e.getStoreId());
                        wallet.setCreateTime(null);
                    }
                    walletMap.put(walletKey, wallet);
                }

                wallet = walletMap.get(walletKey);
                e.setStatus(WalletStatusEnum.TRANSFER_ACCOUNT.value());
                // The whole amount becomes the flow's spendable balanceAmount. walletAmount is the
                // wallet total after this flow, taken from the running amount kept in memory.
                e.setBalanceAmount(amount);
                e.setWalletAmount(amount + wallet.getAmount());
                e.setUpdateTime(now);
                e.setFinishTime(now);
                e.setWalletId(wallet.getId());

                if (isPresent) {
                    mapper.update(e);
                } else {
                    // An actualAmount of 0 is given the full amount, making the
                    // actualAmount/amount ratio 1, so withdraw treats the flow as fully
                    // withdrawable.
                    if (e.getActualAmount() == 0) {
                        e.setActualAmount(e.getAmount());
                    }
                    mapper.insert(e);
                }
                // Raises the running total so the next flow for the same user and store adds on
                // top of it.
                wallet.setAmount(wallet.getAmount() + amount);
            });

            // Each wallet is saved once, after all of its flows are booked.
            walletMap.forEach((walletKey, wallet) -> {
                if (Objects.nonNull(wallet.getCreateTime())) {
                    wallet.setUpdateTime(now);
                    int result = walletService.updateByLockVersion(wallet);
                    // Zero matched rows means the wallet's lock version changed after it was read.
                    Shift.throwsIfInvalid(result == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
                } else {
                    wallet.setCreateTime(now);
                    walletService.insert(wallet);
                }
            });
        }
    }

    @Transactional
    public void consume(WalletFlow... flowList) {
        if (Objects.nonNull(flowList) && flowList.length > 0) {
            // All flows are validated before any is written, so one bad type stops the whole
            // batch.
            for (WalletFlow walletFlow : flowList) {
                walletFlow.setScene(CONSUME_ACCOUNT);
                Shift.throwsIfInvalid(walletFlow);
                Shift.throwsIfInvalid(!WalletTypeEnum.CONSUME.value().equals(walletFlow.getType())
                        && !WalletTypeEnum.WITHDRAW.value().equals(walletFlow.getType())
                        && !WalletTypeEnum.MERCHANT_REFUND.value().equals(walletFlow.getType()), "出账的钱包流水类型不存在");
            }

            for (WalletFlow walletFlow : flowList) {
                int amount = walletFlow.getAmount();
                Wallet wallet = walletService.selectByUserId(walletFlow.getUserId(), walletFlow.getStoreId());
                // Example: a wallet holding 500 and a flow of 800 passes this check but fails the
                // next one, with a message showing 5.0 元.
                Shift.throwsIfInvalid(Objects.isNull(wallet) || wallet.getAmount() <= 0, "钱包没有可消费的金额");

                int walletAmount = wallet.getAmount();
                Shift.throwsIfInvalid(walletAmount < amount, "钱包金额不足（余额：" + walletAmount / 100.0 + " 元）");
                int walletBalanceAmount = wallet.getAmount() - amount;

                Date now = new Date();
                walletFlow.setStatus(WalletStatusEnum.TRANSFER_ACCOUNT.value());
                walletFlow.setFinishTime(now);
                walletFlow.setUpdateTime(now);
                walletFlow.setWalletAmount(walletBalanceAmount);
                // Stored as a negative amount; WalletFlowDeductRecordService.deductBalanceAmount
                // negates it back to find how much to spend.
                walletFlow.setAmount(-amount);
                walletFlow.setWalletId(wallet.getId());
                insert(walletFlow);

                wallet.setAmount(walletBalanceAmount);
                wallet.setUpdateTime(now);
                int row = walletService.updateByLockVersion(wallet);
                Shift.throwsIfInvalid(row == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
            }

            // Sends the flows once, after every flow and wallet write in the loop has succeeded.
            walletSender.doSend(flowList);
        }
    }

    /**
     * Returns the earliest INCOME flow for the business and user type, or null when there is none.
     */
    public WalletFlow selectFirstIncome(String businessId, String userType) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("businessId", businessId)
                .eq("type", WalletTypeEnum.INCOME.value())
                .eq("userType", userType)
                .orderBy("incrId asc limit 1");
        List<WalletFlow> flowList = mapper.selectList(criteria);
        if (flowList != null && flowList.size() > 0) {
            return flowList.get(0);
        }
        return null;
    }

    /**
     * Builds an unsaved flow with status NEW, a zero balance, wallet and actual amount, store "0"
     * and user type MEMBER. detail is cut to 256 characters, a blank type becomes INCOME, and a
     * blank appId falls back to getAppId().
     */
    public WalletFlow build(String userId, int amount, String detail, String type, String businessId, String businessType, String appId, Integer appType) {
        WalletFlow flow = new WalletFlow();
        flow.setId(GuidGenerator.generate());
        flow.setCreateTime(new Date());
        flow.setIsDeleted(false);
        flow.setIsDeducted(false);
        flow.setLockVersion(0L);

        flow.setAppType(appType);
        flow.setUserId(userId);
        flow.setBusinessType(businessType);
        flow.setBusinessId(businessId);
        flow.setDetail(StringUtils.substring(detail, 0, 256));

        flow.setAmount(amount);
        flow.setBalanceAmount(0);
        flow.setWalletAmount(0);
        flow.setActualAmount(0);

        flow.setStoreId("0");
        flow.setUserType(WalletUserEnum.MEMBER.name());
        flow.setStatus(WalletStatusEnum.NEW.value());

        if (StringUtils.isNotBlank(type)) {
            flow.setType(type);
        } else {
            flow.setType(WalletTypeEnum.INCOME.value());
        }

        if (StringUtils.isNotBlank(appId)) {
            flow.setAppId(appId);
        } else {
            flow.setAppId(getAppId());
        }

        return flow;
    }

    @Transactional
    public void refund(String consumeWalletFlowId, int refundAmount) {
        Shift.throwsIfInvalid(refundAmount <= 0, "退款金额必须大于0");
        Shift.throwsIfBlank(consumeWalletFlowId, "消费钱包流水记录ID不能为空");

        // Only the original flow's user, store, wallet and descriptive fields are used; its amount
        // is never checked against refundAmount.
        WalletFlow origFlow = mapper.selectById(consumeWalletFlowId);
        Shift.throwsIfNull(origFlow, "不存在的消费钱包流水记录");

        // 按扣款记录退回被扣款流水的余额
        List<WalletFlowDeductRecord> recordList = walletFlowDeductRecordMapper.selectList(
            JpaCriteria.builder().eq("walletFlowId", consumeWalletFlowId));
        // Without deduct records nothing is refundable, so the check below fails with 0.
        if (recordList != null) {
            int leftRefundAmount = refundAmount;
            // Refundable total is the sum of each record's amount minus what was already refunded.
            // Records of 100 (30 refunded) and 200 allow 270.
            int leftTotalAmount = recordList.stream().mapToInt(e -> (e.getAmount() - e.getRefundAmount())).sum();
            Shift.throwsIfInvalid(leftTotalAmount < leftRefundAmount,
                "钱包退款失败：退款金额不足，可退金额为“" + (leftTotalAmount/100.0) + "”元");
            // 退款不可超过每条扣款记录的剩余金额，依次分配退款金额
            for (WalletFlowDeductRecord record : recordList) {
                // Refunds are handed out record by record: a refund of 150 against those records
                // gives 70 to the first and 80 to the second. Records visited after the refund is
                // used up are written with +0.
                int leftAmount = record.getAmount() - record.getRefundAmount();
                if (leftAmount > 0) {
                    int amount = leftRefundAmount;
                    if (amount > leftAmount) {
                        amount = leftAmount;
                    }
                    leftRefundAmount -= amount;
                    record.setRefundAmount(record.getRefundAmount() + amount);
                    walletFlowDeductRecordMapper.update(record);
                    // 重新计算被扣款流水的余额（可使用）
                    WalletFlow walletFlow = mapper.selectById(record.getFromWalletFlowId());
                    walletFlow.setBalanceAmount(walletFlow.getBalanceAmount() + amount);
                    int row = mapper.updateByLockVersion(walletFlow);
                    Shift.throwsIfInvalid(row == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
                }
            }
        }

        // 退款金额加回钱包余额
        Wallet wallet = walletService.selectByUserId(origFlow.getUserId(), origFlow.getStoreId());
        // The wallet gets the full refundAmount back, matching what was added to the source flows'
        // balances.
        wallet.setAmount(wallet.getAmount() + refundAmount);
        int result = walletService.updateByLockVersion(wallet);
        Shift.throwsIfInvalid(result == 0, StatusCode.SERVER_IS_BUSY_NOW.message());

        // 增加退款记录
        WalletFlow walletFlow = build(origFlow.getUserId(), refundAmount, origFlow.getDetail(), WalletTypeEnum.REFUND.value(),
            origFlow.getBusinessId(), origFlow.getBusinessType(), origFlow.getAppId(), origFlow.getAppType());
        walletFlow.setWalletId(origFlow.getWalletId());
        walletFlow.setStoreId(origFlow.getStoreId());
        walletFlow.setUserType(origFlow.getUserType());
        walletFlow.setWalletAmount(wallet.getAmount());
        walletFlow.setType(WalletTypeEnum.REFUND.value());
        walletFlow.setScene(PRODUCE_ACCOUNT);
        walletFlow.setStatus(WalletStatusEnum.TRANSFER_ACCOUNT.value());
        walletFlow.setFinishTime(new Date());
        mapper.insert(walletFlow);
    }

    /**
     * 退款给商户
     */
    @Transactional
    public void refundToMerchant(WalletFlow... flowList) {
        if (Objects.nonNull(flowList) && flowList.length > 0) {
            for (WalletFlow walletFlow : flowList) {
                walletFlow.setScene(CONSUME_ACCOUNT);
                Shift.throwsIfInvalid(walletFlow);
                Shift.throwsIfInvalid(!WalletTypeEnum.MERCHANT_REFUND.value().equals(walletFlow.getType()), "出账的钱包流水类型不存在");
            }

            // 扣除商户可退款余额
            for (WalletFlow walletFlow : flowList) {
                int amount = walletFlow.getAmount();
                Wallet wallet = walletService.selectByUserId(walletFlow.getUserId(), walletFlow.getStoreId());
                Shift.throwsIfInvalid(Objects.isNull(wallet) || wallet.getAmount() <= 0, "钱包没有可消费的金额");
                Shift.throwsIfInvalid(wallet.getAmount() < amount, "钱包金额不足（余额：" + wallet.getAmount() / 100.0 + " 元）");
                int walletBalanceAmount = wallet.getAmount() - amount;

                Date now = new Date();
                walletFlow.setStatus(WalletStatusEnum.TRANSFER_ACCOUNT.value());
                walletFlow.setFinishTime(now);
                walletFlow.setUpdateTime(now);
                walletFlow.setWalletAmount(walletBalanceAmount);
                walletFlow.setAmount(-amount);
                walletFlow.setWalletId(wallet.getId());
                insert(walletFlow);

                wallet.setAmount(walletBalanceAmount);
                wallet.setUpdateTime(now);
                int row = walletService.updateByLockVersion(wallet);
                Shift.throwsIfInvalid(row == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
            }
        }
    }

    @Transactional
    public WalletFlow withdraw(int withdrawAmount, String userId, String storeId, String businessId, String businessType, String appId) {
        Shift.throwsIfInvalid(withdrawAmount <= 0, "提现金额必须大于0");
        Shift.throwsIfBlank(userId, "提现用户不能为空");

        // A blank store falls back to the default store "0", the same default used by
        // WalletService.
        storeId = StringUtils.isBlank(storeId) ? "0" : storeId;

        // 查询可取金额，判断是否可提现
        long dbWithdrawAmount = this.getWithdrawAmount(userId, storeId);
        Shift.throwsIfInvalid(dbWithdrawAmount < withdrawAmount, "钱包提现失败：提现金额不足，可提现金额为“" + (dbWithdrawAmount/100.0) + "”元");

        // 提现余额
        int leftWithdrawAmount = withdrawAmount;

        // 查询可用余额不为0的钱包流水，按创建时间顺序扣除
        JpaCriteria jpaCriteria = JpaCriteria.builder()
            .gt("balanceAmount", 0)
            .eq("userId", userId)
            .eq("appId", appId)
            .eq("storeId", storeId)
            .orderBy("createTime asc");
        List<WalletFlow> flowList = super.selectList(jpaCriteria);

        if (flowList != null && flowList.size() > 0) {
            // The withdrawal flow's id is made up front so the deduct records can point to it
            // before the flow is inserted.
            String withdrawFlowId = GuidGenerator.generate();
            List<WalletFlowDeductRecord> recordList = new LinkedList<>();
            int totalBalanceAmount = 0;
            for (WalletFlow flow : flowList) {
                if (leftWithdrawAmount == 0) {
                    break;
                }

                // 获取可用余额，和实际被透支的金额
                int balanceAmount = flow.getBalanceAmount();
                int actualAmount = flow.getActualAmount();
                int totalAmount = flow.getAmount();
                int ableBalanceAmount = 0;
                int ableWithdrawAmount = 0;

                // 当流水透支费为0时
                if (totalAmount == actualAmount) {
                    ableWithdrawAmount = balanceAmount;
                    if (leftWithdrawAmount < ableWithdrawAmount) {
                        ableWithdrawAmount = leftWithdrawAmount;
                    }
                    ableBalanceAmount = ableWithdrawAmount;
                } else {
                    // 实际被透支率
                    double rate = BigDecimalUtil.divide(actualAmount, totalAmount, 4);
                    // 可提现为可用余额 * 实际透支率
                    ableBalanceAmount = balanceAmount;
                    // Cast to int, which drops any fraction. With a rate of 0.5 and a balance of
                    // 200, this gives 100 withdrawable.
                    ableWithdrawAmount = (int) (rate * balanceAmount);

                    // 若当前流水提现余额不足，可提现余额为当前流水的所有提现
                    // 需要再根据被透支率去反推可用余额（需要向上取整）
                    if (leftWithdrawAmount < ableWithdrawAmount) {
                        ableWithdrawAmount = leftWithdrawAmount;
                        // 实际提现金额（50）/ 透支率（0.333）= 可用余额（150）
                        ableBalanceAmount = (int) Math.ceil(BigDecimalUtil.divide(leftWithdrawAmount, rate, 4));
                    } else {
                        ableBalanceAmount = balanceAmount;
                    }
                }

                // The flow loses the gross balance (ableBalanceAmount), while leftWithdrawAmount
                // drops by the net amount (ableWithdrawAmount).
                flow.setBalanceAmount(flow.getBalanceAmount() - ableBalanceAmount);
                int row = super.updateSelectiveByLockVersion(flow);
                Shift.throwsIfInvalid(row == 0, StatusCode.SERVER_IS_BUSY_NOW.message());

                leftWithdrawAmount -= ableWithdrawAmount;
                totalBalanceAmount +=  ableBalanceAmount;

                // 增加提现记录
                WalletFlowDeductRecord record = WalletFlowDeductRecord.build(withdrawFlowId, flow.getId(), ableBalanceAmount);
                recordList.add(record);
            }
            // Reached when every matching flow was used and money is still owed; the message shows
            // how much could be covered.
            Shift.throwsIfInvalid(leftWithdrawAmount > 0, "钱包提现失败：提现金额不足，可提现金额为“"
                + ((withdrawAmount - leftWithdrawAmount)/100.0) + "”元");
            // Each record stores the gross balance taken from its source flow, keyed by
            // withdrawFlowId.
            walletFlowDeductRecordMapper.insertBatch(recordList);

            // 扣除钱包余额
            Wallet wallet = walletService.selectByUserId(userId, storeId);
            // The wallet loses the gross balance taken, not withdrawAmount: withdrawing 100 at a
            // rate of 0.5 takes 200 from the wallet.
            wallet.setAmount(wallet.getAmount() - totalBalanceAmount);
            int result = walletService.updateByLockVersion(wallet);
            Shift.throwsIfInvalid(result == 0, StatusCode.SERVER_IS_BUSY_NOW.message());

            // 记录钱包提现流水
            WalletFlow flow = flowList.get(0);
            WalletFlow walletFlow = this.build(userId, -totalBalanceAmount, "提现", WalletTypeEnum.WITHDRAW.value(), businessId,
                businessType, flow.getAppId(), flow.getAppType());
            walletFlow.setId(withdrawFlowId);
            walletFlow.setUserType(flow.getUserType());
            walletFlow.setStoreId(storeId);
            walletFlow.setWalletId(flow.getWalletId());
            walletFlow.setWalletAmount(wallet.getAmount());
            walletFlow.setScene(CONSUME_ACCOUNT);
            walletFlow.setStatus(WalletStatusEnum.TRANSFER_ACCOUNT.value());
            walletFlow.setFinishTime(new Date());
            walletFlow.setIsDeducted(true);
            // The remark shows the net withdrawAmount, while the flow's amount is the negative
            // gross total.
            walletFlow.setRemarks("到账" + (withdrawAmount/100.0) + "元");
            mapper.insert(walletFlow);
            return walletFlow;
        }
        // Reached when the query, which also filters by appId, finds no flow with a positive
        // balance.
        return null;
    }

    /**
     * 此方法需要查询出所有的可提现总额
     */
    public long getWithdrawAmount(String userId, String storeId) {
        JpaCriteria jpaCriteria = JpaCriteria.builder()
                .select("sum((actual_amount / amount) * balance_amount) withdrawalAmount")
                .gt("balanceAmount", 0)
                .eq("userId", userId)
                .eq("storeId", storeId);
        Long result = super.select(jpaCriteria, Long.class);
        // A sum over no rows comes back as null and is returned as 0.
        return Optional.ofNullable(result).orElse(0L);
    }
}
