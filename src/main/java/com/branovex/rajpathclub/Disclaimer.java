/*
 * Shows disclaimer text, read from a raw resource and rendered as HTML, with accept and reject
 * buttons. Rejecting only closes the screen. Accepting registers the device with the stored member
 * id and mobile number, then opens the main screen and closes this one.
 */
package com.branovex.rajpathclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.branovex.controller.Odoo;
import com.branovex.controller.StringUtils;
import com.branovex.gcm.OPreferenceManager;

public class Disclaimer extends ActionBarActivity implements View.OnClickListener {
    private OPreferenceManager mPref = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);
        mPref = OPreferenceManager.getInstance(this);
        findViewById(R.id.btn_accept).setOnClickListener(this);
        findViewById(R.id.btn_reject).setOnClickListener(this);
        TextView txvDisclaimer = (TextView)findViewById(R.id.txv_disclaimer);
        txvDisclaimer.setText(StringUtils.stringToHtml(StringUtils.readFromRawTextFile(this, R.raw.disclaimer)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reject:
                finish();
                break;
            case R.id.btn_accept:
                Odoo odoo = new Odoo(this);
                // The login screen stores both values after a successful sign-in; if a key is
                // absent, null is passed in its place.
                odoo.register_device(mPref.getString(LoginActivity.KEY_MEMBER_ID, null),
                        mPref.getString(LoginActivity.KEY_MEMBER_MOBILE_NUMBER, null));
                Intent intent = new Intent(this, MainActivity.class);
                // Any extras this screen was started with are passed on unchanged to the main
                // screen.
                if(getIntent().getExtras()!=null)
                    intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                finish();
                break;
        }
    }
}
