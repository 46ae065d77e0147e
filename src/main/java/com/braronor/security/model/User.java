/*
 * Mutable holder of a user's login, password and status strings, with no checks. CustomUserDetails
 * reads only login and password.
 */
package com.braronor.security.model;

/**
 * User as the authentication service answers it.
 */
public class User {

	private String login;
	private String password;
	private String status;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
