/*
 * Looks users up over REST with digest authentication, rejects deactivated or blocked ones, and
 * wraps the user with its access list in CustomUserDetails. User and access lookups both send the
 * user name as the last path segment.
 */
package com.braronor.security;

import com.braronor.security.config.Config;
import com.braronor.security.model.Access;
import com.braronor.security.model.CustomUserDetails;
import com.braronor.security.model.User;
import com.braronor.util.RestTemplateUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service("UserDetailsService")
public class RestUserDetailsService extends AbstractUserDetailsService {
	
	private RestTemplate template;
	
	/**
	 * Without loaded config the template stays null, and every lookup then fails as not found.
	 */
	public RestUserDetailsService() {
		if (Config.isLoaded()) {
			HttpComponentsClientHttpRequestFactory factory = (HttpComponentsClientHttpRequestFactory) RestTemplateUtil
					.createPoolingFactory(Config.getUrl(), 300, Config.getRequestTimeout());
			HttpComponentsClientHttpRequestFactoryDigestAuth digestAuthFactory = new HttpComponentsClientHttpRequestFactoryDigestAuth(factory.getHttpClient());
			template = new RestTemplate(digestAuthFactory);
		}
	}
	
	@Override
	public UserDetails createUserDetails(String userName) throws UsernameNotFoundException {
		if (template == null) {
			throw new UsernameNotFoundException("UserName " + userName + " not found");
		}
		User user = getUser(userName);
		if (user == null) {
			throw new UsernameNotFoundException("UserName " + userName + " not found");
		}
		// The status check runs before the access request, so rejected users cost only one call.
		checkUserStatus(user);
		return new CustomUserDetails(user, getAccess(user.getLogin()));
	}

	private void checkUserStatus(User user) throws UsernameNotFoundException {
		// Any other status passes; a null status makes the string switch throw
		// NullPointerException.
		switch (user.getStatus()) {
		case "DISACTIVE":
			throw new UsernameNotFoundException("UserName " + user.getLogin() + " is disactive");
		case "BLOCKED":
			throw new UsernameNotFoundException("UserName " + user.getLogin() + " is blocked");
		}
	}

	private List<Access> getAccess(String userName) {
		try {
			return template.exchange(
					getUri(Config.getAccessMethod(), userName),
					HttpMethod.GET, null, new ParameterizedTypeReference<List<Access>>() {}).getBody();
		} catch (HttpClientErrorException.NotFound e) {
			// A 404 means the user has no access entries; other HTTP errors propagate.
			return new ArrayList<>();
		}
	}

	private User getUser(String userName) {
		try {
			return template.getForObject(getUri(Config.getUserMethod(), userName), User.class);
		} catch (HttpClientErrorException.NotFound e) {
			// A 404 becomes null, which createUserDetails turns into UsernameNotFoundException.
			return null;
		}
	}
	
	private URI getUri(String method, String userName) {
		// user name is added as an encoded path segment
		return UriComponentsBuilder.fromUriString(Config.getUrl() + method).pathSegment(userName).build().encode().toUri();
	}
}
