// Stand-in for the platform's base module: generic CRUD mapper of SingleContent.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface SingleContentMapper extends CrudMapper<SingleContent> {

}
