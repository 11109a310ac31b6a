// Stand-in for the platform's base module: generic CRUD mapper of Content.
package com.cyvedex.base.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.base.domain.Content;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface ContentMapper extends CrudMapper<Content> {

}
