// Stand-in for the maker's template subscription service: wx_msg_template_subscription rows, one per fan, type, source and app.
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.WxMsgTemplateSubscription;
import com.cyvedex.wx.persistence.WxMsgTemplateSubscriptionMapper;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgTemplateSubscriptionService extends BaseService<WxMsgTemplateSubscription> {

    @Autowired
    private WxMsgTemplateSubscriptionMapper mapper;

    @Override
    public CrudMapper<WxMsgTemplateSubscription> getMapper() {
        return mapper;
    }

    public boolean alreadySubscribed(String openId, String type, String sourceId, String appId) {
        return selectCount(criteria(openId, type, sourceId, appId)) > 0;
    }

    /** Removes the rows, so the same subscription can be made again. */
    public int deleteSubscription(String openId, String type, String sourceId, String appId) {
        return delete(criteria(openId, type, sourceId, appId));
    }

    public WxMsgTemplateSubscription selectSubscription(String openId, String type, String sourceId, String appId) {
        return select(criteria(openId, type, sourceId, appId).orderBy("createTime desc"));
    }

    private static JpaCriteria criteria(String openId, String type, String sourceId, String appId) {
        return JpaCriteria.builder().eq("openId", openId).eq("type", type).eq("sourceId", sourceId).eq("appId", appId);
    }
}
