// Stand-in for the maker's WxFans mapper.
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxFans;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxFansMapper extends CrudMapper<WxFans> {

}
