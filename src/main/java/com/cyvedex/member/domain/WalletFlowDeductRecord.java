/*
 * Links two wallet flows by id, with a deducted amount and a refunded amount, mapped to the
 * wallet_flow_deduct_record table; build creates a fresh record.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.web.util.GuidGenerator;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 钱包流水扣减记录
 */
@Getter
@Setter
@ToString
@Table(name = "wallet_flow_deduct_record")
@JsonInclude(value = Include.NON_NULL)
public class WalletFlowDeductRecord implements Serializable{
	
	private static final long serialVersionUID = -5756460663403459512L;
	
	@Id
	private String id;
	
	private String walletFlowId;
	
	private String fromWalletFlowId;
	
	private Integer amount;
	
	/**
	 * 已退款金额
	 */
	private Integer refundAmount;
	
	private Date createTime;
	
	/**
	 * Fills every field: a new id from GuidGenerator.generate(), both flow ids and the amount as
	 * given (null included), refundAmount 0 and createTime now. For example, build("b", "a", 300)
	 * yields amount 300 and refundAmount 0.
	 */
	public static WalletFlowDeductRecord build(String walletFlowId, String fromWalletFlowId, Integer amount) {
		WalletFlowDeductRecord record = new WalletFlowDeductRecord();
		record.setId(GuidGenerator.generate());
		record.setWalletFlowId(walletFlowId);
		record.setFromWalletFlowId(fromWalletFlowId);
		record.setAmount(amount);
		record.setRefundAmount(0);
		record.setCreateTime(new Date());
		return record;
	}

}
