// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

/** A tap signs the configured account in, or signs out when someone is signed in. */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
        update_text();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() == null) {
                    LoginManager.getInstance().logIn();
                } else {
                    LoginManager.getInstance().logOut();
                }
                update_text();
            }
        });
    }

    private void update_text() {
        setText(AccessToken.getCurrentAccessToken() == null ? "Log in with Facebook" : "Log out");
    }
}
