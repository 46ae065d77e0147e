// Stand-in of the remote authentication service: digest auth over realm.properties, users from users.json.
package com.braronor.auth;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.DigestAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

public class AuthServer {

	/**
	 * Starts the service on port with realm.properties and users.json from dataDir.
	 */
	public static Server start(int port, String dataDir) throws Exception {
		Constraint constraint = new Constraint(Constraint.__DIGEST_AUTH, Constraint.ANY_AUTH);
		constraint.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setPathSpec("/*");
		mapping.setConstraint(constraint);
		ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setAuthenticator(new DigestAuthenticator());
		security.setLoginService(new HashLoginService("auth.example", new File(dataDir, "realm.properties").getPath()));
		security.addConstraintMapping(mapping);
		ServletContextHandler context = new ServletContextHandler();
		context.setSecurityHandler(security);
		context.addServlet(new ServletHolder(new UserServlet(new File(dataDir, "users.json"))), "/user/*");
		Server server = new Server(port);
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]).join();
	}

	/**
	 * GET /user/by_name/{login} and /user/access/{login}, read from users.json on each request.
	 */
	private static class UserServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		private final ObjectMapper mapper = new ObjectMapper();
		private final File users;

		UserServlet(File users) {
			this.users = users;
		}

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String[] path = String.valueOf(request.getPathInfo()).split("/", 3);
			JsonNode user = path.length == 3 ? mapper.readTree(users).get(path[2]) : null;
			JsonNode answer = null;
			if (user != null && "by_name".equals(path[1])) {
				answer = mapper.createObjectNode().put("login", path[2])
						.put("password", user.path("password").asText()).put("status", user.path("status").asText());
			} else if (user != null && "access".equals(path[1])) {
				ArrayNode accesses = mapper.createArrayNode();
				user.path("authorities").forEach(authority -> accesses.addObject().set("authority", authority));
				answer = accesses;
			}
			if (answer == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			response.setContentType("application/json");
			mapper.writeValue(response.getOutputStream(), answer);
		}
	}
}
