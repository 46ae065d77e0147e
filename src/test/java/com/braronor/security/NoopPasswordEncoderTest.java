/*
 * Pins NoopPasswordEncoder to plain text: encode returns its input unchanged, and matches is true
 * only for equal strings and false when either side is null.
 */
package com.braronor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoopPasswordEncoderTest {

	private final NoopPasswordEncoder encoder = new NoopPasswordEncoder();

	@Test
	public void encodesAsIsAndMatchesOnlyTheSameText() {
		assertEquals("secret", encoder.encode("secret"));
		assertTrue(encoder.matches("secret", "secret"));
		assertFalse(encoder.matches("secret", "secrets"));
		assertFalse(encoder.matches(null, "secret"));
		assertFalse(encoder.matches("secret", null));
	}
}
