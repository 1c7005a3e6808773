package io.github.dradabex.lock.service;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Builds the key {@code <lockName>[:<value of each key>]}, where each key names
 * a parameter of the locked method.
 */
public class DefaultGetLockKeyService implements GetLockKeyService {

	@Override
	public String getKey(JoinPoint joinPoint, String methodName, String[] keys, String lockName) {
		StringBuilder key = new StringBuilder(lockName);
		String[] names = ((MethodSignature) joinPoint.getSignature()).getParameterNames();
		for (String name : keys) {
			int index = Arrays.asList(names).indexOf(name);
			if (index >= 0) {
				key.append(':').append(joinPoint.getArgs()[index]);
			}
		}
		return key.toString();
	}

}
