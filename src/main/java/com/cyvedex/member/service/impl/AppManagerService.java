/*
 * Service for app managers: CRUD through the injected mapper, per-app queries, and a cap on how
 * many managers one app may hold. The cap lives in Redis under a key built from the app id.
 * getMaxQuantity reads it and seeds 10 when it is missing, and overQuantityLimitation compares the
 * app's row count against it.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.AppManager;
import com.cyvedex.member.persistence.AppManagerMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppManagerService extends CrudService<AppManager> {

    @Autowired
    private AppManagerMapper mapper;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Override
    public CrudMapper<AppManager> getMapper() {
        return mapper;
    }

    /**
     * 获取管理员数量上限，缓存中没有时默认为10并写入缓存
     * @param appId
     * @return
     */
    public int getMaxQuantity(String appId) {
        // Must build the same key as setMaxQuantity; e.g. appId "a1" gives
        // "max-app-manager-quantity-a1".
        String key = "max-app-manager-quantity-" + appId;
        Integer maxQuantity = redisTemplate.get(key, Integer.class);
        // No cached cap yet: the default 10 is written back, so later calls read it from Redis.
        if(maxQuantity == null) {
            maxQuantity = 10;
            setMaxQuantity(appId, maxQuantity);
        }
        return maxQuantity;
    }

    /**
     * 根据openId查找记录
     * @param appId
     * @param wechatOpenId
     * @return
     */
    public boolean existByOpenId(String appId, String wechatOpenId) {
        // True only when a row matches both the openId and the app, so the same openId under
        // another app does not count.
        return Checker.listNotEmpty(mapper.selectList(JpaCriteria.builder().eq("wechatOpenId", wechatOpenId).eq("appId", appId)));
    }

    /**
     * 根据appId查询
     * @param appId
     * @return
     */
    public List<AppManager> selectListByAppId(String appId) {
        JpaCriteria jpaCriteria = JpaCriteria.builder();
        jpaCriteria.eq("appId", appId);
        return mapper.selectList(jpaCriteria);
    }

    public boolean overQuantityLimitation(String appId) {
        JpaCriteria jpaCriteria = JpaCriteria.builder();
        jpaCriteria.eq("appId", appId);
        // Uses >=, so with the default cap of 10 an app already holding 10 managers is over the
        // limit, while one with 9 is not.
        return mapper.selectCount(jpaCriteria) >= getMaxQuantity(appId);
    }

    private void setMaxQuantity(String appId, int maxQuantity) {
        String key = "max-app-manager-quantity-" + appId;
        redisTemplate.set(key, maxQuantity);
    }

}
