package com.braronor.security.config;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class Config {
	
	/**
	 * Authentication properties.
	 */
	private static Properties properties;
	
	static {
		try {
			properties = PropertiesLoaderUtils.loadProperties(new ClassPathResource("authenticate.properties"));
		} catch (IOException e) {
			// config not loaded
		}
	}
	
	public static boolean isCached() {
		return isLoaded() ? Boolean.valueOf(properties.getProperty("auth.cached", "true")) : true;
	}
	
	/**
	 * Get url as String.
	 * 
	 * @return url
	 */
	public static String getUrl() {
		return properties.getProperty("auth.url");
	}
	
	/**
	 * User login for authentication requests.
	 * 
	 * @return login
	 */
	public static String getLogin() {
		return properties.getProperty("auth.access.login");
	}
	
	/**
	 * User password for authentication requests.
	 * 
	 * @return password
	 */
	public static String getPassword() {
		return properties.getProperty("auth.access.password");
	}
	
	/**
	 * Method for get user from external resource by login.
	 * 
	 * @return method
	 */
	public static String getUserMethod() {
		return properties.getProperty("user.method", "/user/by_name");
	}
	
	/**
	 * Method for get user access from external resource by user login.
	 * 
	 * @return method
	 */
	public static String getAccessMethod() {
		return properties.getProperty("access.method", "/user/access");
	}
	
	/**
	 * Ресурсы авторизации могут быть недоступны, если потеряно соединение или медленный ответ,
	 * в таком случае, таймаут не позволит "запионить треды" в очереди запросов.
	 * 
	 * Read timeout must be set to a non-zero value, unless you prefer risking your application waiting forever.
	 * 
	 * Read timeout sets a timeout on the blocking read to the Socket directly (also colloquially known as SO_TIMEOUT);
	 * it limits the time spent waiting for data to be available on the socket.
	 * 
	 * For HTTP the socket is "slow to respond" - "I must send the request line, and at least one HTTP header line before
	 * I get any data back from the server". The amount of time that is "OK" to wait is set as a read timeout.
	 * 
	 * Connection timeout sets a limit on how long you may spend setting up the connection with the remote peer.
	 * (so is how long you're prepared to wait until you hit that "must send request line and at least one HTTP header line" part).
	 * Long story short, it's wise to set both. And smaller numbers generally less troublesome in the typical case, though it's subjective.
	 * 
	 * @return timeout in milliseconds
	 */
	public static int getRequestTimeout() {
		return Integer.valueOf(properties.getProperty("request.timeout", "10000"));
	}
	
	/**
	 * Whether options are successfully loaded.
	 * 
	 * @return <i>true</i> if config is loaded, otherwise <i>false</i>
	 */
	public static boolean isLoaded() {
		return properties != null;
	}
}
