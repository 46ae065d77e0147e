// Stand-in of the maker's cache library: only the members this project calls.
package com.braronor.cache;

import java.io.IOException;

public class IOCacheException extends IOException {

	private static final long serialVersionUID = 1L;
}
