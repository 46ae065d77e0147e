/*
 * Tests the caching in AbstractUserDetailsService in a fresh Spring context per test, holding only
 * the in-memory cache and a subclass that counts real loads. The count tells cache hits from
 * loads: a repeated lookup, a repeated not-found and an update through UpdateUserDetails each
 * change it by a known amount.
 */
package com.braronor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.braronor.cache.CacheHandler;
import com.braronor.cache.MemoryCacheHandler;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class AbstractUserDetailsServiceTest {

	/**
	 * Counts the loads; "unknown" is not found.
	 */
	public static class CountingService extends AbstractUserDetailsService {

		int loads;

		@Override
		public UserDetails createUserDetails(String userName) throws UsernameNotFoundException {
			// Counted before the unknown check, so a failed lookup is a load too, as
			// notFoundIsCachedAndThrownAgain needs.
			loads++;
			if ("unknown".equals(userName)) {
				throw new UsernameNotFoundException("UserName unknown not found");
			}
			return new User(userName, "secret", Collections.emptyList());
		}
	}

	private AnnotationConfigApplicationContext context;
	private CountingService service;

	@Before
	public void start() {
		// MemoryCacheHandler is the only CacheHandler in this context, and a new context per test
		// starts with an empty cache and loads at 0.
		context = new AnnotationConfigApplicationContext(MemoryCacheHandler.class, CountingService.class);
		service = context.getBean(CountingService.class);
	}

	@After
	public void stop() {
		context.close();
	}

	@Test
	public void cachedDetailsAreReturnedWithoutLoading() {
		UserDetails details = service.loadUserByUsername("alice");
		assertSame(details, service.loadUserByUsername("alice"));
		assertEquals(1, service.loads);
	}

	@Test
	public void notFoundIsCachedAndThrownAgain() {
		for (int i = 0; i < 2; i++) {
			try {
				service.loadUserByUsername("unknown");
				fail();
			} catch (UsernameNotFoundException e) {
				assertEquals("UserName unknown not found", e.getMessage());
			}
		}
		// Two exceptions but one load: the second came from the cache with the same message.
		assertEquals(1, service.loads);
	}

	@Test
	public void updatePutsFreshDetailsInPlace() {
		UserDetails details = service.loadUserByUsername("alice");
		new UpdateUserDetails(service, context.getBean(CacheHandler.class), "alice").run();
		assertNotSame(details, service.loadUserByUsername("alice"));
		// A count of 2 allows just one load beyond the first lookup, across the update and the
		// lookup after it.
		assertEquals(2, service.loads);
	}
}
