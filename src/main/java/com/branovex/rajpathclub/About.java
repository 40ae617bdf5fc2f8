/*
 * Shows an about screen with the installed version name and two handlers that open web pages
 * through an ACTION_VIEW intent. The Up button closes the screen.
 */
package com.branovex.rajpathclub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class About extends ActionBarActivity {
	private TextView versionName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_about);
        versionName = (TextView)findViewById(R.id.txvVersionName);
        // The version is looked up by this app's own package name; any failure is only printed,
        // and the version text keeps whatever the layout set.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
            versionName.setText(getResources().getString(R.string.label_version)+" "+version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		// Up/Home finishes the activity and reports the item as handled; every other item goes to
		// the superclass.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}



    /**
     * The developed-by address comes from a string resource, while the powered-by address is fixed
     * in code.
     */
    public void onDevelopedByClick(View v){
        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.developed_by_link)));
        startActivity(httpIntent);
    }
    public void onPoweredByClick(View v){
        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.branovex.com"));
        startActivity(httpIntent);
    }
}
