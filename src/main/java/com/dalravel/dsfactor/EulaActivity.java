package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Licence agreement shown after a first sign-in. Accept opens the main screen with the access
 * level; Decline signs out and returns to the login screen with "eula_disagree" set.
 */
public class EulaActivity extends Activity {
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula);
        ((TextView) findViewById(R.id.eula_title)).setText(AppConstant.EULA_SCREEN_TXT);
        ((TextView) findViewById(R.id.eula_text)).setText(AppConstant.EULA_TXT);
        level = getIntent().getStringExtra(AppConstant.LEVEL);
    }

    public void acceptEula(View view) {
        Intent intent = new Intent(this, DsMainScreen.class);
        intent.putExtra(AppConstant.LEVEL, level);
        startActivity(intent);
        finish();
    }

    public void declineEula(View view) {
        new SessionManager(getApplicationContext()).clearLoginSession();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("eula_disagree", true);
        startActivity(intent);
        finish();
    }
}
