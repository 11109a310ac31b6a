// Stand-in for the maker's WeChat app service: reads wx_app rows by platform app id, service type and purpose.
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.persistence.WxAppMapper;
import com.simple.mybatis.JpaCriteria;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxAppService extends BaseService<WxApp> {

    @Autowired
    private WxAppMapper mapper;

    @Override
    public CrudMapper<WxApp> getMapper() {
        return mapper;
    }

    /** The oldest live app of the type, or null. */
    public WxApp selectByAppId(String appId, int serviceType) {
        if (StringUtils.isBlank(appId)) {
            return null;
        }
        return select(JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType)
                .eq("isDeleted", false).orderBy("createTime asc"));
    }

    public WxApp getCacheByAppId(String appId, Integer serviceType) {
        return serviceType == null ? null : selectByAppId(appId, serviceType);
    }

    public WxApp getByPurpose(String appId, int serviceType, String purpose) {
        if (StringUtils.isAnyBlank(appId, purpose)) {
            return null;
        }
        return select(JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType)
                .eq("purpose", purpose).eq("isDeleted", false).orderBy("createTime asc"));
    }
}
