/*
 * Maps one row of the wallet table: an integer amount owned by a user of a given user type in a
 * store, on top of the fields inherited from BaseDomain.
 */
package com.cyvedex.member.domain;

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
@Table(name = "wallet")
@JsonInclude(value = Include.NON_NULL)
public class Wallet extends BaseDomain{
	
	private static final long serialVersionUID = -9052325735986955084L;

	private Integer amount;
	
	private String userId;
	
	private String userType;
	
	@LockVersion
	private Long lockVersion;
	
	private String storeId;
	
}
