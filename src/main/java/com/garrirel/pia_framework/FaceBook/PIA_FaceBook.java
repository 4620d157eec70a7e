/*
 * Wraps Facebook login. The constructor initialises the SDK, creates a LoginButton and a callback
 * manager, and registers handlers that forward success, cancel and error to a
 * PIA_FaceBook_CallBack. On success it reports the access token first, then asynchronously
 * requests the user's id, name and email and reports them in a second call. The static
 * callbackManager is what the host must pass its activity results to for these handlers to run.
 * The other methods check the current token, log out, and return the button or token.
 */
package com.garrirel.pia_framework.FaceBook;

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

public class PIA_FaceBook
{
    /**
     * Static and replaced by every constructor call, so only the newest instance's manager is
     * reachable through it.
     */
    public static CallbackManager callbackManager;
    private LoginButton loginButton;
    private PIA_FaceBook_CallBack callback=null;
    /**
     * Token caches the last token seen at login or by get_token; name, id and email are filled
     * from the Graph response.
     */
    private String name,id,email,Token;

    public PIA_FaceBook(Activity host_activity, PIA_FaceBook_CallBack callback_in){
        callback=callback_in;
        // The SDK must be initialised before the LoginButton or any other SDK object is made, so
        // this call comes first.
        FacebookSdk.sdkInitialize(host_activity.getApplicationContext());
        loginButton=new LoginButton(host_activity);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The token is reported at once, before the profile request, so on success the
                    // callback gets two calls: the token now and the user data later.
                    Token=loginResult.getAccessToken().getToken();
                    if(PIA_FaceBook.this.callback!=null)
                        PIA_FaceBook.this.callback.PIA_FaceBook_login(Token);
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object,GraphResponse response) {
                                    // A failed request (network error, expired token) gives no
                                    // object, and is reported as a login error.
                                    if(object==null){
                                        if(PIA_FaceBook.this.callback!=null)
                                            PIA_FaceBook.this.callback.PIA_FaceBook_login_error();
                                        return;
                                    }
                                    // optString gives an empty string for a missing field, e.g. an
                                    // absent email, so UserData may get empty values but not null
                                    // ones.
                                    name=object.optString("name");
                                    id=object.optString("id");
                                    email=object.optString("email");
                                    if(PIA_FaceBook.this.callback!=null)
                                        PIA_FaceBook.this.callback.PIA_FaceBook_UserData(id, name, email);
                                }
                            });
                    // Asking for id,name,email explicitly makes sure the three fields read above
                    // are in the response.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    // Runs off the calling thread, so onCompleted and the UserData call come after
                    // PIA_FaceBook_login has returned.
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    if(PIA_FaceBook.this.callback!=null)
                        PIA_FaceBook.this.callback.PIA_FaceBook_login_cancel();
                }

                @Override
                public void onError(FacebookException exception) {
                    if(PIA_FaceBook.this.callback!=null)
                        PIA_FaceBook.this.callback.PIA_FaceBook_login_error();
                }
            });

        // The tracker starts watching when it is built, and a change to no token, such as after
        // logout, is reported as PIA_FaceBook_logout.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged( AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null){
                    if(PIA_FaceBook.this.callback!=null)
                        PIA_FaceBook.this.callback.PIA_FaceBook_logout();
                }
            }
        };
    }

    /**
     * Returns true whenever the SDK holds a current token, whatever its expiry.
     */
    public Boolean check_islogin() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Clearing the token through LoginManager also fires the tracker above, which reports logout.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public LoginButton get_login_button(){
        return loginButton;
    }

    /**
     * Call only when check_islogin is true: with no current token the getToken call throws
     * NullPointerException.
     */
    public String get_token(){
        Token=AccessToken.getCurrentAccessToken().getToken();
        return Token;
    }
}
