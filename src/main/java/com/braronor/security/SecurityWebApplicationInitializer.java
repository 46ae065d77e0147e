/*
 * Passes SecurityConfig to Spring Security's initializer, which registers the security filter
 * chain with it.
 */
package com.braronor.security;

import com.braronor.security.config.SecurityConfig;

import org.springframework.security.web.context.AbstractSecurityWebApplicationInitializer;

public class SecurityWebApplicationInitializer extends AbstractSecurityWebApplicationInitializer {
	
	public SecurityWebApplicationInitializer() {
		super(SecurityConfig.class);
	}
}
