/*
 * Records points ledger entries (flows) and keeps each user's per-store Points balance in step
 * with them. produce posts income, recharge or refund flows. It groups them by user and store, so
 * several flows update one in-memory balance that is written once at the end. consume checks and
 * debits the stored balance flow by flow, then hands the flows to PointsSender. refund spreads
 * returned points over a consumed flow's deduct records and their source flows, raises the balance
 * and writes a refund flow. Every balance write goes through updateByLockVersion, and a zero row
 * count throws the busy message.
 */
package com.cyvedex.member.service.impl.points;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.points.Points;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.domain.points.PointsFlowDeductRecord;
import com.cyvedex.member.enums.PointsStatusEnum;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.persistence.points.PointsFlowDeductRecordMapper;
import com.cyvedex.member.persistence.points.PointsFlowMapper;
import com.cyvedex.member.service.mq.PointsSender;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.GuidGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PointsFlowService extends BaseService<PointsFlow> {
	
	/**
	 * 进项
	 */
	static final int PRODUCE_ACCOUNT = 1;

	/**
	 * 出项
	 */
	static final int CONSUME_ACCOUNT = -1;
	
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Autowired
	protected PointsFlowMapper mapper;
	
	@Autowired
	protected PointsService pointsService;

	@Autowired
	private PointsSender pointsSender;

	@Autowired
	private PointsFlowDeductRecordMapper pointsFlowDeductRecordMapper;

	@Override
	public CrudMapper<PointsFlow> getMapper() {
		return mapper;
	}
	
	/**
	 * Adds the user, non-deleted and sort filters to the caller's Page itself, so that Page
	 * carries them after the call, then lists the matching flows.
	 */
	public List<PointsFlow> pageByUserId(String userId, String orderBy, Page page) {
		page.eq("userId",userId).eq("isDeleted", false).eq("storeId").orderBy(orderBy);
		return mapper.selectList(page);
	}

	/**
	 * Lists the flows for one business id, oldest createTime first.
	 */
	public List<PointsFlow> selectListByBusinessId(String businessId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("businessId", businessId)
				.orderBy("createTime asc");
		return super.selectList(criteria);
	}

	/**
	 * 只是产生积分并建立积分流水
	 * @param flowList - 积分流水列表
	 */
	@Transactional
	public void produce(PointsFlow... flowList) {
		// 更新积分以及流水表
		if (Objects.nonNull(flowList) && flowList.length > 0) {
			// 参数合法性校验
			for (PointsFlow flow: flowList) {
				// Scene 1 marks the income side and -1 the consume side; it is set before
				// validation so the check sees it.
				flow.setScene(PRODUCE_ACCOUNT);
				Shift.throwsIfInvalid(flow);
				// Only INCOME, RECHARGE and REFUND pass; this loop runs before any insert, so one
				// bad flow rejects the whole batch with nothing written.
				Shift.throwsIfInvalid(!PointsTypeEnum.INCOME.value().equals(flow.getType())
						&& !PointsTypeEnum.RECHARGE.value().equals(flow.getType())
						&& !PointsTypeEnum.REFUND.value().equals(flow.getType()),
						"产生的积分流水类型不存在");
			}

			// One timestamp is shared by every flow and balance write in this call.
			Date now = new Date();
			// 将积分流水按照userId和storeId重新分组
			Map<String, Points> pointsMap = new HashMap<>();
			// Several flows for one user and store share one cached Points object, so each flow sees
			// the balance left by the one before it.
			for (PointsFlow e : flowList) {
				String userId = e.getUserId();
				// Key joins user and store, e.g. user u1 in store "0" gives "u1_0".
				String pointsKey = userId + "_" + e.getStoreId();
				int amount = e.getAmount();

				// 获取积分，如果没有则创建积分对象，但仅仅创建对象，禁止插入数据表
				Points points = null;
				if (pointsMap.containsKey(pointsKey)) {
					points = pointsMap.get(pointsKey);
				} else {
					// Only the first flow for a key reads the stored balance; later flows reuse
					// the cached object.
					points = pointsService.selectByUserId(userId, e.getStoreId());
					if (Objects.isNull(points)) {
						// build fills createTime, so it is cleared here: a null createTime later
						// marks the balance as new and makes it an insert instead of an update.
						points = pointsService.build(0, userId, e.getAppId());
						points.setStoreId(e.getStoreId());
						points.setCreateTime(null);
					}
					pointsMap.put(pointsKey, points);
				}

				// 接下来就是更新积分对象
				points = pointsMap.get(pointsKey);
				e.setStatus(PointsStatusEnum.TRANSFER_ACCOUNT.value());
				// balanceAmount starts as the full amount; refund later adds back to it on the
				// source flow named in a deduct record.
				e.setBalanceAmount(amount);
				// pointsAmount is the balance after this flow. Example: stored 500, then flows of
				// 100 and 50 for one key give 600 and 650, and the balance is written once as 650.
				e.setPointsAmount(amount + points.getAmount());
				e.setUpdateTime(now);
				e.setPointsId(points.getId());

				// 未设置实际金额时取流水金额
				if (e.getActualAmount() == 0) {
					e.setActualAmount(e.getAmount());
				}
				mapper.insert(e);

				// totalAmount grows with every produced flow, while consume lowers only amount.
				points.setAmount(points.getAmount() + amount);
				points.setTotalAmount(points.getTotalAmount() + amount);
			}

			// 更新数据库中的积分
			pointsMap.forEach((pointsKey, p) -> {
				if (Objects.nonNull(p.getCreateTime())) {
					p.setUpdateTime(now);
					// Existing balances are updated under the lock version; 0 rows means another
					// writer changed the row first.
					int result = pointsService.updateByLockVersion(p);
					Shift.throwsIfInvalid(result == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
				} else {
					p.setCreateTime(now);
					pointsService.insert(p);
				}
			});
		}
	}

	@Transactional
	public void consume(PointsFlow... flowList) {
		if (Objects.nonNull(flowList) && flowList.length > 0) {
			for (PointsFlow item: flowList) {
				// Consumption flows take scene -1.
				item.setScene(CONSUME_ACCOUNT);
				Shift.throwsIfInvalid(item);
				// Only CONSUME, WITHDRAW and DEDUCT pass, again checked for the whole batch before
				// any write.
				Shift.throwsIfInvalid(!PointsTypeEnum.CONSUME.value().equals(item.getType())
						&& !PointsTypeEnum.WITHDRAW.value().equals(item.getType())
						&& !PointsTypeEnum.DEDUCT.value().equals(item.getType()),
						"消费的积分流水类型不存在");
			}

			for (PointsFlow flow: flowList) {
				// abs lets callers pass the amount with either sign; it is stored negative below.
				int amount = Math.abs(flow.getAmount());
				// The balance is reread for each flow, so a second flow for the same user sees the
				// update the previous one already made.
				Points points = pointsService.selectByUserId(flow.getUserId(), flow.getStoreId());
				Shift.throwsIfInvalid(Objects.isNull(points) || points.getAmount() <= 0,
						"没有可消费的积分");

				// 消费金额大于积分时不能过账
				int pointsAmount = points.getAmount();
				// The message shows the balance divided by 100, e.g. 250 shows as 2.5.
				Shift.throwsIfInvalid(pointsAmount < amount,
						"可用积分不足（剩余：" + ((double) pointsAmount/100 + " 分）"));
				// 计算积分对象的余额
				int pointsBalanceAmount = points.getAmount() - amount;

				// 更新积分流水并插入数据
				Date now = new Date();
				flow.setStatus(PointsStatusEnum.TRANSFER_ACCOUNT.value());
				flow.setUpdateTime(now);
				// Example: balance 300 and a flow of 120 (or -120) store amount -120 and
				// pointsAmount 180.
				flow.setPointsAmount(pointsBalanceAmount);
				flow.setAmount(-amount);
				flow.setPointsId(points.getId());
				insert(flow);
				
				// 更新用户积分余额
				points.setAmount(pointsBalanceAmount);
				points.setUpdateTime(now);
				// After all flows are posted the whole array is sent through PointsSender.
				int row = pointsService.updateByLockVersion(points);
				Shift.throwsIfInvalid(row == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
			}

			// 发送积分消费消息
			pointsSender.doSend(flowList);
		}
	}

	/**
	 * 根据产生积分流水的业务id及用户类型获取其第一次成产生积分流水记录
	 * @param businessId - 来源业务id
	 * @param userType - 用户类型
	 * @return PointsFlow
	 */
	public PointsFlow selectFirstIncome(String businessId, String userType) {
		// Matches the business id, INCOME type and user type; "limit 1" is passed inside the order
		// clause after the lowest incrId.
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("businessId", businessId)
				.eq("type", PointsTypeEnum.INCOME.value())
				.eq("userType", userType)
				.orderBy("incrId asc limit 1");
		List<PointsFlow> flowList = mapper.selectList(criteria);
		// null when nothing matches.
		if (flowList != null && flowList.size() > 0) {
			return flowList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Prepares a flow in memory only; the caller still sets pointsId and scene and posts it
	 * through produce, consume or an insert.
	 */
	public PointsFlow build(String userId, int amount, String detail, String type, String businessId,
							String businessType, String appId) {
		PointsFlow flow = new PointsFlow();
		flow.setId(GuidGenerator.generate());
		flow.setCreateTime(new Date());
		flow.setIsDeleted(false);
		flow.setIsDeducted(false);
		flow.setLockVersion(0L);
		flow.setUserId(userId);
		flow.setBusinessType(businessType);
		flow.setBusinessId(businessId);
		// Keeps at most the first 256 characters of detail.
		flow.setDetail(StringUtils.substring(detail, 0, 256));
		flow.setAmount(amount);
		flow.setBalanceAmount(0);
		flow.setPointsAmount(0);
		flow.setActualAmount(0);
		// Store "0" is the same default PointsService uses when no store is given.
		flow.setStoreId("0"); // 默认值0
		flow.setStatus(PointsStatusEnum.TRANSFER_ACCOUNT.value());
		// A blank type falls back to INCOME and a blank appId to the base service's getAppId().
		if (StringUtils.isNotBlank(type)) {
			flow.setType(type);
		} else {
			flow.setType(PointsTypeEnum.INCOME.value());
		}
		if (StringUtils.isNotBlank(appId)) {
			flow.setAppId(appId);
		} else {
			flow.setAppId(getAppId());
		}

		return flow;
	}

	@Transactional
	public void refund(String consumePointsFlowId, int refundAmount) {
		// Checks run in order: positive amount, non-blank id, then that the flow exists.
		Shift.throwsIfInvalid(refundAmount <= 0, "退还积分必须大于0");
		Shift.throwsIfBlank(consumePointsFlowId, "消费积分流水记录ID不能为空");
		PointsFlow origFlow = mapper.selectById(consumePointsFlowId);
		Shift.throwsIfNull(origFlow, "不存在的消费积分流水记录");

		// 先更新积分抵扣记录表和原始积分流水表的余额
		List<PointsFlowDeductRecord> recordList = pointsFlowDeductRecordMapper
				.selectList(JpaCriteria.builder().eq("pointsFlowId", consumePointsFlowId));
		// Without deduct records nothing is refundable, so the check below fails with 0.
		if (recordList != null) {
			// Counts down as the refund is placed on records.
			int leftRefundAmount = refundAmount;
			// Refundable total is each record's amount less what it already returned.
			int leftTotalAmount = recordList.stream()
					.mapToInt(e -> e.getAmount() - e.getRefundAmount())
					.sum();
			// Example: records of 100 with 30 returned and 50 with none give 120, so a refund of
			// 130 is rejected.
			Shift.throwsIfInvalid(leftTotalAmount < leftRefundAmount, "退还积分不足，可退积分为“" + leftTotalAmount + "”分");

			// Records are filled in list order, each taking the smaller of its own remainder and
			// what is left; a refund of 90 over remainders 70 and 50 takes 70, then 20.
			for (PointsFlowDeductRecord record : recordList) {
				int leftAmount = record.getAmount() - record.getRefundAmount();
				if (leftAmount > 0 && leftRefundAmount > 0) {
					int amount = leftRefundAmount; // 先将可退金额视为当前记录可退金额
					if (amount > leftAmount) { // 如果可退金额大于当前记录可退金额，则将当前记录可退金额赋值给amount
						amount = leftAmount;
					}
					leftRefundAmount -= amount; // 将剩余可退金额减去本次可退金额
					record.setRefundAmount(record.getRefundAmount() + amount);
					pointsFlowDeductRecordMapper.update(record);

					// 当前积分流水余额增加
					PointsFlow sourceFlow = mapper.selectById(record.getFromPointsFlowId());
					// Returned points go back onto the flow the deduction drew from, under its
					// lock version.
					sourceFlow.setBalanceAmount(sourceFlow.getBalanceAmount() + amount);
					int row = mapper.updateByLockVersion(sourceFlow);
					Shift.throwsIfInvalid(row == 0, StatusCode.SERVER_IS_BUSY_NOW.message());
				}
			}
		}

		// 积分增加
		Points points = pointsService.selectByUserId(origFlow.getUserId(), origFlow.getStoreId());
		// The balance rises by the full refund; totalAmount is left unchanged.
		points.setAmount(points.getAmount() + refundAmount);
		int result = pointsService.updateByLockVersion(points);
		Shift.throwsIfInvalid(result == 0, StatusCode.SERVER_IS_BUSY_NOW.message());

		// 增加积分退还流水
		PointsFlow refundFlow = build(origFlow.getUserId(), refundAmount,
				"退还" + origFlow.getDetail(),
				PointsTypeEnum.REFUND.value(), origFlow.getBusinessId(),
				origFlow.getBusinessType(), origFlow.getAppId());
		refundFlow.setPointsId(origFlow.getPointsId());
		// build set store "0", so the original flow's store and points id replace it.
		refundFlow.setStoreId(origFlow.getStoreId());
		// Records the balance after the refund.
		refundFlow.setPointsAmount(points.getAmount());
		refundFlow.setType(PointsTypeEnum.REFUND.value());
		// The refund counts on the income side.
		refundFlow.setScene(PRODUCE_ACCOUNT);
		refundFlow.setStatus(PointsStatusEnum.TRANSFER_ACCOUNT.value());
		// Inserted directly, so no message goes through PointsSender as in consume.
		mapper.insert(refundFlow);
	}

	/**
	 * 今天一共获取多少积分
	 * @param userId - 用户ID
	 */
	public int sumAmountInToday(String userId, String type, String businessType) {
		// Window from today 00:00 inclusive to tomorrow 00:00 exclusive.
		Date today0Clock = DateUtil.getToday0oClock();
		Date tomorrow0Clock = DateUtil.addDaysToDate(today0Clock, 1);
		return sumAmount(userId, today0Clock, tomorrow0Clock, type, businessType);
	}
	
	/**
	 * type is filtered only when not blank; businessType is always added to the criteria as given.
	 */
	private int sumAmount(String userId, Date startTime, Date endTime, String type, String businessType) {
		JpaCriteria criteria = JpaCriteria.builder();
		if (StringUtil.isNotBlank(type)) {
			criteria.eq("type", type);
		}

		criteria.eq("userId", userId);
		criteria.eq("businessType", businessType);
		criteria.ge("createTime", startTime);
		criteria.lt("createTime", endTime);
		criteria.select("SUM(amount)");
		Integer todayPoint = select(criteria, Integer.class);
		// SUM over no rows comes back null and is reported as 0.
		todayPoint = (todayPoint == null) ? 0 : todayPoint;

		return todayPoint;
	}
}
