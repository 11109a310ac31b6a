// Stand-in for the maker's callback run while SimpleRedisTemplate.doInLock holds a lock.
package com.cyvedex.redis;

public interface LockCallBack<T> {
    T exec(String key);
}
