/*
 * Treats the encoded form of a password as its raw text: encoding returns the text unchanged and
 * matching compares UTF-8 bytes.
 */
package com.braronor.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Password encoder without encryption.
 */
public class NoopPasswordEncoder implements PasswordEncoder {
	
	@Override
	public String encode(CharSequence rawPassword) {
		return rawPassword == null ? null : rawPassword.toString();
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		// A null on either side never matches.
		if (rawPassword == null || encodedPassword == null) {
			return false;
		}
		return MessageDigest.isEqual(encodedPassword.getBytes(StandardCharsets.UTF_8),
				rawPassword.toString().getBytes(StandardCharsets.UTF_8));
	}
}
