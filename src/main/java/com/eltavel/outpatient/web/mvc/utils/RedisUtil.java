/*
 * Gives a per-key Redis lock. lock writes a value made unique by a UUID with set-if-absent and an
 * expiry, and records it in a per-thread map. unlock deletes the key through a Lua script only
 * while the key still holds that value. unlock must run on the thread that locked, because the
 * owner value is found in a ThreadLocal.
 */
package com.eltavel.outpatient.web.mvc.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.stereotype.Component;

/**
 * Redis 分布式锁
 */
@Component
public class RedisUtil {

    /** 值仍是本次加锁写入的值时才删除 */
    private static final RedisScript<Long> UNLOCK_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    /** 当前线程持有的锁及其写入的值 */
    private final ThreadLocal<Map<String, String>> held = ThreadLocal.withInitial(HashMap::new);

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 加锁：key 不存在时写入 value（后接本次加锁的唯一标识），并在 timeout 毫秒后过期
     */
    public boolean lock(String key, String value, Long timeout) {
        // The random suffix keeps each acquisition's value distinct even when callers pass the
        // same value.
        String owner = value + ":" + UUID.randomUUID();
        // A null reply counts as not locked.
        boolean locked = Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(key, owner, timeout, TimeUnit.MILLISECONDS));
        if (locked) {
            // Only a successful acquisition is remembered, so unlock after a failed lock does
            // nothing.
            held.get().put(key, owner);
        }
        return locked;
    }

    /**
     * 释放锁：只删除本线程加的锁；锁已过期并被别人拿到时不动
     */
    public void unlock(String key) {
        // The entry is removed before the script runs, so a second unlock of the same key sends
        // nothing.
        String owner = held.get().remove(key);
        if (owner != null) {
            // The script compares and deletes atomically, so a lock that expired and was taken by
            // another holder is left in place; the script's result is ignored.
            stringRedisTemplate.execute(UNLOCK_SCRIPT, Collections.singletonList(key), owner);
        }
    }
}
