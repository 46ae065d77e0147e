/*
 * Adapts a User and its Access list to Spring Security's UserDetails. The login serves as the user
 * name, the password is handed on as stored, and the list itself, not a copy, is returned as the
 * authorities. All four account checks return true and User's status is never read here, so
 * nothing in this class can refuse a user.
 */
package com.braronor.security.model;

import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Details of an active user, cached: the password must not be erased.
 */
public class CustomUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;

	private final User user;
	private final List<Access> accesses;

	public CustomUserDetails(User user, List<Access> accesses) {
		this.user = user;
		this.accesses = accesses;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return accesses;
	}

	@Override
	public String getPassword() {
		return user.getPassword();
	}

	@Override
	public String getUsername() {
		return user.getLogin();
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
