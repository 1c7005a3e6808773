/*
 * Wraps each method annotated Locked in a lock taken from the LockService. It resolves the lock
 * name and lock object, then acquires the lock with an expiry and an acquire timeout. It runs the
 * method only when acquisition succeeds and releases the lock in a finally block. When acquisition
 * fails, it hands the method and arguments to the OnLockFailedService instead of running the
 * method.
 */
package io.github.dradabex.lock.aspect;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import io.github.dradabex.lock.annotation.Locked;
import io.github.dradabex.lock.service.LockService;
import io.github.dradabex.lock.service.OnLockFailedService;
import io.github.dradabex.lock.spring.boot.autoconfigure.LockAutoProperties;

/**
 * Holds a lock around each method annotated {@link Locked}.
 */
@Aspect
public class LockAspect {

	private final LockService<Object> lockService;

	private final OnLockFailedService onLockFailedService;

	private final LockAutoProperties properties;

	/**
	 * Locks through the given services.
	 */
	@SuppressWarnings("unchecked")
	public LockAspect(LockService<?> lockService, OnLockFailedService onLockFailedService,
			LockAutoProperties properties) {
		// The unchecked cast holds because the object passed to onLock and unLock is always the
		// one this same service returned from getLockObject.
		this.lockService = (LockService<Object>) lockService;
		this.onLockFailedService = onLockFailedService;
		this.properties = properties;
	}

	/**
	 * Runs the method while it holds its lock, or calls the
	 * {@link OnLockFailedService} instead when the lock is not acquired.
	 */
	@Around("@annotation(locked)")
	public Object around(ProceedingJoinPoint joinPoint, Locked locked) throws Throwable {
		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		// An empty annotation name falls back to the method name, so a method run with name ""
		// locks under "run".
		String name = locked.name().isEmpty() ? method.getName() : locked.name();
		Object lockObject = lockService.getLockObject(joinPoint, name, locked.keys());
		// Zero on the annotation means "use the configured default": expire 0 with a configured
		// expiry of 30 gives 30, while expire 5 stays 5.
		long expire = locked.expire() == 0 ? properties.getExpire() : locked.expire();
		long timeout = locked.acquireTimeout() == 0 ? properties.getAcquireTimeout() : locked.acquireTimeout();
		if (!lockService.onLock(lockObject, expire, timeout)) {
			onLockFailedService.onLockFailed(method, joinPoint.getArgs());
			// The default failure service throws, so this null is reached only when a replacement
			// service returns normally.
			return null;
		}
		try {
			return joinPoint.proceed();
		} finally {
			lockService.unLock(lockObject);
		}
	}

}
