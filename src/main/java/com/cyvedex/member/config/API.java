/*
 * Path fragments for the member HTTP endpoints, grouped by inner class. Full URIs in Member are
 * built by joining VERSION_1, MEMBER_MAPPING and the mapping, so BIND_URI is "/v1/member/bind".
 * PREFIX and MOBILE_PREFIX are not part of any URI here. The inner classes are not static, but
 * they can still hold static final Strings because each one is a compile-time constant. They are
 * read as, for example, API.Member.BIND_URI.
 */
package com.cyvedex.member.config;

public class API {
    public static final String MEMBER_MAPPING = "/member";
    public static final String PREFIX = "/api/admin";
    public static final String MOBILE_PREFIX = "/api";
    public static final String VERSION_1 = "/v1";

    /**
     * Each *_URI constant pairs with its *_MAPPING. WECHAT_OAUTH_NOTIFY_MAPPING is the only
     * mapping here without a built URI.
     */
    public class Member {
        /**
         * 绑定手机号
         */
        public static final String BIND_MAPPING = "/bind";
        public static final String BIND_URI = VERSION_1 + MEMBER_MAPPING + BIND_MAPPING;
        /**
         * 手机号码登录接口
         */
        public static final String MOBILE_LOGIN_MAPPING = "/login/mobile";
        /**
         * Resolves to "/v1/member/login/mobile".
         */
        public static final String MOBILE_LOGIN_URI = VERSION_1 + MEMBER_MAPPING + MOBILE_LOGIN_MAPPING;
        /**
         * 登出
         */
        public static final String LOGOUT_MAPPING = "/logout";
        public static final String LOGOUT_URI = VERSION_1 + MEMBER_MAPPING + LOGOUT_MAPPING;
        /**
         * 个人信息
         */
        public static final String INFO_MAPPING = "/info";
        public static final String INFO_URI = VERSION_1 + MEMBER_MAPPING + INFO_MAPPING;
        /**
         * 当前余额
         */
        public static final String CURRENT_BALANCE_MAPPING = "/balance_amount";
        /**
         * Resolves to "/v1/member/balance_amount".
         */
        public static final String CURRENT_BALANCE_URI = VERSION_1 + MEMBER_MAPPING + CURRENT_BALANCE_MAPPING;
        /**
         * 修改头像昵称接口
         */
        public static final String MODIFY_PROFILE_MAPPING = "/profile";
        public static final String MODIFY_PROFILE_URI = VERSION_1 + MEMBER_MAPPING + MODIFY_PROFILE_MAPPING;
        /**
         * jsapi_ticket 接口
         */
        public static final String JSAPI_TICKET_MAPPING = "/jsapi_ticket";
        public static final String JSAPI_TICKET_URI = VERSION_1 + MEMBER_MAPPING + JSAPI_TICKET_MAPPING;
        /**
         * 个人微信授权接收接口
         */
        public static final String WECHAT_OAUTH_NOTIFY_MAPPING = "/wechat/oauth/receive";

    }

    /**
     * These paths have no version or member prefix. DETAIL_MAPPING is "/level/detail" and
     * RANK_MAPPING is "/level/rank".
     */
    public class Level {
        public static final String MAPPING = "/level";
        public static final String DETAIL_MAPPING = MAPPING + "/detail";
        public static final String RANK_MAPPING = MAPPING + "/rank";
    }

    public class MemberData {
        public static final String MAPPING = "/member_data";

        // 更新会员附加信息
        public static final String UPDATE_MAPPING = MAPPING + "/update";
        // 获取会员附加信息
        public static final String GET_MAPPING = MAPPING + "/get";

    }

    public class Coupon {
        public static final String MAPPING = "/coupon";
        /**
         * Resolves to "/coupon/count".
         */
        public static final String COUNT_MAPPING = MAPPING + "/count";
    }

    public class MemberCalendarEvent {
        public static final String MAPPING = "/memberCalendarEvent";
    }
}
