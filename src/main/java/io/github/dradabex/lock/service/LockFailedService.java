/*
 * Declares a single callback that receives the key of a lock that could not be acquired.
 */
package io.github.dradabex.lock.service;

public interface LockFailedService {

    void onLockFailed(final String key);

}
