/*
 * Starts a real application against Redis on localhost through the auto-configuration. It checks
 * that bad spring.lock properties stop startup. It also checks that a Locked call holds its key
 * with a time to live and leaves other keys free. A second call on the same key waits out the
 * timeout and fails, and the key is gone after the method throws.
 */
package io.github.dradabex.lock;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;

import io.github.dradabex.lock.annotation.Locked;

/**
 * Runs the starter in an application, through its auto-configuration; needs
 * Redis on localhost.
 */
class LockedTest {

	@SpringBootConfiguration
	@EnableAutoConfiguration
	@Import(LockedTest.Worker.class)
	static class App {
	}

	/**
	 * Imported as a bean, so calls through the instance from the context pass through the aspect.
	 */
	public static class Worker {

		/**
		 * The timing check further down expects this timeout of 1 to last about one second in the
		 * configured unit.
		 */
		@Locked(name = "job", keys = "id", acquireTimeout = 1)
		public Object run(String id, Callable<?> task) throws Exception {
			return task.call();
		}

	}

	@Test
	void invalidPropertiesStopTheStart() {
		assertThatThrownBy(() -> new SpringApplicationBuilder(App.class).run("--spring.lock.prefix="))
				.hasStackTraceContaining("Distributed lock prefix must not be empty!");
		assertThatThrownBy(() -> new SpringApplicationBuilder(App.class).run("--spring.lock.expire=0"))
				.hasStackTraceContaining("Lock expiry time must be greater than zero");
	}

	@Test
	void lockedMethodHoldsItsKeyWhileItRuns() throws Exception {
		try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class).run()) {
			Worker worker = context.getBean(Worker.class);
			StringRedisTemplate redis = context.getBean(StringRedisTemplate.class);
			assertThatThrownBy(() -> worker.run("a", () -> {
				// A positive time to live shows the key was set with an expiry; the test expects
				// it at most 30.
				assertThat(redis.getExpire("lock:job:a")).isBetween(1L, 30L);
				// A different id locks a different key, so this nested call runs while "a" is
				// held.
				assertThat(worker.run("b", () -> redis.hasKey("lock:job:b"))).isEqualTo(true);
				assertThat(redis.hasKey("lock:job:b")).isFalse();
				long start = System.nanoTime();
				// "a" is still held by the outer call, so this call fails; the default failure
				// service puts the method, which contains "Worker.run", in its message.
				assertThatThrownBy(() -> worker.run("a", () -> "ran")).hasMessageContaining("Worker.run");
				// A wait over 0.9 s shows it retried until the timeout rather than failing at
				// once.
				assertThat(System.nanoTime() - start).isGreaterThan(900_000_000L);
				// Throwing here checks that the finally block still releases "a".
				throw new IOException();
			})).isInstanceOf(IOException.class);
			assertThat(redis.hasKey("lock:job:a")).isFalse();
		}
	}

}
