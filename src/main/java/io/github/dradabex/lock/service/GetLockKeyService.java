package io.github.dradabex.lock.service;

import org.aspectj.lang.JoinPoint;

/**
 * Gets the key value of the current lock object.
 */
public interface GetLockKeyService {

	/**
	 * Gets the key value of the current lock object.
	 * 
	 * @param joinPoint
	 * @param methodName
	 * @param keys
	 *            : split processed
	 * @param lockName
	 * @return
	 */
	String getKey(JoinPoint joinPoint, String methodName, String[] keys, String lockName);
}
