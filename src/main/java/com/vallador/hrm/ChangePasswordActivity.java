/*
 * Lets the user change their password: three text fields are checked on the device, sent to the
 * HRM API, and the outcome is shown in a Snackbar. Each click copies the field texts into
 * oldPassword, password and confirmPassword. doChangePassword then reads those same members to
 * build its post data, so validation and the request use the same values. A loading dialog covers
 * the request and is dismissed on each handled outcome.
 */
package com.vallador.hrm;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
import com.vallador.hrm.mapp.mComponent.MTextInputEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends MAppActivity{
    protected MTextInputEditText edtPassword, edtConfirmPassword, edtOldPassword;
    protected Button btnChangePassword;
    protected String oldPassword, password, confirmPassword;
    protected DrawerLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        /********************************
         * Toolbar
         **********************************/
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);

        layoutMain = findViewById(R.id.layout_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*******************************
        * Loading Dialog
        *******************************/
        loadingDialog = new LoadingDialog(activity);

        edtOldPassword = findViewById(R.id.edt_old_password);
        edtPassword = findViewById(R.id.edt_password);
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);
        btnChangePassword = findViewById(R.id.button_change_password);

        btnChangePassword.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                oldPassword = edtOldPassword.getText().toString();
                password    = edtPassword.getText().toString();
                confirmPassword = edtConfirmPassword.getText().toString();

                // errCode counts failed checks. All three emptiness checks run without stopping
                // early, so every empty field gets its own error at once.
                int errCode = 0;

                if (oldPassword.length() == 0){
                    edtOldPassword.setError(
                            getResources().getString(R.string.old_password_required)
                    );
                    errCode++;
                }

                if (password.length() == 0){
                    edtPassword.setError(
                        getResources().getString(R.string.new_password_required)
                    );
                    errCode++;
                }

                if (confirmPassword.length() == 0){
                    edtConfirmPassword.setError(
                        getResources().getString(R.string.confirm_password_required)
                    );
                    errCode++;
                }

                // The match check runs only when all three fields are filled, so an empty
                // confirmation shows the required message rather than a mismatch. equals makes the
                // comparison exact and case-sensitive.
                if (errCode == 0){
                    if (!password.equals(confirmPassword)){
                        edtConfirmPassword.setError(
                            getResources().getString(R.string.confirm_password_doesnt_match)
                        );
                        errCode++;
                    }
                }

                if (errCode == 0){
                    doChangePassword();
                }
            }
        });
    }

    private void doChangePassword(){
        loadingDialog.show();
        try {
            apiHRM = ApiHRM.factory(this, "ChangePassword");
            HashMap<String, String> postData = new HashMap<String, String>();
            // Sends the values captured at the last click under the keys old_password, password
            // and confirm_password.
            postData.put("old_password", oldPassword);
            postData.put("password", password);
            postData.put("confirm_password", confirmPassword);

            apiHRM.setPostData(postData);

            apiHRM.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try {

                        // Get Value
                        JSONObject responseObj = new JSONObject(response);

                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        System.out.println(response);

                        // On err_code "0" the fields are emptied for another change. Any other
                        // code keeps the fields and shows err_message.
                        if (errCode.equalsIgnoreCase("0")) {
                            Snackbar.make(
                                    layoutMain,
                                    getResources().getString(R.string.change_password_success),
                                    Snackbar.LENGTH_LONG
                            ).show();

                            edtOldPassword.setText("");
                            edtPassword.setText("");
                            edtConfirmPassword.setText("");

                        }else {
                            Snackbar.make(
                                    layoutMain,
                                    errMessage,
                                    Snackbar.LENGTH_LONG
                            ).show();
                        }

                        loadingDialog.dismiss();
                    } catch (JSONException e) {
                        // Reached when the body is not valid JSON or lacks err_code or
                        // err_message.
                        e.printStackTrace();
                        Snackbar.make(
                                layoutMain,
                                getResources().getString(R.string.parse_error),
                                Snackbar.LENGTH_LONG
                        ).show();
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
            // Thrown when factory or execute fails; the loading dialog is dismissed here so it is
            // not left showing.
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
}
