/*
 * Drives a Weibo single-sign-on login. startLogin hands an AuthListener to SsoHandler. When the
 * returned token is valid, the user's profile is requested through UsersAPI, and the results go to
 * the RequestListener given to startLogin. Failures, cancellation and invalid tokens are only
 * logged, so that listener is not called in those cases.
 */
package com.velreren.yangmei.Utils.Sina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belmeria.extra.Common.NumberParse;
import com.belmeria.extra.Common.QLog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class SinaUtils {

	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Context context;
	
	private UsersAPI usersAPI;
	private RequestListener mListener;
	
	//新浪appkey
	private static final String SINA_APPKEY = "YOUR_SINA_APPKEY";
	private static final String SINA_REDIRECT_URL = "http://www.redirect.example";
	
	public SinaUtils(Activity activity) {
		this.context = activity;
		// The "all" argument is the requested permission scope.
		this.mAuthInfo = new AuthInfo(activity, SINA_APPKEY, SINA_REDIRECT_URL, "all");
		this.mSsoHandler = new SsoHandler(activity, mAuthInfo);
	}
	
	public void startLogin(RequestListener requestListener) {
		mSsoHandler.authorize(new AuthListener());
		
		this.mListener = requestListener;
	}
	
	private void getUserInfo(Oauth2AccessToken accessToken) {
		usersAPI = new UsersAPI(context, SINA_APPKEY, accessToken);
		// The token carries the uid as a string; it is converted to a long because show takes a
		// numeric id.
		long uid = NumberParse.parseLong(accessToken.getUid());
		usersAPI.show(uid, mListener);
	}

	/**
	 * Exposed so the host activity can reach the handler that started authorization.
	 */
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}
	
	private class AuthListener implements WeiboAuthListener {

		public void onComplete(Bundle bundle) {
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			if (mAccessToken.isSessionValid()) {
				getUserInfo(mAccessToken);
			} else {
				String code = bundle.getString("code");
				QLog.Log_D("weiboLogin > code: " + code);
			}
		}

		public void onWeiboException(WeiboException e) {
			QLog.Log_D("SinaApi > AuthListener onWeiboException : " + e.toString());
		}

		public void onCancel() {
			QLog.Log_D("SinaApi > AuthListener onCancel");
		}
	}
}
