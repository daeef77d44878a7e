/*
 * Signs the user in. The form is prefilled with the last login and password kept in LocalStorage,
 * and the button sends both through AuthHelper.token. On success the returned token pair goes to
 * AuthHelper.refreshToken, the credentials are saved and the station list replaces this screen. On
 * failure a toast appears and the form stays as typed.
 */
package com.zennozo.fieldclimate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennozo.fieldclimate.activities.Stations;
import com.zennozo.fieldclimate.helpers.AuthHelper;
import com.zennozo.fieldclimate.helpers.LocalStorage;
import com.zennozo.fieldclimate.models.Auth;

/**
 * The start screen: asks the OAuth host for a token pair with the typed login and password, keeps
 * them and opens the station list.
 */
public class LoginActivity extends AppCompatActivity {

    private LocalStorage localStorage;
    private EditText login;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        localStorage = new LocalStorage(this);

        login = findViewById(R.id.login);
        password = findViewById(R.id.password);
        // These values are written only in onRefreshToken, so the form holds the last pair the
        // server accepted.
        login.setText(localStorage.getLastLogin());
        password.setText(localStorage.getLastPassword());

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fields are read when the button is clicked, so any edits made after onCreate
                // are sent.
                handleLogin(login.getText().toString(), password.getText().toString());
            }
        });
    }

    private void handleLogin(final String loginText, final String passwordText) {
        Auth auth = new Auth();
        auth.setLogin(loginText);
        auth.setPassword(passwordText);

        final AuthHelper authHelper = new AuthHelper(this);
        authHelper.token(auth, new AuthHelper.RefreshTokenCallbacks() {
            @Override
            public void onRefreshToken(Auth data) {
                // The credentials are stored only after the server has accepted them, so a failed
                // attempt never overwrites the last working pair.
                authHelper.refreshToken(data.getToken(), data.getRefreshToken());
                localStorage.setLastLogin(loginText);
                localStorage.setLastPassword(passwordText);

                startActivity(new Intent(LoginActivity.this, Stations.class));
                // finish() takes the login screen off the back stack, so Back from the station
                // list does not come back here.
                finish();
            }

            @Override
            public void onRefreshTokenFailed(Throwable t) {
                // Nothing is cleared, which leaves the typed login and password in place to be
                // corrected.
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
