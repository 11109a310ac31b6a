// Stand-in for the maker's Pay mapper.
package com.cyvedex.wxpay.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxpay.domain.Pay;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface PayMapper extends CrudMapper<Pay> {

}
