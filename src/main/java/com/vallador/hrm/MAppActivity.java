/*
 * Base activity that the app's screens extend, holding shared UI state and common actions.
 * onCreate registers a default font and text colour through MFont, builds a LoadingDialog and
 * locks portrait orientation, and subclasses then assign toolbar, layoutMain and spinnerReason
 * themselves. The options menu handles Up, logout and change-password, and sendLogout calls the
 * "Logout" API and opens LoginActivity on success. loadReason fetches the reason list into two
 * parallel lists and a spinner adapter, and uses ctrLoad so the shared loading dialog closes only
 * after the last pending load finishes.
 */
package com.vallador.hrm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.vallador.hrm.lib.api.ApiHRM;
import com.vallador.hrm.lib.dialog.LoadingDialog;
import com.vallador.hrm.lib.object.Reason;
import com.vallador.hrm.mapp.MFont;
import com.vallador.hrm.mapp.MSharedData;
import com.vallador.hrm.mapp.helper.MAndroidUtil;
import com.vallador.hrm.mapp.mApi.MApi;
import com.vallador.hrm.mapp.mApi.MApiException;
import com.vallador.hrm.mapp.mComponent.MDialog;
import com.vallador.hrm.mapp.mComponent.MTextView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAppActivity extends AppCompatActivity {

    protected Activity activity;
    protected MSharedData sharedData;

    /**
     * One dialog shared by sendLogout, loadReason and subclass requests. Each path shows it before
     * its call and dismisses it on its own outcomes.
     */
    protected LoadingDialog loadingDialog;

    protected Toolbar toolbar;
    protected MTextView toolbarTitle;
    /**
     * Left null here; loadReason's Snackbars anchor on it, so a subclass must assign it before
     * calling loadReason.
     */
    protected DrawerLayout layoutMain;

    protected ApiHRM apiHRM;

    protected SearchableSpinner spinnerReason;

    /**
     * Display names for the spinner. Index i here and in arrReason describe the same reason,
     * because loadReason appends to both in one loop.
     */
    protected ArrayList listReason;
    /**
     * Stays null until a successful reason response, so subclasses can use null to mean no reasons
     * have been received.
     */
    protected ArrayList<Reason> arrReason;

    /**
     * Number of reason loads still in flight. Each outcome path decrements it once, and the dialog
     * closes only at zero or below. Example: two loads started gives 2; the first reply leaves 1
     * and the dialog open; the second brings 0 and closes it.
     */
    protected int ctrLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;

        // Registers the font asset under the key "default" and sets the default text colour before
        // a subclass inflates its layout.
        MFont.getInstance(this)
                .addFont("default","fonts/MyriadPro-Regular.otf");
        MFont.getInstance(this)
                .setDefaultColor(activity.getResources().getColor(R.color.colorTextGrey));

        loadingDialog = new LoadingDialog(activity);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.going_out,R.anim.going_in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes this screen with the back transition. Every branch still falls
        // through to super and returns its result.
        if(id == android.R.id.home){
            finish();
            overridePendingTransition(R.anim.going_out,R.anim.going_in);
        }
        else if(id == R.id.action_logout){
            sendLogout();
        }
        else if(id == R.id.action_change_password){
            Intent intent = new Intent(activity,ChangePasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.going_out,R.anim.going_in);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loading dialog and calls the "Logout" API. Snackbars here anchor on the window's
     * root view, so this does not depend on layoutMain being assigned. Any path that does not open
     * LoginActivity leaves the user on this screen.
     */
    public void sendLogout(){
        loadingDialog.show();
        try{
            final ApiHRM apiIProms = ApiHRM.factory(activity,"Logout");
            apiIProms.execute(new MApi.ApiListener() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject responseObj = new JSONObject(response);
                        // getString throws JSONException when a key is missing, which lands in the
                        // parse_error branch below.
                        String errCode = responseObj.getString("err_code");
                        String errMessage = responseObj.getString("err_message");

                        System.out.println(response);

                        if(errCode.equalsIgnoreCase("0")){
                            // The result is not kept. A success reply without a data object throws
                            // here and is handled as a parse error, so the session is not cleared.
                            responseObj.getJSONObject("data");

                            loadingDialog.dismiss();

                            MSharedData sharedData = MSharedData.getInstance(activity);
                            // The login flag is cleared before the token is stored, so if the
                            // later steps throw, is_login is already false.
                            sharedData.setBoolean("is_login", false);
                            try {
                                sharedData.set("user_token", "");
                                Intent intent = new Intent(activity, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.going_out, R.anim.going_in);
                                // finish comes after startActivity, so LoginActivity replaces this
                                // screen and Back does not return to it.
                                finish();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            Snackbar.make(getWindow().getDecorView().getRootView(), errMessage, Snackbar.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    }catch(JSONException e){
                        System.out.println(e);
                        Snackbar.make(getWindow().getDecorView().getRootView(), getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    Snackbar.make(getWindow().getDecorView().getRootView(), getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            });

        }catch(MApiException e){
            Snackbar.make(getWindow().getDecorView().getRootView(), getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the version through MAndroidUtil and shows it in an OK-only MDialog whose button just
     * dismisses it. If the package lookup throws, the stack trace is printed and no dialog
     * appears.
     */
    public void showVersion(){
        try {
            String versionCode=MAndroidUtil.getVersionCode(this);

            final MDialog messageDialog = new MDialog(activity,R.style.dialogNoTitle);

            messageDialog.setMessage("App Version "+versionCode);
            messageDialog.setButtonType(MDialog.BTN_OK);

            messageDialog.getBtnOk().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                }
            );

            messageDialog.show();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the reason list with an empty post body and fills listReason, arrReason and the
     * spinner's adapter. layoutMain and spinnerReason must already be set. A reply, a network
     * error or an MApiException each decrement ctrLoad once.
     */
    public void loadReason(){
        loadingDialog.show();
        try{
            ctrLoad++;
            apiHRM = ApiHRM.factory(this,"Reason");

            HashMap<String, String> postData = new HashMap<>();
            apiHRM.setPostData(postData);

            apiHRM.execute(
                new MApi.ApiListener() {
                    @Override
                    public void onResponse(String response) {
                        ctrLoad--;
                        System.out.println(response);

                        try{
                            JSONObject responseObj = new JSONObject(response);
                            String errCode = responseObj.getString("err_code");
                            String errMessage = responseObj.getString("err_message");

                            if(errCode.equalsIgnoreCase("0")){
                                JSONObject dataObj  = responseObj.getJSONObject("data");
                                JSONArray list      = dataObj.getJSONArray("list");

                                // Both lists are rebuilt from scratch, so a repeated load replaces
                                // earlier reasons instead of appending. An error reply leaves the
                                // previous lists as they were.
                                listReason = new ArrayList<>();
                                arrReason = new ArrayList<>();

                                // Each entry needs reason_id and reason. If one lacks either,
                                // JSONException stops the loop, the new lists hold only the
                                // earlier entries and the adapter is not replaced.
                                for(int i=0;i<list.length();i++){
                                    JSONObject objResult        = list.getJSONObject(i);
                                    String reasonId             = objResult.getString("reason_id");
                                    String reasonName           = objResult.getString("reason");

                                    listReason.add(reasonName);
                                    arrReason.add(
                                        new Reason()
                                            .setReasonId(reasonId)
                                            .setReasonName(reasonName)
                                    );

                                }

                                // The adapter wraps listReason, so spinner position i matches
                                // arrReason.get(i). Subclasses rely on this to find the reason_id
                                // of the selection.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, listReason);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerReason.setAdapter(dataAdapter);

                            } else {

                                Snackbar.make(layoutMain,errMessage,Snackbar.LENGTH_LONG).show();

                            }

                        } catch(JSONException e){
                            Snackbar.make(layoutMain, getResources().getString(R.string.parse_error), Snackbar.LENGTH_LONG).show();
                        }

                        // With other counted loads still pending, the dialog stays open.
                        if(ctrLoad <= 0){
                            loadingDialog.dismiss();
                        }

                    }

                    @Override
                    public void onErrorResponse(Exception error) {
                        Snackbar.make(layoutMain, getResources().getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();

                        ctrLoad--;
                        if(ctrLoad <= 0){
                            loadingDialog.dismiss();
                        }
                    }
                }
            );
        } catch (MApiException e){
            e.printStackTrace();
            Snackbar.make(layoutMain, getResources().getString(R.string.unexpected_error), Snackbar.LENGTH_LONG).show();

            // No callback will run for this failed request, so the counter is decremented here
            // instead.
            ctrLoad--;
            if(ctrLoad <= 0){
                loadingDialog.dismiss();
            }
        }

    }

}
