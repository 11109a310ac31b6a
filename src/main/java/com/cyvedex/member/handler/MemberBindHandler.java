/*
 * Callback contract invoked after a member account is bound or registered.
 */
package com.cyvedex.member.handler;

import com.cyvedex.member.domain.MemberAccount;

public interface MemberBindHandler {
    /**
     * 处理会员绑定、注册成功后业务。
     * @param member 注册成功后的会员对象
     */
    void doAfterMemberBind(MemberAccount member);
}
