package com.smart.messenger.pro.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's activities' base.
 */
public class BaseActivity extends AppCompatActivity {
}
