// Stand-in for the platform's base module: level types of an app.
package com.cyvedex.base.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.LevelType;
import com.cyvedex.base.persistence.LevelTypeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LevelTypeService extends CrudService<LevelType> {
    @Autowired
    private LevelTypeMapper mapper;

    @Override
    public CrudMapper<LevelType> getMapper() {
        return mapper;
    }

    /** The app's live level type with this number, or null. */
    public LevelType selectByType(Integer type, String appId) {
        return select(JpaCriteria.builder().eq("type", type).eq("appId", appId).eq("isDeleted", false));
    }
}
