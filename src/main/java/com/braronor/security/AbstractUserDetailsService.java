/*
 * Loads Spring Security user details through the abstract createUserDetails, with a cache keyed by
 * user name in front of it when caching is on. Found users and not-found exceptions are both
 * cached, so a repeated lookup of an unknown name is rethrown from the cache without loading
 * again.
 */
package com.braronor.security;

import com.braronor.cache.CacheHandler;
import com.braronor.cache.IOCacheException;
import com.braronor.security.config.Config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public abstract class AbstractUserDetailsService implements UserDetailsService {
	
	/**
	 * Prefix of the cache object name, so "bob" becomes "UserDetails.bob"; UpdateUserDetails
	 * builds the same key and must stay in step.
	 */
	public static final String USER_CACHE_KEY = "UserDetails.";
	
	@Autowired
	@Qualifier("MemoryCacheHandler")
	private CacheHandler cache;

	@Override
	public UserDetails loadUserByUsername(String userName) throws UsernameNotFoundException {
		if (!Config.isCached()) {
			return createUserDetails(userName);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectName", USER_CACHE_KEY + userName);
		try {
			Object cacheObject = cache.read(params);
			if (cacheObject != null) {
				// A cached UsernameNotFoundException records an earlier failed lookup and is
				// rethrown unchanged.
				if (cacheObject instanceof UsernameNotFoundException) {
					throw (UsernameNotFoundException) cacheObject;
				}
				return (UserDetails) cacheObject;
			}
		} catch (IOCacheException e) {
			// cache miss or failure, load user details directly
		}
		// A read failure falls through to here like a miss; the load's exception becomes the value
		// so that it is cached too.
		Object cacheObject = null;
		try {
			cacheObject = createUserDetails(userName);
		} catch (UsernameNotFoundException e) {
			cacheObject = e;
		}
		// Same values UpdateUserDetails writes, and the task written with the entry reloads this
		// user.
		params.put("timeToLive", 600000l);
		params.put("updateDelay", 150000l);
		params.put("updateTask", new UpdateUserDetails(this, cache, userName));
		try {
			cache.write(cacheObject, params);
		} catch (IOCacheException e) {
			// cache write failure is ignored
		}
		if (cacheObject instanceof UsernameNotFoundException) {
			throw (UsernameNotFoundException) cacheObject;
		}
		return (UserDetails) cacheObject;
	}
	
	public abstract UserDetails createUserDetails(String userName) throws UsernameNotFoundException;
}
