/*
 * Answers denied access with a bare 403 status: no error page or forward, and no body.
 */
package com.braronor.security.model;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;

public class CustomAccessDeniedHandler extends AccessDeniedHandlerImpl {

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException ex)
			throws IOException, ServletException {
		// Once the response is committed the status can no longer change, so nothing is done.
		if (!response.isCommitted()) {
			response.setStatus(HttpStatus.FORBIDDEN.value());
		}
	}
}
