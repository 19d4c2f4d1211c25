/*
 * A single-method interface, so a result type can take the timestamp without knowing the cache.
 */
package org.velreren.net.cache;

/** A result that wants to know when the cached data it was parsed from was written. */
public interface ICacheTime {
	void setCacheTimestamp(long timestamp);
}
