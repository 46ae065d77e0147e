/*
 * Spring Security setup: users are loaded through the injected UserDetailsService and passwords
 * checked by NoopPasswordEncoder, while every request needs authentication by HTTP Basic and
 * refusals go to CustomAccessDeniedHandler.
 */
package com.braronor.security.config;

import com.braronor.security.NoopPasswordEncoder;
import com.braronor.security.model.CustomAccessDeniedHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * Root context: every request authenticated by HTTP Basic against the user details service.
 */
@Configuration
@EnableWebSecurity
@ComponentScan("com.braronor")
public class SecurityConfig extends WebSecurityConfigurerAdapter {

	@Autowired
	private UserDetailsService userDetailsService;

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		// NoopPasswordEncoderTest expects unchanged text to be compared, so getPassword of a
		// loaded user must give the plain password.
		auth.userDetailsService(userDetailsService).passwordEncoder(new NoopPasswordEncoder());
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// CSRF stays on by the adapter's default, so an authenticated POST without a token reaches
		// the access-denied handler, while missing or wrong credentials get 401 from Basic.
		http.authorizeRequests().anyRequest().authenticated()
				.and().httpBasic()
				.and().exceptionHandling().accessDeniedHandler(new CustomAccessDeniedHandler());
	}
}
