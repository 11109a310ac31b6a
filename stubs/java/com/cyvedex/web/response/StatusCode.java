// Stand-in for the maker's framework response statuses (success, generic error, member-session states).
package com.cyvedex.web.response;

public enum StatusCode implements RestStatus {
    SUCCESS(0, "操作成功"),
    ERROR(1, "操作失败"),
    NOT_MEMBER(12001, "请先登录会员"),
    NOT_AUTH_MEMBER(12002, "请先完善会员信息"),
    NOT_PASS_MEMBER(12003, "会员审核未通过"),
    NOT_AUDIT_MEMBER(12005, "会员尚未审核"),
    NOT_OPEN_ID(12006, "未获取到微信授权信息"),
    REFRESH(12009, "登录已过期，请刷新页面"),
    SERVER_IS_BUSY_NOW(12010, "服务器繁忙，请稍后再试");

    private final int code;
    private final String message;

    StatusCode(int code, String message) {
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
}
