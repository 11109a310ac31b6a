/*
 * Member-module REST statuses. Each constant pairs a numeric code in the 63xxx range with a
 * user-facing message, read through the RestStatus methods code() and message().
 */
package com.cyvedex.member.response;

import com.cyvedex.web.response.RestStatus;

public enum MemberResponseStatus implements RestStatus {
    INVALID_CODE(63001, "验证码错误或已失效"),
    MOBILE_ALREADY_BIND(63011, "手机号码已经被绑定"),
    UNREGIST_MOBILE(63012, "未注册的手机，请注册后再使用"),
    MEMBER_NOT_EXIST(63013, "该用户不存在或密码错误"),
    LOGIN_EXPIRED(63021, "会员未登录或登录失效，请重新登录"),
    WECHAT_OAUTH_EXPIRED(63022, "请在微信浏览器中操作"),
    PHONENUM_EXISTS(63023, "已绑定手机号码"),
    BINDED_STEWARD(63024, "已绑定管家")
    ;

    private int code;
    private String message;

    MemberResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }

    /**
     * Changes the message on the enum constant itself, so every later use of that constant returns
     * the new text.
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
