package io.github.dradabex.lock.service;

import java.lang.reflect.Method;

/**
 * Handles a failure to acquire a lock.
 */
public interface OnLockFailedService {

	/**
	 * Called when the lock for the given method could not be acquired.
	 */
	void onLockFailed(Method method, Object[] args);

}
