/*
 * Keeps member score balances per store, with store id "0" holding the head-store balance, and
 * records each change as a MemberScoreFlow. accumulateScore applies a flow's amount to the store
 * balance when a storeId is given and always to the head balance, creating rows on first use and
 * rejecting changes that would go negative. The flow is saved last, carrying the resulting head
 * balance.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberScore;
import com.cyvedex.member.domain.MemberScoreFlow;
import com.cyvedex.member.persistence.MemberScoreMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员积分服务
 *
 */
@Service
public class MemberScoreService extends BaseService<MemberScore> {
	@Autowired
	private MemberScoreMapper mapper;
	@Autowired
	private MemberScoreFlowService memberScoreFlowService;

	@Override
	public CrudMapper<MemberScore> getMapper() {
		return mapper;
	}

	/**
	 * 获取会员在总店的积分
	 * 
	 * @param memberId 会员id
	 * @return MemberScore 会员积分信息
	 */
	public MemberScore getMemberScore(String memberId) {
		return getMemberScore(memberId, "0");
	}

	/**
	 * 获取会员在指定店铺的积分
	 * 
	 * @param memberId 会员id
	 * @param storeId 店铺id
	 * @return
	 */
	public MemberScore getMemberScore(String memberId, String storeId) {
		JpaCriteria jpaCriteria = JpaCriteria.builder()
				.eq("memberId", memberId)
				.eq("isDeleted", false)
				.eq("storeId", storeId);
		return mapper.select(jpaCriteria);
	}

	/**
	 * 获取会员在总店记录的积分数量
	 * 
	 * @param memberId
	 * @return
	 */
	public int getScore(String memberId) {
		MemberScore memberScore = getMemberScore(memberId);
		// A member with no head-store row reads as 0 rather than null.
		return memberScore == null ? 0 : memberScore.getAmount();
	}

	public int getScore(String memberId, String storeId) {
		MemberScore memberScore = getMemberScore(memberId, storeId);
		return memberScore == null ? 0 : memberScore.getAmount();
	}

	/**
	 * 获取某个会员在所有店铺的积分
	 * 
	 * @param memberId 会员id
	 * @return Map（key：storeId，value：积分）
	 */
	public Map<String, Integer> getStoreScore(String memberId) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<MemberScore> lists = mapper.selectList(JpaCriteria.builder().eq("memberId", memberId).eq("isDeleted", false));
		if (lists != null && lists.size() > 0) {
			for (MemberScore score : lists) {
				// Holds one entry per storeId, including "0" for the head store; an empty map
				// means the member has no rows.
				map.put(score.getStoreId(), score.getAmount());
			}
		}
		return map;
	}

	/**
	 * 积分累计
	 * 
	 * @param flow 会员积分记录
	 * @return
	 */
	@Transactional
	public int accumulateScore(MemberScoreFlow flow) {
		// A flow without an appId takes the current app's id, and that id is also given to any
		// score rows created below.
		String appId = StringUtils.isNotBlank(flow.getAppId()) ? flow.getAppId() : getAppId();
		flow.setAppId(appId);
		// The flow's amount is unboxed here, so it must not be null.
		int amount = flow.getAmount();
		MemberScore storeMemberScore;
		if (StringUtils.isNotBlank(flow.getStoreId())) {
			// 获取会员在store内的积分数量
			JpaCriteria jpaCriteria = JpaCriteria.builder().eq("memberId", flow.getMemberId()).eq("storeId", flow.getStoreId());
			storeMemberScore = mapper.select(jpaCriteria);

			if (storeMemberScore == null) {
				storeMemberScore = newMemberScore(flow);
				storeMemberScore.setStoreId(flow.getStoreId());
				storeMemberScore.setAppId(flow.getAppId());
				super.insert(storeMemberScore);
			} else {
				updateMemberScore(storeMemberScore, amount);
			}

		}

		// 累计总店会员积分
		MemberScore memberScore = getMemberScore(flow.getMemberId());
		if (memberScore == null) {
			memberScore = newMemberScore(flow);
			memberScore.setStoreId("0");
			memberScore.setAppId(flow.getAppId());
			super.insert(memberScore);
		} else {
			updateMemberScore(memberScore, amount);
		}
		// currentAmount is the head-store balance after the change, even when a store balance was
		// changed too.
		flow.setCurrentAmount(memberScore.getAmount());
		return memberScoreFlowService.insert(flow);
	}

	private MemberScore newMemberScore(MemberScoreFlow flow) {
		// A first row cannot start from a deduction: a negative amount is rejected, while zero or
		// a positive amount becomes the opening balance with lockVersion 1.
		boolean validatePreScore = flow.getAmount() < 0;
		Shift.throwsIfInvalid(validatePreScore, "没有可消费的积分");
		MemberScore memberScore = new MemberScore();
		memberScore.setMemberId(flow.getMemberId());
		memberScore.setAmount(flow.getAmount());
		memberScore.setAppId(flow.getAppId());
		memberScore.setLockVersion(1);
		return memberScore;
	}

	private int updateMemberScore(MemberScore memberScore, int amount) {
		// Only deductions are checked. Example: a balance of 80 with amount -100 gives -20 and is
		// rejected; amount -80 leaves 0 and is allowed; amount +30 gives 110.
		boolean validateAmount = amount < 0 && memberScore.getAmount() + amount < 0;
		Shift.throwsIfInvalid(validateAmount, "没有足够的积分抵消");
		memberScore.setAmount(memberScore.getAmount() + amount);
		memberScore.setUpdateTime(new Date());
		// 按乐观锁版本更新，更新失败则抛出异常
		int result = super.updateSelectiveByLockVersion(memberScore);

		// For the head balance, this check comes after any store balance write in the same
		// accumulateScore call, which runs in one transaction.
		Shift.throwsIfInvalid(result == 0, "商品积分抵扣失败");
		return result;
	}

	/**
	 * Leaves appId and storeId unset, so accumulateScore fills in appId from the current app and
	 * changes only the head-store balance unless a storeId is set afterwards.
	 */
	public MemberScoreFlow initMemberScoreFlow(String memberId, Integer amount, Integer type, String referenceId, String title) {
		MemberScoreFlow flow = new MemberScoreFlow();
		flow.setMemberId(memberId);
		flow.setAmount(amount);
		flow.setType(type);
		flow.setTitle(title);
		flow.setReferenceId(referenceId);
		return flow;
	}
}
