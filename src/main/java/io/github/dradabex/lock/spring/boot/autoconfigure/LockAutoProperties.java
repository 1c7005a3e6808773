package io.github.dradabex.lock.spring.boot.autoconfigure;

import java.util.concurrent.TimeUnit;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Validated
@Component
@ConfigurationProperties(prefix = "spring.lock")
public class LockAutoProperties {

	/**
	 * Distributed lock prefix. The default is "lock".
	 */
	@NotEmpty(message = "Distributed lock prefix must not be empty!")
	private String prefix = "lock";

	/**
	 * The time unit of {@link #expire}, {@link #acquireTimeout} and
	 * {@link #retryInterval}. The default is SECONDS.
	 */
	private TimeUnit unit = TimeUnit.SECONDS;
	/**
	 * The expiration time of the distributed lock. The default is 30s.
	 */
	@Min(value = 1, message = "Lock expiry time must be greater than zero")
	private long expire = 30;
	/**
	 * The timeout for acquiring the lock. The default is 20s.
	 */
	@Min(value = 1, message = "Get lock timeout must be greater than zero")
	private long acquireTimeout = 20;
	/**
	 * The interval for the thread to retry the lock acquisition. The default is
	 * 1s.
	 */
	@Min(value = 1, message = "Retry interval must be greater than zero if lock acquisition fails")
	private long retryInterval = 1;

	public String getPrefix() {
		return prefix;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	public long getExpire() {
		return expire;
	}

	public long getAcquireTimeout() {
		return acquireTimeout;
	}

	public long getRetryInterval() {
		return retryInterval;
	}

	/**
	 * Binding fills fields through these setters. Calling them directly later skips the validation
	 * constraints.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * One unit scales all three durations. Setting MILLISECONDS turns the default expire of 30
	 * into 30 ms, not 30 s.
	 */
	public void setUnit(TimeUnit unit) {
		this.unit = unit;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public void setAcquireTimeout(long acquireTimeout) {
		this.acquireTimeout = acquireTimeout;
	}

	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

}
