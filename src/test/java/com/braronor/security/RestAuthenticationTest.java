/*
 * Starts two embedded Jetty servers once for the whole class: the authentication service from
 * AuthServer on the port of the configured service URL, and the application, booted through
 * SpringServletContainerInitializer as a war container would. RestUserDetailsService is tested by
 * direct calls to createUserDetails, and the application's Basic protection over real HTTP. All
 * tests share both servers, so a test that stops one must start it again.
 */
package com.braronor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braronor.auth.AuthServer;
import com.braronor.security.config.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.SpringServletContainerInitializer;
import org.springframework.web.client.RestClientException;

/**
 * Users from the authentication service stand-in, where authenticate.properties points, and the application
 * started as the container starts the war.
 */
public class RestAuthenticationTest {

	private static Server auth;
	private static Server app;

	private final RestUserDetailsService service = new RestUserDetailsService();

	@BeforeClass
	public static void start() throws Exception {
		// The port comes from the URL the application calls, so both sides meet. The relative path
		// "stubs/auth" resolves against the working directory and holds realm.properties and
		// users.json.
		auth = AuthServer.start(URI.create(Config.getUrl()).getPort(), "stubs/auth");
		// Port 0 lets Jetty pick a free port, which request() reads from the first connector after
		// start.
		app = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// The Initializer runs SpringServletContainerInitializer when the context starts, with
		// SecurityWebApplicationInitializer as its only handled class, the same discovery a
		// servlet container does for a war.
		context.addBean(new ServletContextHandler.Initializer(context, new SpringServletContainerInitializer(),
				Collections.singleton(SecurityWebApplicationInitializer.class)));
		app.setHandler(context);
		app.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		auth.stop();
	}

	@Test
	public void activeUserComesWithPasswordAndAuthorities() {
		UserDetails alice = service.createUserDetails("alice");
		assertEquals("alice", alice.getUsername());
		assertEquals("alice-secret", alice.getPassword());
		assertEquals(new HashSet<>(Arrays.asList("ROLE_USER", "ROLE_ADMIN")),
				AuthorityUtils.authorityListToSet(alice.getAuthorities()));
	}

	@Test
	public void blockedDisactiveAndUnknownUsersAreNotFound() {
		assertNotFound("bob", "UserName bob is blocked");
		assertNotFound("carol", "UserName carol is disactive");
		assertNotFound("nobody", "UserName nobody not found");
	}

	private void assertNotFound(String userName, String message) {
		try {
			service.createUserDetails(userName);
			fail(userName);
		} catch (UsernameNotFoundException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test(expected = RestClientException.class)
	public void unreachableServiceIsNoUnknownUser() throws Exception {
		// With the service down, the test expects a RestClientException, not
		// UsernameNotFoundException, so an outage is not taken for an unknown user.
		auth.stop();
		try {
			service.createUserDetails("alice");
		} finally {
			// Restarted in finally because JUnit fixes no test order and later tests need the
			// shared server.
			auth.start();
		}
	}

	@Test
	public void onlyActiveUsersWithTheirPasswordGetThrough() throws IOException {
		// 401 here means no Authorization header, then a wrong password, then bob, whom the
		// service reports as blocked.
		assertEquals(401, request("GET", null).getResponseCode());
		int status = request("GET", "alice:alice-secret").getResponseCode();
		// Any status but 401 or 403, such as a missing page at "/", shows that authentication
		// passed.
		assertTrue(String.valueOf(status), status != 401 && status != 403);
		assertEquals(401, request("GET", "alice:wrong").getResponseCode());
		assertEquals(401, request("GET", "bob:bob-secret").getResponseCode());
	}

	@Test
	public void postWithoutCsrfTokenIsRefusedWithEmptyBody() throws IOException {
		HttpURLConnection post = request("POST", "alice:alice-secret");
		assertEquals(403, post.getResponseCode());
		// An empty body is expected from the access-denied handler for the refused CSRF check.
		assertEquals(0, post.getContentLength());
	}

	private static HttpURLConnection request(String method, String credentials) throws IOException {
		int port = ((ServerConnector) app.getConnectors()[0]).getLocalPort();
		// Nothing is sent yet: HttpURLConnection connects only when getResponseCode is called.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
		connection.setRequestMethod(method);
		if (credentials != null) {
			// Basic credentials are "user:password" in UTF-8, encoded in Base64.
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		return connection;
	}
}
