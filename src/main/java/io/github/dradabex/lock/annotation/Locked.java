package io.github.dradabex.lock.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that must hold a lock while it runs.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Locked {

	/**
	 * The name of this lock.
	 */
	String name() default "";

	/**
	 * The lock dimensions, used to make the lock more fine-grained. Example: <br>
	 * <br>
	 * 
	 * <pre>
	 * {@linkplain Locked @Locked}(keys = {"name","age","sex"})
	 * </pre>
	 */
	String[] keys() default { "" };

	/**
	 * The lock expiration time for this method.
	 */
	long expire() default 0;

	/**
	 * The timeout for acquiring the lock.
	 */
	long acquireTimeout() default 0;
}
