// Stand-in for the maker's Redis facade on Spring Data Redis. Keys are raw strings. The string family
// (getString/setStringEx/incr) stores plain text; the object family (get/set) stores fastjson JSON.
package com.cyvedex.redis;

import com.alibaba.fastjson.JSON;
import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.StatusCode;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

@Component
public class SimpleRedisTemplate {
    private static final long LOCK_SECONDS = 30;
    private static final long LOCK_WAIT_MILLIS = 10000;
    private static final DefaultRedisScript<Long> UNLOCK = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    private final StringRedisTemplate redisTemplate;

    public SimpleRedisTemplate(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /** The JSON value read back as the type; null when the key is missing. */
    public <T> T get(String key, Class<T> type) {
        String json = redisTemplate.opsForValue().get(key);
        return json == null ? null : JSON.parseObject(json, type);
    }

    /** Stores the value as JSON without expiry; a null value deletes the key. */
    public void set(String key, Object value) {
        if (value == null) {
            delete(key);
        } else {
            redisTemplate.opsForValue().set(key, JSON.toJSONString(value));
        }
    }

    public void set(String key, Object value, long seconds) {
        if (value == null) {
            delete(key);
        } else {
            redisTemplate.opsForValue().set(key, JSON.toJSONString(value), seconds, TimeUnit.SECONDS);
        }
    }

    public String getString(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void setStringEx(String key, String value, long seconds) {
        redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public void delete(String key) {
        redisTemplate.delete(key);
    }

    /** Redis INCR; the new value. */
    public Long incr(String key) {
        return redisTemplate.opsForValue().increment(key);
    }

    /**
     * Runs the callback while holding the Redis lock "lock:" + lockKey (waits up to 10 s, the lock
     * expires after 30 s) and returns its result.
     */
    public <T> T doInLock(String lockKey, LockCallBack<T> callBack) {
        String key = "lock:" + lockKey;
        String token = UUID.randomUUID().toString();
        long deadline = System.currentTimeMillis() + LOCK_WAIT_MILLIS;
        while (!Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(key, token, LOCK_SECONDS, TimeUnit.SECONDS))) {
            if (System.currentTimeMillis() > deadline) {
                throw new WegoException(StatusCode.SERVER_IS_BUSY_NOW);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new WegoException(StatusCode.SERVER_IS_BUSY_NOW);
            }
        }
        try {
            return callBack.exec(lockKey);
        } finally {
            redisTemplate.execute(UNLOCK, Collections.singletonList(key), token);
        }
    }

    public RedisTemplate<String, String> getRedisTemplate() {
        return redisTemplate;
    }
}
