package io.github.dradabex.lock.spring.boot.autoconfigure;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.StringRedisTemplate;

import io.github.dradabex.lock.aspect.LockAspect;
import io.github.dradabex.lock.service.DefaultGetLockKeyService;
import io.github.dradabex.lock.service.GetLockKeyService;
import io.github.dradabex.lock.service.LockService;
import io.github.dradabex.lock.service.OnLockFailedService;
import io.github.dradabex.lock.service.RedisLockService;

/**
 * Binds {@code spring.lock.*} and creates the beans of the lock; a caller's own
 * service bean replaces the default.
 */
@AutoConfiguration(after = RedisAutoConfiguration.class)
@EnableConfigurationProperties(LockAutoProperties.class)
public class LockAutoConfiguration {

	/**
	 * Builds lock keys from the method's arguments.
	 */
	@Bean
	@ConditionalOnMissingBean
	public GetLockKeyService getLockKeyService() {
		return new DefaultGetLockKeyService();
	}

	/**
	 * Refuses the call whose lock was not acquired.
	 */
	@Bean
	@ConditionalOnMissingBean
	public OnLockFailedService onLockFailedService() {
		return (method, args) -> {
			throw new IllegalStateException("Lock not acquired for " + method);
		};
	}

	/**
	 * The lock on Redis.
	 */
	@Bean
	@ConditionalOnMissingBean
	public LockService<String> lockService(StringRedisTemplate redis, GetLockKeyService getLockKeyService,
			LockAutoProperties properties) {
		return new RedisLockService(redis, getLockKeyService, properties);
	}

	/**
	 * Holds the lock around each locked method.
	 */
	@Bean
	public LockAspect lockAspect(LockService<?> lockService, OnLockFailedService onLockFailedService,
			LockAutoProperties properties) {
		return new LockAspect(lockService, onLockFailedService, properties);
	}

}
