/*
 * Describes one entry of the wallet_flow table: a change to a user's wallet, with its amounts,
 * type, scene, status and links to a wallet, a business record and a refund. Bean Validation
 * annotations mark the fields that must be set when the object is validated, and Jackson leaves
 * null fields out of JSON.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.LockVersion;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ToString
@Table(name = "wallet_flow")
@JsonInclude(value = Include.NON_NULL)
public class WalletFlow extends BaseDomain{
	
	private static final long serialVersionUID = -5756460663403459512L;
	
	/**
	 * Same string as PointsFlow.DEFAULT_STORE_ID.
	 */
	public static final String DEFAULT_STORE_ID = "0";
	
	@NotBlank(message = "描述不能为空")
	private String detail;
	
	@NotBlank(message = "用户不能为空")
	private String userId;
	
	@NotBlank(message = "用户类型不能为空")
	private String userType;
	
	@NotNull(message = "金额不能为空")
	private Integer amount;
	
	// 钱包金额
	private Integer walletAmount;
	
	// 结算后金额
	private Integer balanceAmount;
	
	// 实际交易金额
	private Integer actualAmount;
	
	@NotNull(message = "交易类型不能为空")
	private String type;
	
	@NotNull(message = "交易场景不能为空")
	private Integer scene;
	
	@NotNull(message = "状态不能为空")
	private Integer status;
	
	/**
	 * 层级
	 */
	private Integer level;
	
	private String remarks;
	
	/**
	 * 确认时间
	 */
	private Date confirmTime;
	
	/**
	 * 完成时间
	 */
	private Date finishTime;
	
	private Integer appType;
	
	private String walletId;
	
	// 业务类型
	private String businessType;
	
	// 业务ID
	private String businessId;
	
	/**
	 * 金额是否已被扣除
	 */
	private Boolean isDeducted;
	
	private String storeId;
	
	@NotBlank(message = "appId不能为空")
	private String appId;
	
	private Long incrId;
	
	@LockVersion
	private Long lockVersion;
	
	private String refundId;

}
