package com;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's base activity, which can't be had: a plain Activity.
 */
public class AppActivity extends Activity {
}
