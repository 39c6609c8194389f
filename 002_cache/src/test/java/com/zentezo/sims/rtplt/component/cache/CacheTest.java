/*
 * Exercises two cache paths. The first is an admin facade from the factory, checked for put, get,
 * time-based expiry, group flush and full flush. The second is a loader-backed cache whose call
 * counter shows each time the loader runs. On the admin, a miss surfaces as NeedsRefreshException,
 * which the helper catches and follows with cancelUpdate.
 */
package com.zentezo.sims.rtplt.component.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.zentezo.sims.rtplt.component.cache.dataload.DataLoader;
import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.oscache.ExpiresRefreshCacheImpl;
import com.zentezo.sims.rtplt.component.cache.oscache.util.CacheAdminFactory;

public class CacheTest {

	@Test
	public void adminPutGetExpiryAndFlush() throws Exception {
		CacheAdmin admin = CacheAdminFactory.getCacheAdmin(CacheAdminFactory.OSCACHE);
		admin.putInCache("k1", "v1", new String[] { "g1" });
		// The final argument 1 acts as a lifetime in seconds here, which is why the 1100 ms sleep
		// below is enough for k2 to miss.
		admin.putInCache("k2", "v2", new String[] { "g2" }, 1);
		assertEquals("v1", admin.getFromCache("k1"));
		assertEquals("v2", admin.getFromCache("k2"));

		Thread.sleep(1100);
		assertMiss(admin, "k2");

		admin.flushGroup("g1");
		assertMiss(admin, "k1");
		admin.putInCache("k3", "v3", null);
		admin.flushAll();
		assertMiss(admin, "k3");
	}

	@Test
	public void expiresRefreshCacheLoadsAgainAfterExpiry() throws Exception {
		final AtomicInteger loads = new AtomicInteger();
		Cache<String, String> cache = new ExpiresRefreshCacheImpl<String, String>("test-group", "T_", 1,
				new DataLoader<String, String>() {
					public String load(String key) {
						// Each load appends the running count, so a1, a2 and a3 mark the first,
						// second and third loader calls.
						return key + loads.incrementAndGet();
					}
				});
		assertNull(cache.get("a"));
		// getAndSet loads and stores on a miss; the repeated a1 proves the second call was served
		// from the cache.
		assertEquals("a1", cache.getAndSet("a"));
		assertEquals("a1", cache.getAndSet("a"));
		assertEquals("a1", cache.get("a"));

		Thread.sleep(1100);
		assertEquals("a2", cache.getAndSet("a"));

		cache.flush();
		assertNull(cache.get("a"));
		assertEquals("a3", cache.getAndSet("a"));
		cache.flushEntry("a");
		assertNull(cache.get("a"));
	}

	private static void assertMiss(CacheAdmin admin, String key) {
		try {
			admin.getFromCache(key);
			fail("expected a miss for " + key);
		} catch (NeedsRefreshException e) {
			// Releases the pending update the miss left for this key.
			admin.cancelUpdate(key);
		}
	}
}
