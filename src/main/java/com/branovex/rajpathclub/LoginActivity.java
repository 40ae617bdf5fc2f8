/*
 * Signs a member in with a membership code and a 10-character mobile number. On start, a stored
 * member id skips the form: the main screen opens if the disclaimer-accepted flag is true,
 * otherwise the disclaimer opens. The login button checks connectivity and input, then runs a
 * background task that authenticates. On success the task stores both values and, after a short
 * delay, opens the disclaimer; on failure it shows a dialog with text from a raw resource.
 */
package com.branovex.rajpathclub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branovex.controller.Odoo;
import com.branovex.gcm.OPreferenceManager;
import com.branovex.controller.StringUtils;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * These two keys are also read by the disclaimer screen to register the device.
     */
    public static final String KEY_MEMBER_ID = "key_member_id";
    public static final String KEY_MEMBER_MOBILE_NUMBER = "key_member_mobile_number";
    public static final String KEY_DISCLAIMER_ACCEPTED="key_disclaimer_accepted";
	private Odoo odoo = null;
    private OPreferenceManager mPref=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		odoo = new Odoo(this);
        mPref = new OPreferenceManager(this);
        // Both start helpers call finish, so an already signed-in user leaves this screen straight
        // away.
        if(mPref.containKey(KEY_MEMBER_ID)){
            //already login
            if(mPref.containKey(KEY_DISCLAIMER_ACCEPTED) && mPref.getBoolean(KEY_DISCLAIMER_ACCEPTED,false))
                startMainActivity();
            else
                startDisClaimerActivity();
        }
        findViewById(R.id.btnLogin).setOnClickListener(this);
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

    private void startDisClaimerActivity() {
        Intent intent = new Intent(this, Disclaimer.class);
        startActivity(intent);
        finish();
    }

	@Override
	public void onClick(View v) {
        App app =(App)getApplicationContext();
        if(!app.inNetwork()){
            Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
        }else {
            // When the device reports a number other than "N/A", it replaces whatever the user
            // typed before validation runs.
            String mobile_number = odoo.getDeviceInfo().phoneNumber();
            EditText edtMemberId = (EditText)findViewById(R.id.edtMemberCode);
            EditText edtPhoneNumber = (EditText)findViewById(R.id.edtMobileNumber);
            if(!mobile_number.equals("N/A")){
                edtPhoneNumber.setText(mobile_number);
            }
            edtMemberId.setError(null);
            edtPhoneNumber.setError(null);
            if(TextUtils.isEmpty(edtMemberId.getText())){
                edtMemberId.setError("Provide your membership code");
                edtMemberId.requestFocus();
            }else if(TextUtils.isEmpty(edtPhoneNumber.getText()) || edtPhoneNumber.getText().length()!=10){
                edtPhoneNumber.setError("Provide your mobile number");
                edtPhoneNumber.requestFocus();
            }else{
                LoginProcess process = new LoginProcess();
                // The code comes first and the number second, because doInBackground reads the
                // params in this order.
                process.execute(edtMemberId.getText().toString(), edtPhoneNumber.getText().toString());
            }
        }
	}

    private void noMemberFound() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(StringUtils.stringToHtml(StringUtils.readFromRawTextFile(this, R.raw.member_not_found)));
        build.setPositiveButton("Close", null);
        build.create().show();
    }

    private class LoginProcess extends AsyncTask<String, Void, Boolean>{
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This runs off the main thread, and the "auth" flag of the returned object decides
            // success. Both values are saved only on success, which lets onCreate skip the form on
            // the next start.
            if(odoo.authenticate(params[0], params[1]).getBoolean("auth")){
                mPref.putString(KEY_MEMBER_ID, params[0]);
                mPref.putString(KEY_MEMBER_MOBILE_NUMBER,params[1]);
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if(result){
                // After a 300 ms wait on the main thread, the disclaimer opens and this screen
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startDisClaimerActivity();
                    }
                },300);
            }else{
               noMemberFound();

            }
        }
    }
}
