/*
 * Lets a signed-in mobile user subscribe to, cancel, or read their subscription to a message
 * template for one source id. Each endpoint takes the open id from the session and the app id from
 * the inherited getAppId, so a subscription is keyed by open id, template type, source id and app
 * id. Subscribing first requires a matching, not-deleted template of the program service type, and
 * it succeeds without inserting when the same subscription already exists.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.domain.WxMsgTemplateSubscription;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.service.WxMsgTemplateService;
import com.cyvedex.wx.service.WxMsgTemplateSubscriptionService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("wechatWxMsgTemplateSubscriptionController")
public class WxMsgTemplateSubscriptionController extends SimpleController {

	@Autowired
	private WxMsgTemplateService wxMsgTemplateService;
	
	@Autowired
	private WxMsgTemplateSubscriptionService templateSubscriptionService;
	
	/**
	 * Both parameters are checked by the validation annotations before the body runs; type must be
	 * 1 to 64 characters.
	 */
	@PostMapping("/api/v1/msg-template/subscribe")
	public RestResponse insertSubscription(@NotBlankAndLength(min=1,max=64,message="模版不能为空") String type,
										   @NotBlankAndLength(message="来源id非法") String sourceId) {
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		String appId = getAppId();
		// The template must belong to this app, match the type, not be deleted, and be of the
		// program service type.
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.eq("type", type);
		criteria.eq("isDeleted", false);
		criteria.eq("serviceType", ServiceTypeEnum.PROGRAM.id());
		WxMsgTemplate template = wxMsgTemplateService.select(criteria);
		// Stops with the message when no template matched, so template is non-null below, where
		// its name is copied into the new record.
		Checker.checkCondition(template == null, "该模版不存在");
		// A repeat call with the same four keys returns success with null data and inserts
		// nothing, so calling subscribe twice leaves one row.
		boolean alreadySubscribed = templateSubscriptionService.alreadySubscribed(openId, type, sourceId, appId);
		if(alreadySubscribed) {
			return RestResponse.success(null, "订阅成功");
		}
		WxMsgTemplateSubscription subscription = new WxMsgTemplateSubscription();
		// Each row gets a fresh UUID as its key.
		subscription.setId(SequenceUtil.createUuid());
		subscription.setAppId(appId);
		subscription.setName(template.getName());
		subscription.setOpenId(openId);
		subscription.setType(type);
		subscription.setSourceId(sourceId);
		subscription.setCreateTime(new Date());
		templateSubscriptionService.insert(subscription);
		return RestResponse.success(subscription,"订阅成功");
	}
	
	/**
	 * Deletes by the same four keys with no existence check, and replies with success whether or
	 * not a row matched, unless the service throws.
	 */
	@PostMapping("/api/v1/msg-template/cancel")
	public RestResponse deleteSubscription(@NotBlankAndLength(min=1,max=64,message="模版不能为空") String type,
										   @NotBlankAndLength(message="来源id非法") String sourceId) {
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		String appId = getAppId();
		templateSubscriptionService.deleteSubscription(openId, type, sourceId, appId);
		return RestResponse.success(null, "取消订阅成功");
	}
	
	/**
	 * The data is whatever the service finds for the four keys, sent back with the message "ok".
	 */
	@GetMapping("/api/v1/msg-template/get-subscription")
	public RestResponse getSubscription(@NotBlankAndLength(min=1,max=64,message="模版不能为空") String type,
										@NotBlankAndLength(message="来源id非法") String sourceId) {
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		String appId = getAppId();
		WxMsgTemplateSubscription subscription = templateSubscriptionService.selectSubscription(openId, type,sourceId, appId);
		return RestResponse.success(subscription,"ok");
	}
}
