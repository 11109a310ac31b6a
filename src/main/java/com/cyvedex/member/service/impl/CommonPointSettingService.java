/*
 * Per-app points settings for daily sign-in and profile completion, stored with the app id as the
 * row id. selectByAppId inserts defaults of 1 and 5 the first time an app has no row. update
 * writes both values for that id through updateSelective.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.CommonPointSetting;
import com.cyvedex.member.persistence.CommonPointSettingMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 通用签到赠送积分规则
 */
@Service
public class CommonPointSettingService extends CrudService<CommonPointSetting> {
    @Autowired
    private CommonPointSettingMapper mapper;

    @Override
    public CrudMapper<CommonPointSetting> getMapper() {
        return mapper;
    }

    public CommonPointSetting selectByAppId(String appId) {
        // The app id is used directly as the row id, so each app maps to a single settings row.
        CommonPointSetting setting = mapper.selectById(appId);
        if(setting == null) {
            return init(appId);
        }
        return setting;
    }


    public void update(int dailySignInPoint, int finishProfilePoint,String appId) {
        CommonPointSetting param = new CommonPointSetting();
        param.setId(appId);
        param.setDailySignInPoint(dailySignInPoint);
        param.setFinishProfilePoint(finishProfilePoint);
        mapper.updateSelective(param);
    }

    private CommonPointSetting init(String appId) {
        CommonPointSetting defaultSetting = new CommonPointSetting();
        defaultSetting.setId(appId);
        // 默认签到赠送一分
        defaultSetting.setDailySignInPoint(1);
        // 默认完善资料赠送5分
        defaultSetting.setFinishProfilePoint(5);
        // Inserted before returning so the next read finds this row instead of building defaults
        // again.
        mapper.insert(defaultSetting);
        return defaultSetting;
    }
}
