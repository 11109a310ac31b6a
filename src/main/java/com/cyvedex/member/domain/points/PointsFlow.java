/*
 * Describes one entry of the points_flow table. It is the points counterpart of WalletFlow,
 * without user type, level, app type, times, wallet or refund links, but with a pointsId. Bean
 * Validation marks the required fields, and Jackson omits null ones.
 */
package com.cyvedex.member.domain.points;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.LockVersion;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ToString
@Table(name = "points_flow")
@JsonInclude(value = Include.NON_NULL)
public class PointsFlow extends BaseDomain{
	
	private static final long serialVersionUID = -5756460663403459512L;
	
	/**
	 * Same string as WalletFlow.DEFAULT_STORE_ID.
	 */
	public static final String DEFAULT_STORE_ID = "0";
	
	@NotBlank(message = "描述不能为空")
	private String detail;
	
	@NotBlank(message = "用户不能为空")
	private String userId;
	
	@NotNull(message = "交易积分不能为空")
	private Integer amount;
	
	// 积分
	private Integer pointsAmount;
	
	// 结算后积分
	private Integer balanceAmount;
	
	// 实际交易积分
	private Integer actualAmount;
	
	@NotNull(message = "交易类型不能为空")
	private String type;
	
	@NotNull(message = "交易场景不能为空")
	private Integer scene;
	
	@NotNull(message = "状态不能为空")
	private Integer status;
	
	private String remarks;
	
	private String pointsId;
	
	// 业务类型
	private String businessType;
	
	// 业务ID
	private String businessId;
	
	/**
	 * 积分是否已被扣除
	 */
	private Boolean isDeducted;
	
	private String storeId;
	
	@NotBlank(message = "appId不能为空")
	private String appId;
	
	private Long incrId;
	
	@LockVersion
	private Long lockVersion;
	
}
