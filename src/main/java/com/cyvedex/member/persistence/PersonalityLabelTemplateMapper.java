package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc PersonalityLabelTemplate接口
 */
@MyBatisJpaMapper
public interface PersonalityLabelTemplateMapper extends CrudMapper<PersonalityLabelTemplate> {

}
