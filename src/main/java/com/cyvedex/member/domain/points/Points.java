/*
 * Maps one row of the points table: a user's current points amount and a separate total, per
 * store, with the fields inherited from BaseDomain. Jackson omits null fields from JSON.
 */
package com.cyvedex.member.domain.points;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.LockVersion;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "points")
@JsonInclude(value = Include.NON_NULL)
public class Points extends BaseDomain{

	private static final long serialVersionUID = -9052325735986955084L;

	private Integer amount;
	
	private Integer totalAmount;
	
	private String userId;
	
	@LockVersion
	private Long lockVersion;
	
	private String storeId;

	/**
	 * Sets only userId, amount and totalAmount, so storeId and lockVersion stay null. For example,
	 * of("u1", 50, 200) gives amount 50 and totalAmount 200.
	 */
	public static Points of(String userId, Integer amount, Integer totalAmount){
		Points p = new Points();
		p.setAmount(amount);
		p.setTotalAmount(totalAmount);
		p.setUserId(userId);
		return p;
	}
}
