// Stand-in for the maker's WxMsgTemplateSubscription mapper.
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgTemplateSubscription;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxMsgTemplateSubscriptionMapper extends CrudMapper<WxMsgTemplateSubscription> {

}
