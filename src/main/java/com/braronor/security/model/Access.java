package com.braronor.security.model;

import org.springframework.security.core.GrantedAuthority;

/**
 * User access as the authentication service answers it.
 */
public class Access implements GrantedAuthority {

	private static final long serialVersionUID = 1L;

	private String authority;

	@Override
	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}
}
