// Stand-in for the maker's SMS rate limiter: a mobile number may receive one code per 60 s, and an IP
// may request at most 10 codes per hour.
package com.cyvedex.redis;

import com.cyvedex.exception.SendMobileMessageFailException;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisLockUtil {
    private static final long MOBILE_INTERVAL_SECONDS = 60;
    private static final long IP_WINDOW_SECONDS = 3600;
    private static final int IP_MAX_TIMES = 10;

    private final StringRedisTemplate redisTemplate;

    public RedisLockUtil(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public void checkLock(String mobile, String ip) throws SendMobileMessageFailException {
        if (Boolean.TRUE.equals(redisTemplate.hasKey(mobileKey(mobile)))) {
            throw new SendMobileMessageFailException("发送过于频繁，请" + MOBILE_INTERVAL_SECONDS + "秒后再试");
        }
        String times = redisTemplate.opsForValue().get(ipKey(ip));
        if (times != null && Long.parseLong(times) >= IP_MAX_TIMES) {
            throw new SendMobileMessageFailException("发送次数过多，请稍后再试");
        }
    }

    /** Records one send; note the argument order (ip, mobile). */
    public void addLock(String ip, String mobile) {
        redisTemplate.opsForValue().set(mobileKey(mobile), "1", MOBILE_INTERVAL_SECONDS, TimeUnit.SECONDS);
        Long times = redisTemplate.opsForValue().increment(ipKey(ip));
        if (times != null && times == 1) {
            redisTemplate.expire(ipKey(ip), IP_WINDOW_SECONDS, TimeUnit.SECONDS);
        }
    }

    private static String mobileKey(String mobile) {
        return "sms_lock_mobile_" + mobile;
    }

    private static String ipKey(String ip) {
        return "sms_lock_ip_" + ip;
    }
}
