/*
 * Names for the WeChat OAuth login switches and the values that mean on. "wo" enables
 * authorization, "wot" picks base ("1") or user-info ("2") scope, "woacm" enables creating a
 * member from WeChat, and "mpl" logs out other devices.
 */
package com.cyvedex.member.config;

/**
 * 应用配置
 *
 */
public class AppConfig {

	/* 微信授权静默登录 */
	// 静默登录
	public static final String BASE_OAUTH = "snsapi_base";
	// 带用户信息的静默登陆
	public static final String USER_INFO_OAUTH = "snsapi_userinfo";

	// 是否开启微信授权, 0是关闭，1是打开, 仅适用于wo=1，必须使用带用户信息的静默登陆
	public static final String WECHAT_OAUTH = "wo";
	public static final String WECHAT_OAUTH_ON = "1";
	// 微信授权获取code接收参数
	public static final String WECHAT_OAUTH_PARAM_CODE = "code";
	// 微信授权类型, 1是基础授权（获取到openId，unionId），2是用户信息授权（获取到openId，unionId，行业信息）
	public static final String WECHAT_OAUTH_TYPE = "wot";
	public static final String WECHAT_OAUTH_BASE = "1";
	public static final String WECHAT_OAUTH_USER_INFO = "2";

	/* 自动创建用户信息 */
	// 自动使用微信进行创建用户
	public static final String AUTO_CREATE_MEMBER_BY_WECHAT_OAUTH = "woacm";
	public static final String AUTO_CREATE_MEMBER_BY_WECHAT_OAUTH_ON = "1";

	// 会员积极登录，由于有用户换设备登录，如果此值为1，则自动关闭其他设备的会员登录
	public static final String MEMBER_POSITIVE_LOGIN = "mpl";
	public static final String MEMBER_POSITIVE_LOGIN_ON = "1";
}
