package com.braronor.security;

import com.braronor.security.config.Config;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.HttpContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class HttpComponentsClientHttpRequestFactoryDigestAuth extends HttpComponentsClientHttpRequestFactory {
	
	public HttpComponentsClientHttpRequestFactoryDigestAuth(HttpClient httpClient) {
		super(httpClient);
	}

	/**
	 * Создаем Digest авторизацию.
	 */
	@Override
	protected HttpContext createHttpContext(HttpMethod httpMethod, URI uri) {
		HttpHost targetHost = new HttpHost(Config.getUrl());
		CredentialsProvider credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(AuthScope.ANY, 
				new UsernamePasswordCredentials(Config.getLogin(), Config.getPassword()));
		// Create AuthCache instance
		AuthCache authCache = new BasicAuthCache();
		// Generate DIGEST scheme object, initialize it and add it to the local auth cache
		DigestScheme digestAuth = new DigestScheme();
		// Suppose we already know the realm name
		digestAuth.overrideParamter("realm", "auth.example");
		// Add to the cache
		authCache.put(targetHost, digestAuth);
		// Add AuthCache to the execution context
		HttpClientContext context = HttpClientContext.create();
		context.setCredentialsProvider(credsProvider);
		context.setAuthCache(authCache);
		return context;
	}
}
