// Stand-in for the maker's WeChat fan service: wx_fans rows keyed by openId.
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.persistence.WxFansMapper;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxFansService extends BaseService<WxFans> {

    @Autowired
    private WxFansMapper mapper;

    @Override
    public CrudMapper<WxFans> getMapper() {
        return mapper;
    }

    public int insert(String openId, String appellation, String headImage, String appId) {
        WxFans fans = new WxFans();
        fans.setId(openId);
        fans.setAppellation(appellation);
        fans.setHeadImage(headImage);
        fans.setAppId(appId);
        fans.setCreateTime(new Date());
        fans.setUpdateTime(new Date());
        return insert(fans);
    }

    /**
     * Creates the fan, or updates the stored one with each non-blank value given. Returns the stored fan, or null for a
     * blank openId.
     */
    public WxFans insertOrUpdateIfExistsAppellation(String openId, String unionId, String appellation, String headImage,
            String wxAppId, Integer type) {
        if (StringUtils.isBlank(openId)) {
            return null;
        }
        WxFans fans = selectById(openId);
        boolean exists = fans != null;
        if (!exists) {
            fans = new WxFans();
            fans.setId(openId);
            fans.setAppId(getAppId());
            fans.setCreateTime(new Date());
        }
        if (StringUtils.isNotBlank(unionId)) {
            fans.setUnionId(unionId);
        }
        if (StringUtils.isNotBlank(appellation)) {
            fans.setAppellation(appellation);
        }
        if (StringUtils.isNotBlank(headImage)) {
            fans.setHeadImage(headImage);
        }
        if (StringUtils.isNotBlank(wxAppId)) {
            fans.setWxAppId(wxAppId);
        }
        if (type != null) {
            fans.setType(type);
        }
        fans.setUpdateTime(new Date());
        if (exists) {
            update(fans);
        } else {
            insert(fans);
        }
        return fans;
    }
}
