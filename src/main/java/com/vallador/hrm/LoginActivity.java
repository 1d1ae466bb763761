/*
 * Logs a user in with a username and password: the button reads both fields, and doApiLogin posts
 * them to the Login service. When err_code is "0", the profile goes into the User instance, the
 * ids, names and token go into MSharedData, is_employee is set from employee_id, and MainActivity
 * replaces this screen. Otherwise the server's message or an error text is shown. The loading
 * dialog opened by the request is closed on every path out.
 */
package com.vallador.hrm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.User;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.helper.MAndroidUtil;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
import com.vallador.hrm.mapp.mComponent.MTextInputEditText;
import com.vallador.hrm.mapp.mComponent.MTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MAppActivity {

    protected MTextInputEditText editTextUsername, editTextPassword;
    protected RelativeLayout layoutMain;
    protected LoadingDialog loadingDialog;
    protected Button btnLogin;
    /**
     * Copied from the edit fields on each click, so a request uses the text exactly as it was when
     * the button was pressed.
     */
    protected String username, password;
    protected MTextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;
        // Obtained in onCreate so that the response handler can store the session.
        sharedData = MSharedData.getInstance(this);

        editTextUsername = findViewById(R.id.edt_username);
        editTextPassword = findViewById(R.id.edt_password);
        layoutMain = findViewById(R.id.layout_main);

        loadingDialog = new LoadingDialog(activity);

        btnLogin = findViewById(R.id.button_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = editTextUsername.getText().toString();
                password = editTextPassword.getText().toString();
                doApiLogin();
            }
        });

        tvVersion = findViewById(R.id.tv_version);
        // If the package name cannot be found, only the version label is left unset; login still
        // works.
        try {
            String versionCode = MAndroidUtil.getVersionCode(this);
            tvVersion.setText("App Version " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends whatever the last click captured, including empty strings, and relies on the server's
     * err_code and err_message to report a rejected login.
     */
    private void doApiLogin() {
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "Login");
            HashMap postData = new HashMap();
            postData.put("username", username);
            postData.put("password", password);
            apiHRM.setPostData(postData);
            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");
                        if (errCode.equalsIgnoreCase("0")) {
                            JSONObject data = responseObj.getJSONObject("data");
                            // Joins first and last name with one space; for example, "Sam" and
                            // "Park" give "Sam Park".
                            String userCompleteName = data.getString("first_name") + " " + data.getString("last_name");
                            // This local username is the one the server returned, and it is what
                            // gets stored, not the typed text.
                            String username = data.getString("username");
                            String userId = data.getString("user_id");
                            String userToken = data.getString("user_token");
                            String userEmail = data.getString("email");
                            String employeeId = data.getString("employee_id");

                            // The User instance holds the profile fields; the ids, full name and
                            // token are written to MSharedData below.
                            User user = User.getInstance(activity);
                            user.setUserId(userId);
                            user.setUsername(username);
                            user.setEmail(userEmail);
                            user.setFirstName(data.getString("first_name"));
                            user.setLastName(data.getString("last_name"));

                            sharedData.set("username", username);
                            sharedData.set("user_id", userId);
                            System.out.println("login");
                            sharedData.set("user_token", userToken);
                            // The services send the session token as session_id.
                            sharedData.set("session_id", userToken);
                            sharedData.set("user_complete_name", userCompleteName);
                            sharedData.set("employee_id", employeeId);

                            // Any employee_id other than "0" or an empty string counts as an
                            // employee. For example, "15" stores true and "0" stores false.
                            if (!employeeId.equalsIgnoreCase("0") && !employeeId.equalsIgnoreCase("")) {
                                sharedData.setBoolean("is_employee", true);
                            } else {
                                sharedData.setBoolean("is_employee", false);
                            }

                            // finish() takes the login screen off the back stack, so pressing Back
                            // in MainActivity does not return here.
                            Intent mainActivity = new Intent(activity, MainActivity.class);
                            startActivity(mainActivity);
                            finish();
                        } else {
                            Snackbar.make(layoutMain, errMessage, Snackbar.LENGTH_LONG).show();
                        }

                        // Reached after both a success and a server error. On success the activity
                        // is already finishing when the dialog closes.
                        loadingDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                }
                @Override
                public void onErrorResponse(Exception error) {
                    Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });
        } catch (MApiException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
}
