/*
 * Shows the policy layout and nothing else, reading no extras from its intent.
 */
package com.smart.messenger.pro.acitvity;

import android.os.Bundle;

import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseActivity;

/**
 * Shows the app's privacy policy.
 */
public class UPrivacySmartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
