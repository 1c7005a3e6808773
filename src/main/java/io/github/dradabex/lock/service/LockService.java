package io.github.dradabex.lock.service;

import org.aspectj.lang.JoinPoint;

/**
 * Lock service.
 *
 * @param <T>
 */
public interface LockService<T> {

	/**
	 * 根据传入的参数获取锁对象.
	 * 
	 * @param joinPoint  The join point of the locked method.
	 * 
	 * @param lockName   The name of the lock.
	 * 
	 * @param keys       The lock dimensions.
	 * 
	 * @return The lock object created from the parameters
	 */
	T getLockObject(JoinPoint joinPoint, String lockName, String[] keys);

	/**
	 * Applies a lock to the object returned by
	 * {@link #getLockObject(JoinPoint, String, String[])}.
	 * 
	 * @param lockObject  the lock object
	 * 
	 * @param expire      refer to {@link Locked#expire()}
	 * 
	 * @param timeout     refer to {@link Locked#acquireTimeout()}
	 * 
	 * @return whether the lock was acquired
	 * 
	 * @throws InterruptedException
	 * 
	 */
	Boolean onLock(T lockObject, Long expire, Long timeout) throws InterruptedException;

	/**
	 * Releases the lock taken by {@link #onLock(Object, Long, Long)}.
	 * 
	 * @see LockService#onLock(Object, Long, Long)
	 */
	void unLock(T lockObject);

}
