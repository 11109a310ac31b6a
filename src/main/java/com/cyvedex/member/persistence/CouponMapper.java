/*
 * Declares coupon queries on top of the CRUD methods inherited from CrudMapper. Each method is
 * bound to a mapped statement of the same name. Paged queries take a single Page as their
 * parameter object, and the rest name their arguments with @Param.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.model.response.CouponMemberListResponse;
import com.cyvedex.member.model.response.CouponReceiveListResponse;
import com.cyvedex.member.model.response.CouponStatisticRank;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc Coupon接口
 */
@MyBatisJpaMapper
public interface CouponMapper extends CrudMapper<Coupon> {

	Integer countMembers(@Param("id") String couponRuleId);

	/**
	 * The rule id is bound as "id" and the row limit as "size", so the statement can cap how many
	 * members it returns.
	 */
	List<Member> selectMemberHeadImage(@Param("id") String couponRuleId, @Param("size") int size);
	
	List<CouponReceiveListResponse> selectListByRule(Page page);

	List<CouponMemberListResponse> selectPageByMember(Page page);
	
	/**
	 * Returns generic Bootmap rows instead of a typed response, scoped by store id.
	 */
	List<Bootmap> selectStatisticSummary(@Param("storeId") String storeId);

	List<CouponStatisticRank> selectCouponRank(Page page);
}
