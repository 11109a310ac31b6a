// Stand-in for the maker's WxApp mapper.
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxApp;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxAppMapper extends CrudMapper<WxApp> {

}
