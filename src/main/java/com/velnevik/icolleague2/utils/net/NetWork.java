/*
 * Sends asynchronous OkHttp requests built by NetWorkRequest objects and routes each result both
 * to the global NetWorkObserver, keyed by request class, and to an optional per-call
 * NetWorkCallback. sendRequest2 registers each call in ICHttpClient by URL, logs every response,
 * runs the session-timeout and data hooks, saves the login cookie and then reports success;
 * failures report code 404 and cancel the tracked call. Two narrower senders fetch auth info and
 * user info, check that the body is a JSON object before calling back, and report only to the
 * callback. The constructor is protected and the hooks are public and non-final, so a subclass can
 * supply session checks and data processing.
 */
package com.velnevik.icolleague2.utils.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 
 * 请求接口基类
 * 
 * @Description: 封装异步请求接口
 */
public class NetWork {
	/**
	 * Codes handed to observers and callbacks; within this class only ERROR_CODE_FAIL is sent, for
	 * every transport failure and for empty or non-JSON bodies.
	 */
	public static final int ERROR_CODE_FAIL = 404;
	public static final int ERROR_CODE_XMAS_TIMEOUT = 7001; // xMas接口超时
	public static final int ERROR_CODE_ACCOUNT_ERROR = 7002; // 该帐号未绑定手机号
	public static final int ERROR_CODE_SESSION_NOT_FOUND = 4003;// 未登录或Session超时
	public static final int ERROR_CODE_IC_SESSION_NOT_FOUND = 1011;// convennience未登录或登录超时

	public static final int ERROR_CODE_CREATE_VERIFI_CODE_ERROR = 1100; // 生成验证图片失败
	public static final int ERROR_CODE_VALIDATION_ERROR = 1101; // 验证码错误   1101
	public static final int ERROR_CODE_ACCOUNT_PWD_ERROR = 1010; // 账号或密码错误

	public static final int ERROR_CODE_WC_NOT_MATCH = 6030;
	public static final int ERROR_CODE_WC_HAS_VERIFY = 6027;
	public static final int ERROR_CODE_DATA_NOT_FOUND = 1006;//数据为空和ERROR_CODE_NEWDATA_NOT_FOUND意思相同
	public static final int ERROR_CODE_NEWDATA_NOT_FOUND = 1007;//数据为空和ERROR_CODE_DATA_NOT_FOUND意思相同
	public static final int ERROR_CODE_NUKNOWN_ERROR = 1005;//数据访问错误
	public static final int ERROR_CODE_PARAM_ERROR = 1001;//参数错误
	public static final int SUCCESS_CODE_SUCCESS = 1000;//操作成功

	/**
	 * Created lazily by getInstance unless already set; being protected, it can also be assigned
	 * by a subclass.
	 */
	protected static NetWork instance;

	public synchronized static NetWork getInstance() {
		if (instance == null) {
			instance = new NetWork();
		}

		return instance;
	}

	protected NetWork() {

	}

	/**
	 * 发送异步请求，JavaBean方式
	 * 
	 * @param
	 * @return
	 */
	public void sendRequest(final NetWorkRequest baseRequest) {
		// Sends without a callback, so only NetWorkObserver listeners hear the result.
		sendRequest(baseRequest, null);

	}

	/**
	 * 发送异步请求，JavaBean方式
	 * 
	 * @param
	 * @return
	 */
	public void sendRequest(final NetWorkRequest baseRequest,
			final NetWorkCallback baseCallback, final Object... args) {

		sendRequest2(baseRequest, baseCallback, args);
	}

	public void sendRequest2(final NetWorkRequest baseRequest,
			final NetWorkCallback baseCallback, final Object... args) {
		// getClient rebuilds the client, so the call uses the current SSL factory and the shared
		// cookies; getRequest is called again for the tracking key, which matches as long as the
		// request builds the same URL each time.
		Call call = ICHttpClient.getInstance().getClient()
				.newCall(baseRequest.getRequest());
		ICHttpClient.getInstance().addOkHttpCall(
				baseRequest.getRequest().url().toString(), call);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The observer is told before the callback, and both get 404 with the exception
				// message.
				try {
					NetWorkObserver.getInstance().failNotifyObserver(
							baseRequest.getClass(), NetWork.ERROR_CODE_FAIL, e.getMessage());
					if (baseCallback != null) {
						baseCallback.fail(NetWork.ERROR_CODE_FAIL,
								e.getMessage());
					}
					e.printStackTrace();
					LogUtil.getInstance().saveTempLogCoustom(
							"http_response",
							"  ;\nurl = "
									+ baseRequest.getRequest().url().toString()
									+ "   ;\nhttp request fail :  =  "
									+ e.getMessage());
					// Cancelling by URL also removes the tracked call, so a failed URL no longer
					// occupies the map.
					ICHttpClient.getInstance().cancelRequestByUrl(
							baseRequest.getRequest().url().toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				final ResponseBody body = response.body();
				String responseString = null;
				try {
					// A cancelled call skips reading the body, leaving responseString null, and
					// that null then reaches the hooks and listeners.
					if(!call.isCanceled())
					responseString = body.string();
					ICHttpClient.getInstance().removeRequestByUrl(
							baseRequest.getRequest().url().toString());
					StringBuffer stringBuffer = new StringBuffer();

					// Every response is logged with its URL before any hook runs.
					LogUtil.getInstance().saveTempLogCoustom(
							"http_response",
							"  ;\nurl = "
									+ baseRequest.getRequest().url().toString()
									+ "  ;\nparams = "
									+ stringBuffer.toString()
									+ "   ;\nhttp response:  =  "
									// the login answer holds the session id
									+ ("LoginRequest".equals(response.request().tag()) ? "***" : responseString));
				} catch (IOException e) {
					// A read error is handled as a transport failure: observer and callback get
					// 404, the call is cancelled and untracked, and nothing further runs.
					onFailure(call, e);
					return;
				}

				// 登录认证是否过期
				if (checkedICSessionTimeOut(responseString)) {
					// If either session hook returns true, handling ends here without notifying
					// observers or the callback; in this class both hooks return false.
					return;
				}
				if (checkedSessionTimeOut(responseString)) {
					return;
				}

				try {
					// Only requests tagged "LoginRequest" have their Set-Cookie header saved;
					// Headers.get returns the last value, so when several are sent only the last
					// is kept.
					if ("LoginRequest".equals(response.request().tag())) {
						String cookie = response.headers().get("Set-Cookie");
						if (!TextUtils.isEmpty(cookie)) {
							CacheUtil.getInstance().setCookie(cookie);

						}
					}
				

					// Runs before listeners are notified, so its effects are in place when they
					// run.
					progressData(baseRequest, responseString);

				
					
					 // An exception thrown by an observer or the callback is caught below and only
					 // printed, and the body close after it is then skipped.
					 NetWorkObserver.getInstance().successNotifyObserver( baseRequest.getClass(), responseString,
							 response, args);
					 if (baseCallback != null) {
							baseCallback.success(responseString, response, args); 
					    } 

					response.body().close();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取访问的auth信息
	 */
	public void getHbAuthInfoRequest(final NetWorkRequest baseRequest,
			final NetWorkCallback baseCallback) {
		// The stored JSESSIONID, if any, is added as a raw Cookie header before the request is
		// built, alongside whatever the cookie jar adds for the host.
		SharedPreferences sharedPreferences = CacheUtil.getInstance()
				.getContext()
				.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE);
		String JSESSIONID = sharedPreferences.getString(
				"JSESSIONID", "");
		if (!TextUtils.isEmpty(JSESSIONID)) {
			baseRequest.addHeader("Cookie", JSESSIONID);
		}
		// This call is not registered with ICHttpClient, so cancelRequestByUrl and
		// cancelAllRequest cannot reach it, and no NetWorkObserver is notified.
		ICHttpClient
				.getInstance()
				.getClient()
				.newCall(baseRequest.getRequest())
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						if (baseCallback != null) {
							baseCallback.fail(NetWork.ERROR_CODE_FAIL,
									e.getMessage());
						}

						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						String responseString = null;
						try {
							
							responseString = response.body().string();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						baseRequest.getRequest();
						try {

							// Only a JSON object reaches success: {"RETURN":{"INFO":"abc"}} stores
							// "abc" through CacheUtil, an object without RETURN or INFO still
							// succeeds and stores nothing, and text that is not a JSON object
							// throws and becomes a 404 failure.
							if (!TextUtils.isEmpty(responseString)) {
								JSONObject returnJsonObject = new JSONObject(
										responseString);
								if (returnJsonObject != null
										&& returnJsonObject
												.has("RETURN")) {
									returnJsonObject = returnJsonObject
											.getJSONObject("RETURN");
									if (returnJsonObject != null
											&& returnJsonObject
													.has("INFO")) {
										CacheUtil.getInstance()
												.setHbAuthInfoData(
														returnJsonObject
																.getString("INFO"));

									}

								}
								if (baseCallback != null) {
									baseCallback.success(responseString,
											response);
								}
							} else if (baseCallback != null) {
								// A null body, left by a read error above, also ends up here.
								baseCallback.fail(NetWork.ERROR_CODE_FAIL, "empty response");
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (baseCallback != null) {
								baseCallback.fail(NetWork.ERROR_CODE_FAIL, e.getMessage());
							}
						}

					}
				});
	}

	/**
	 * Hook that returns false here, so no response is treated as an expired login session.
	 */
	public boolean checkedICSessionTimeOut(String responseString) {
		return false;

	}

	/**
	 * Empty hook, called with each successful body before observers and the callback are notified.
	 */
	public void progressData(NetWorkRequest request, String responseString) {

	}

	/**
	 * Hook that returns false here; a true result would end handling before any listener is told.
	 */
	public boolean checkedSessionTimeOut(String responseString) {
		return false;
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfoRequest(final NetWorkRequest baseRequest,
			final NetWorkCallback baseCallback) {

		ICHttpClient
				.getInstance()
				.getClient()
				.newCall(baseRequest.getRequest())
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						if (baseCallback != null) {
							baseCallback.fail(NetWork.ERROR_CODE_FAIL,
									e.getMessage());
						}

						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						String responseString = null;
						try {
							responseString = response.body().string();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {

							// The parsed object is discarded: parsing only filters out bodies that
							// are not a JSON object, which then go to fail with the parser's
							// message.
							if (!TextUtils.isEmpty(responseString)) {
								// 校验返回内容为合法JSON，否则不回调成功
								new JSONObject(responseString);

								if (baseCallback != null) {
									baseCallback.success(responseString,
											response);
								}

							} else if (baseCallback != null) {
								baseCallback.fail(NetWork.ERROR_CODE_FAIL, "empty response");
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (baseCallback != null) {
								baseCallback.fail(NetWork.ERROR_CODE_FAIL, e.getMessage());
							}
						}
					}
				});
	}

}
