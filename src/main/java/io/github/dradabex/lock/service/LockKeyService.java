/*
 * Defines how a lock key string is built from an AspectJ join point, a key expression and the
 * method's parameter names.
 */
package io.github.dradabex.lock.service;

import org.aspectj.lang.JoinPoint;

public interface LockKeyService {

    String getKey(final JoinPoint joinPoint, final String keyExpression, final String[] parameterNames);

}
