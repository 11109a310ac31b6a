// Stand-in for the platform's base module: experience changes of members.
package com.cyvedex.base.service;

import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.base.persistence.LevelExperienceMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LevelExperienceService extends CrudService<LevelExperience> {
    @Autowired
    private LevelExperienceMapper mapper;

    @Override
    public CrudMapper<LevelExperience> getMapper() {
        return mapper;
    }
}
