package com.cyvedex.member.handler;

import com.cyvedex.member.domain.MemberAccount;

import javax.servlet.http.HttpServletRequest;

/**
 * The request is passed through so implementations can read the current call's data.
 */
public interface MemberAccountCreatedHandler {
    /**
     * 处理会员账户创建后的业务
     * @param account 会员账户
     * @param request 当前请求对象
     */
    void doAfterCreate(MemberAccount account, HttpServletRequest request);
}
