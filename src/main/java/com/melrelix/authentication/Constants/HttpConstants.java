/*
 * Holds the endpoint URLs for the authentication service and the web login pages, and switches all
 * of them among three environments. Every value starts at the development setting. setEnvironment
 * picks two base paths and a cookie domain, then rebuilds every derived URL from those bases.
 * getInstance shares one instance, so an environment set by any caller applies to all callers.
 */
package com.melrelix.authentication.Constants;

import android.content.Context;

/**
 * 请求相关常量 动态对应三种环境 
 * 
 * 
 */
public class HttpConstants {

	private static HttpConstants httpConstants;
	/**
	 * The three names setEnvironment compares against; callers can get them from getDEV, getEMU
	 * and getPRO to pass the exact string.
	 */
	private String DEV = "development";
	private String EMU = "emulate";
	private String PRO = "production";

	/**
	 * The starting values match the development branch of setEnvironment, so a new instance acts
	 * as if setEnvironment had been called with DEV.
	 */
	private String environment = DEV;
	private String service_path = "https://passport.dev.alpha.example/aut/";
	private String service_path_login = "https://m.dev.alpha.example/";

	/**
	 * Field initialisers run in declaration order, so these use the service_path assigned just
	 * above. They are fixed strings and do not follow later changes to service_path by themselves.
	 */
	private String handshakeService = service_path + "handshakeService";
	private String refresh = service_path + "refresh";
	private String authService = service_path + "authService";
	private String exitService = service_path + "exit";

	/**
	 * URLs ending in deviceUUID= expect the caller to append the UUID. updateLoginPwdUrl takes no
	 * parameter.
	 */
	private String loginUrl = service_path_login
			+ "account/oauth/login/index.htm#/oauth/login?deviceUUID=";
	private String smsLoginUrl = service_path_login
			+ "account/oauth/login/smsLogin.htm#/oauth/smsLogin?deviceUUID=";
	private String findPwdUrl = service_path_login
			+ "account/oauth/login/pwd/find/index.htm#/oauth/smsCode/get?type=forgetPwd&deviceUUID=";
	private String registerUrl = service_path_login
			+ "account/oauth/reg/index.htm#/oauth/register?deviceUUID=";
	private String updateLoginPwdUrl = service_path_login
			+ "account/oauth/updateLoginPwd.htm#/oauth/modifyPwd";

	/**
	 * The cookie domain starts with a dot. Bridge sets its ticket cookie on this value.
	 */
	private String PAGE_ACCOUNTS = ".dev.alpha.example";

	private Context context;

	public static HttpConstants getInstance(Context context) {
		if (httpConstants == null) {
			httpConstants = new HttpConstants();
		}
		// The context is replaced on every call, even when the instance already exists.
		httpConstants.context = context;
		return httpConstants;
	}

	/**
	 * Calling equals on the argument throws NullPointerException when it is null.
	 */
	public void setEnvironment(String menvironment) {
		this.environment = menvironment;
		if (environment.equals(DEV)) {
			service_path = "https://passport.dev.alpha.example/aut/";
			service_path_login = "https://m.dev.alpha.example/";
			PAGE_ACCOUNTS = ".dev.alpha.example";
		} else if (environment.equals(EMU)) {
			service_path = "https://passport-wwwtest.beta.example/ac/aut/";
			service_path_login = "https://m-wwwtest.beta.example/";
			PAGE_ACCOUNTS = ".beta.example";
		} else {
			// Any value other than DEV or EMU, including an unknown string, falls through to
			// production.
			service_path = "https://passport.beta.example/ac/aut/";
			service_path_login = "https://m.beta.example/";
			PAGE_ACCOUNTS = ".beta.example";
		}

		// These lines must follow the branch above. If they ran first, every URL would keep the
		// previous environment's base paths.
		handshakeService = service_path + "handshakeService";
		refresh = service_path + "refresh";
		authService = service_path + "authService";
		exitService = service_path + "exit";

		loginUrl = service_path_login
				+ "account/oauth/login/index.htm#/oauth/login?deviceUUID=";
		smsLoginUrl = service_path_login
				+ "account/oauth/login/smsLogin.htm#/oauth/smsLogin?deviceUUID=";
		findPwdUrl = service_path_login
				+ "account/oauth/login/pwd/find/index.htm#/oauth/smsCode/get?type=forgetPwd&deviceUUID=";
		registerUrl = service_path_login
				+ "account/oauth/reg/index.htm#/oauth/register?deviceUUID=";
		updateLoginPwdUrl = service_path_login
				+ "account/oauth/updateLoginPwd.htm#/oauth/modifyPwd";

	}

	public String getEnvironment() {
		return environment;
	}

	public String getHandshakeService() {
		return handshakeService;
	}

	public String getRefresh() {
		return refresh;
	}

	public String getAuthService() {
		return authService;
	}

	public String getService_path() {
		return service_path;
	}

	public String getPRO() {
		return PRO;
	}

	public String getEMU() {
		return EMU;
	}

	public String getDEV() {
		return DEV;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public String getFindPwdUrl() {
		return findPwdUrl;
	}

	public String getSmsLoginUrl() {
		return smsLoginUrl;
	}

	public String getUpdateLoginPwdUrl() {
		return updateLoginPwdUrl;
	}

	public String getPAGE_ACCOUNTS() {
		return PAGE_ACCOUNTS;
	}

	public String getExitService() {
		return exitService;
	}

}
