// Stand-in for the platform's base module: app settings, read through a Redis cache backed by the config table.
package com.cyvedex.base.service;

import com.alibaba.fastjson.JSON;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * A config is one row per (appId, key). getCache reads Redis first and, on a miss, the table, then
 * caches what it found for an hour. Updates through this service drop the cached copy.
 */
@Service
public class ConfigService extends BaseService<Config> {
    private static final long CACHE_HOURS = 1;

    @Autowired
    private ConfigMapper mapper;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public CrudMapper<Config> getMapper() {
        return mapper;
    }

    public Config getCache(String key, String appId) {
        String json = redisTemplate.opsForValue().get(cacheKey(key, appId));
        if (json != null) {
            return JSON.parseObject(json, Config.class);
        }
        Config config = selectByKey(key, appId);
        if (config != null) {
            setCache(config);
        }
        return config;
    }

    public void setCache(Config config) {
        redisTemplate.opsForValue().set(cacheKey(config.getKey(), config.getAppId()), JSON.toJSONString(config),
                CACHE_HOURS, TimeUnit.HOURS);
    }

    /** The config of the current app. */
    public Config selectByKey(String key) {
        return selectByKey(key, getAppId());
    }

    public Config selectByKey(String key, String appId) {
        return select(JpaCriteria.builder().eq("key", key).eq("appId", appId).orderBy("createTime desc"));
    }

    /** A new, not yet saved config of the current app. */
    public Config create(int type, String key, String name, String value, String options, int visible,
            String remark, short sortNumber, boolean editable) {
        return create(getAppId(), type, key, name, value, options, visible, remark, sortNumber, editable);
    }

    /** A new, not yet saved config. */
    public Config create(String appId, int type, String key, String name, String value, String options,
            int visible, String remark, short sortNumber, boolean editable) {
        Config config = new Config();
        config.setId(SequenceUtil.createUuid());
        config.setAppId(appId);
        config.setType(type);
        config.setKey(key);
        config.setName(name);
        config.setValue(value);
        config.setOptions(options);
        config.setVisible(visible);
        config.setRemark(remark);
        config.setSortNumber(sortNumber);
        config.setEditable(editable);
        Date now = new Date();
        config.setCreateTime(now);
        config.setUpdateTime(now);
        config.setIsDeleted(false);
        return config;
    }

    @Override
    public int update(Config config) {
        return evictAfter(config.getId(), super.update(config));
    }

    @Override
    public int updateSelective(Config config) {
        return evictAfter(config.getId(), super.updateSelective(config));
    }

    @Override
    public Integer deleteById(String id) {
        Config stored = selectById(id);
        Integer rows = super.deleteById(id);
        evict(stored);
        return rows;
    }

    private int evictAfter(String id, int rows) {
        evict(selectById(id));
        return rows;
    }

    private void evict(Config config) {
        if (config != null) {
            redisTemplate.delete(cacheKey(config.getKey(), config.getAppId()));
        }
    }

    private static String cacheKey(String key, String appId) {
        return "config:" + appId + ":" + key;
    }
}
