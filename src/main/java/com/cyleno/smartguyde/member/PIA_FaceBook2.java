/*
 * Sets up Facebook login and reports its outcome to a PIA_FaceBook_CallBack. On success it sends
 * the token, then id, name and email from a Graph request; otherwise it reports cancel, error or
 * logout events. The constructor initializes the SDK, creates a login button and registers
 * handlers on the shared LoginManager. The static callbackManager is what the hosting activity has
 * to feed its login results into, as the SDK requires, for any of these handlers to fire.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.garrirel.pia_framework.CallBack.PIA_FaceBook_CallBack;

import org.json.JSONObject;

public class PIA_FaceBook2 {

	private LoginButton loginButton;
	private String Token, name, id, email;
	/**
	 * Static and reassigned by each constructor call, so results are forwarded to the newest
	 * instance's manager.
	 */
	public static CallbackManager callbackManager;
	private PIA_FaceBook_CallBack callback;

	public PIA_FaceBook2(Activity activity, PIA_FaceBook_CallBack CB) {
		callback = CB;
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		loginButton = new LoginButton(activity);

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// The token is reported first. PIA_FaceBook_UserData follows later, once
						// the asynchronous Graph request returns.
						Token = loginResult.getAccessToken().getToken();

						if (callback != null) {
							callback.PIA_FaceBook_login(Token);
						}

						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {

										// optString yields an empty string for a missing field,
										// for example an email the user did not share.
										name = object.optString("name");
										id = object.optString("id");
										email = object.optString("email");

										if (callback != null) {
											callback.PIA_FaceBook_UserData(id,
													name, email);
										}

									}
								});
						Bundle parameters = new Bundle();
						// Limits the Graph "me" request to the three fields read above.
						parameters.putString("fields", "id,name,email");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {
						if (callback != null) {
							callback.PIA_FaceBook_login_cancel();
						}
					}

					@Override
					public void onError(FacebookException exception) {
						if (callback != null) {
							callback.PIA_FaceBook_login_error();
						}
					}

				});
		// No reference is kept; the SDK tracker starts tracking in its constructor and reports
		// logout when the current token becomes null, for example after logout().
		new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				if (currentAccessToken == null) {
					if (callback != null) {
						callback.PIA_FaceBook_logout();
					}
				}
			}
		};

	}

	/**
	 * Reads the SDK's current token, not the Token field.
	 */
	public Boolean check_islogin() {
		if (AccessToken.getCurrentAccessToken() != null) {
			return true;
		} else {
			return false;
		}
	}

	public void logout() {
		LoginManager.getInstance().logOut();
	}

	public LoginButton get_login_button() {
		return loginButton;
	}

	public String get_token() {
		// Refreshes the field from the SDK. With no one logged in the current token is null and
		// this throws, so check check_islogin first.
		Token = AccessToken.getCurrentAccessToken().getToken();
		return Token;
	}

}
