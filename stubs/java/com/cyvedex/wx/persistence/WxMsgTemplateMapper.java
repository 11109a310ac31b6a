// Stand-in for the maker's WxMsgTemplate mapper.
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxMsgTemplateMapper extends CrudMapper<WxMsgTemplate> {

}
