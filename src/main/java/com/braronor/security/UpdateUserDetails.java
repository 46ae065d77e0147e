/*
 * Reloads one user's details and writes the result back into the cache under the key
 * AbstractUserDetailsService uses.
 */
package com.braronor.security;

import com.braronor.cache.CacheHandler;
import com.braronor.cache.IOCacheException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class UpdateUserDetails implements Runnable {
	
	private AbstractUserDetailsService service;
	private CacheHandler cache;
	private String userName;
	
	public UpdateUserDetails(AbstractUserDetailsService service, CacheHandler cache, String userName) {
		this.service = service;
		this.cache = cache;
		this.userName = userName;
	}

	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectName", AbstractUserDetailsService.USER_CACHE_KEY + userName);
		Object cacheObject = null;
		try {
			// A not-found exception is stored instead of details, as in the first load, so the
			// entry keeps rethrowing it.
			cacheObject = service.createUserDetails(userName);
		} catch (UsernameNotFoundException e) {
			cacheObject = e;
		}
		params.put("timeToLive", 600000l);
		params.put("updateDelay", 150000l);
		// Writes itself as the update task, so this same task stays attached to the entry it
		// refreshes.
		params.put("updateTask", this);
		try {
			cache.write(cacheObject, params);
		} catch (IOCacheException e) {
			// cache write failure is ignored
		}
	}
}
