// Stand-in of the maker's cache library: only the members this project calls.
package com.braronor.cache;

import java.util.Map;

public interface CacheHandler {

	/**
	 * Object cached under params, or null.
	 */
	Object read(Map<String, Object> params) throws IOCacheException;

	/**
	 * Caches object under params.
	 */
	void write(Object object, Map<String, Object> params) throws IOCacheException;
}
