/*
 * Starts HomeActivity only when this activity is the root of its task, and always finishes itself
 * so that it never stays on the back stack.
 */
package com.quabelia.airtellite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
