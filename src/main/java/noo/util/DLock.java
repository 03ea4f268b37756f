/*
 * Distributed lock kept in Redis, where a lock is a key written only if absent, with an expiry in
 * minutes, holding this instance's random owner id. getLock returns true only when this call
 * created the key, so calling it again while the key exists returns false, even from the same
 * instance. releaseLock deletes the key only while it still holds this owner id.
 */
package noo.util;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.stereotype.Service;

/**
 * 基于 redis 的分布式锁
 */
@Service
public class DLock {

    /**
     * Expiry in minutes used by the getLock overloads without a duration, so an unreleased lock
     * disappears after five minutes.
     */
    public final static int DEFAULT_MUNITE = 5;

    /** 只删除本节点持有的锁：锁过期后被其他节点取得时，本节点的释放不影响它 */
    private static final RedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    /** 本节点写入锁的值 */
    private final String owner = UUID.randomUUID().toString();

    @Autowired
    private StringRedisTemplate redis;

    public boolean getLock(String lockName) {
        return redis.opsForValue().setIfAbsent(lockName, owner, DEFAULT_MUNITE, TimeUnit.MINUTES);
    }

    public boolean getLock(String lockName, int munite) {
        return redis.opsForValue().setIfAbsent(lockName, owner, munite, TimeUnit.MINUTES);
    }

    public void releaseLock(String lockName) {
        // The script compares and deletes in one server-side step, so no other client can take the
        // key between the check and the delete.
        redis.execute(RELEASE, List.of(lockName), owner);
    }


    /**
     * The key is the fully qualified class name, so every caller locking the same class competes
     * for one lock.
     */
    public boolean getLock(Class clazz) {
        return redis.opsForValue().setIfAbsent(clazz.getName(), owner, DEFAULT_MUNITE, TimeUnit.MINUTES);
    }

    public boolean getLock(Class clazz, int munite) {
        return redis.opsForValue().setIfAbsent(clazz.getName(), owner, munite, TimeUnit.MINUTES);
    }

    public void releaseLock(Class clazz) {
        releaseLock(clazz.getName());
    }
}
