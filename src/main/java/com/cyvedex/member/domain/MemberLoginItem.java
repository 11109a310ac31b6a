/*
 * Maps member_login_item, which ties a memberLoginId and openId to a memberId with an integer type
 * code.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "member_login_item")
@Getter
@Setter
public class MemberLoginItem extends BaseDomain{

    private static final long serialVersionUID = -6206219235206486267L;

    private String memberLoginId;

    private String openId;

    private String memberId;

    private Integer type;
}
