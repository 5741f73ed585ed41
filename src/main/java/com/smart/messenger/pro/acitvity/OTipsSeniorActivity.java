/*
 * Explains a permission to the user and offers two buttons. "Enable" opens either the usage access
 * settings or the notification listener settings, chosen by the "source" intent extra, and then
 * closes the screen. "Disable" closes the screen without opening anything.
 */
package com.smart.messenger.pro.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseActivity;

public class OTipsSeniorActivity extends BaseActivity {
    private TextView enableButton;
    private TextView disableButton;
    private void bindViews() {
        disableButton = findViewById(R.id.btn_disable);
        enableButton = findViewById(R.id.btn_enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        bindViews();
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining changes nothing; the screen just closes.
                finish();
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the settings screen for the permission this tip was shown for
                if ("usage".equals(getIntent().getStringExtra("source"))) {
                    // A source of "usage" leads to the system usage access list.
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);

                } else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
                    // The match uses the exact string "notificaion", so callers must send that
                    // spelling; any other value or a missing extra opens no settings page.
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }
                // Runs for every source, so the tip closes even when no settings page was opened.
                finish();
            }
        });
    }
}
