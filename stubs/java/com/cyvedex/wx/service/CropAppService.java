// Stand-in for the maker's corp WeChat agent service: crop_app rows by corp id and agent id or mark.
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.simple.mybatis.JpaCriteria;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropAppService extends CrudService<CropApp> {

    @Autowired
    private CropAppMapper mapper;

    @Override
    public CrudMapper<CropApp> getMapper() {
        return mapper;
    }

    public CropApp selectByMark(String cropId, String mark) {
        if (StringUtils.isAnyBlank(cropId, mark)) {
            return null;
        }
        return select(JpaCriteria.builder().eq("cropId", cropId).eq("mark", mark).eq("isDeleted", false));
    }

    /** Null when the agent id is not a number. */
    public CropApp getByCropIdAndAgentId(String cropId, String agentId) {
        if (StringUtils.isBlank(cropId) || !StringUtils.isNumeric(agentId) || agentId.length() > 9) {
            return null;
        }
        return select(JpaCriteria.builder().eq("cropId", cropId).eq("agentId", Integer.valueOf(agentId))
                .eq("isDeleted", false));
    }
}
