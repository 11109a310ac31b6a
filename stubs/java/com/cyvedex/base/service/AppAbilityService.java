// Stand-in for the platform's base module: per-app ability switches.
package com.cyvedex.base.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.base.persistence.AppAbilityMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppAbilityService extends CrudService<AppAbility> {
    @Autowired
    private AppAbilityMapper mapper;

    @Override
    public CrudMapper<AppAbility> getMapper() {
        return mapper;
    }

    /** Code to on/off for the app's stored abilities among codes; a code without a row is absent. */
    public Map<String, Boolean> selectAbilityStatus(String appId, String... codes) {
        Map<String, Boolean> status = new HashMap<>();
        if (codes.length == 0) {
            return status;
        }
        for (AppAbility ability : selectList(JpaCriteria.builder().eq("appId", appId).in("code", (Object[]) codes)
                .eq("isDeleted", false))) {
            status.put(ability.getCode(), Boolean.TRUE.equals(ability.getIsOpen()));
        }
        return status;
    }
}
