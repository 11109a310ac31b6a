// Stand-in for the maker's CropApp mapper.
package com.cyvedex.wx.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.CropApp;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CropAppMapper extends CrudMapper<CropApp> {

}
