/*
 * Receives the browser redirect for Google web login, passes its intent to a new
 * GoogleWebLoginUtils under request code 10020, and closes straight away. This works because that
 * class keeps the pending login's callback and random code in static fields.
 */
package com.torrevan.login.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class GoogleWebProxyActivity extends Activity {
    public static final int LAUNCH_TYPE_API = 0;
    public static final int LAUNCH_TYPE_VIEW = 1;
    public static final int LAUNCH_TYPE_AUTH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(
                "GOOGLEWEBAUTH", Context.MODE_PRIVATE);

        int launchType = prefs.getInt("LAUNCH_TYPE",LAUNCH_TYPE_API);

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            GoogleWebLoginUtils googleWebLoginUtils = new GoogleWebLoginUtils();
            // 10020 matches the class's request code, so the redirect is handled as a login result
            // rather than a failure.
            googleWebLoginUtils.setActivityResult(10020,0,getIntent());
        }
        // The activity always closes, whether or not the intent was a redirect.
        finish();
    }
}
