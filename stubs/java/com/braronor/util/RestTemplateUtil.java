// Stand-in of the maker's util library: only the members this project calls.
package com.braronor.util;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class RestTemplateUtil {

	/**
	 * Request factory over a pooling HttpClient for url.
	 * 
	 * @param maxConnections connections in all and to url's host
	 * @param timeout connect, socket and connection request timeout in milliseconds
	 */
	public static ClientHttpRequestFactory createPoolingFactory(String url, int maxConnections, int timeout) {
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
		manager.setMaxTotal(maxConnections);
		URI uri = URI.create(url);
		manager.setMaxPerRoute(new HttpRoute(new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme())), maxConnections);
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();
		return new HttpComponentsClientHttpRequestFactory(
				HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build());
	}
}
