/*
 * Locks on Redis with one string key per lock. getLockObject builds the key from the configured
 * prefix, the lock name and the argument values added by the GetLockKeyService. onLock retries a
 * set-if-absent with a time to live, sleeping the retry interval between tries, until the key is
 * set or the timeout passes. Every time value is read in the single unit from the properties.
 */
package io.github.dradabex.lock.service;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.springframework.data.redis.core.StringRedisTemplate;

import io.github.dradabex.lock.spring.boot.autoconfigure.LockAutoProperties;

/**
 * A lock on Redis: a key set only if absent, with a time to live.
 */
public class RedisLockService implements LockService<String> {

	private final StringRedisTemplate redis;

	private final GetLockKeyService getLockKeyService;

	private final LockAutoProperties properties;

	/**
	 * Locks in the given Redis.
	 */
	public RedisLockService(StringRedisTemplate redis, GetLockKeyService getLockKeyService,
			LockAutoProperties properties) {
		this.redis = redis;
		this.getLockKeyService = getLockKeyService;
		this.properties = properties;
	}

	@Override
	public String getLockObject(JoinPoint joinPoint, String lockName, String[] keys) {
		// Prefix "lock", name "job" and a key parameter id = "a" give "lock:job:a".
		return getLockKeyService.getKey(joinPoint, joinPoint.getSignature().getName(), keys,
				properties.getPrefix() + ':' + lockName);
	}

	@Override
	public Boolean onLock(String lockObject, Long expire, Long timeout) throws InterruptedException {
		TimeUnit unit = properties.getUnit();
		// Comparing the difference with zero, rather than the two readings, stays correct if
		// nanoTime wraps around; a timeout of 0 still makes one attempt.
		long deadline = System.nanoTime() + unit.toNanos(timeout);
		// Spring Data Redis can return null from setIfAbsent, and this check counts null as not
		// acquired.
		while (!Boolean.TRUE.equals(redis.opsForValue().setIfAbsent(lockObject, "1", expire, unit))) {
			if (System.nanoTime() - deadline >= 0) {
				return false;
			}
			// The last sleep can pass the deadline by up to one interval; an interrupt ends the
			// wait with InterruptedException.
			unit.sleep(properties.getRetryInterval());
		}
		return true;
	}

	@Override
	public void unLock(String lockObject) {
		redis.delete(lockObject);
	}

}
