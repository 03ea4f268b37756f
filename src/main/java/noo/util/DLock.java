package noo.util;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 基于 redis 的分布式锁
 */
@Service
public class DLock {

    public final static int DEFAULT_MUNITE = 5;

    @Autowired
    private StringRedisTemplate redis;

    public boolean getLock(String lockName) {
        return redis.opsForValue().setIfAbsent(lockName, "1", DEFAULT_MUNITE, TimeUnit.MINUTES);
    }

    public boolean getLock(String lockName, int munite) {
        return redis.opsForValue().setIfAbsent(lockName, "1", munite, TimeUnit.MINUTES);
    }

    public void releaseLock(String lockName) {
        redis.delete(lockName);
    }


    public boolean getLock(Class clazz) {
        return redis.opsForValue().setIfAbsent(clazz.getName(), "1", DEFAULT_MUNITE, TimeUnit.MINUTES);
    }

    public boolean getLock(Class clazz, int munite) {
        return redis.opsForValue().setIfAbsent(clazz.getName(), "1", munite, TimeUnit.MINUTES);
    }

    public void releaseLock(Class clazz) {
        redis.delete(clazz.getName());
    }
}
