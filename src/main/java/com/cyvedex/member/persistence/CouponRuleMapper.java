/*
 * Declares coupon-rule lookups and counter updates beyond inherited CRUD. The update methods take
 * only a rule id, or an id and a quantity, so any arithmetic on stored counts happens in the
 * mapped statements rather than in Java.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.persistence.CrudMapper;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc CouponRule接口
 */
@MyBatisJpaMapper
public interface CouponRuleMapper extends CrudMapper<CouponRule> {
	/**
	 * The status filters are passed as int codes and the current time as a Date chosen by the
	 * caller.
	 */
	List<CouponRule> selectAvailableRuleByActivity(
			@Param("activityId") String activityId,
			@Param("activityScope") int activityScope,
			@Param("activityCategoryId")String activityCategoryId,
			@Param("activityCategoryScope")int activityCategoryScope,
			@Param("published") int published,
			@Param("notAborted") int notAborted,
			@Param("now") Date now, 
			@Param("visibility") String visibility);

	void updateUsedQuantityAndDeductAmount(@Param("ruleId") String ruleId);

	void addReceiveQuantity(@Param("ruleId") String ruleId, @Param("quantity") int quantity);

	/**
	 * The caller supplies both the ongoing and the run-out status values, rather than this method
	 * fixing them.
	 */
	void updateRunOutAfterReceived(@Param("ruleId") String ruleId, @Param("ongoing") String ongoing, @Param("runOut") String runOut);

	void updateReceiveQuantity(@Param("ruleId") String ruleId);

}
