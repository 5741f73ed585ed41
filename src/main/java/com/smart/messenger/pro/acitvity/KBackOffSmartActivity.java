/*
 * Binds to AppSmartService, sums the launch counts of the recent apps it reports and shows that
 * total, with two ad slots around it. The total is filled in asynchronously once the binding
 * connects; until then the text view keeps whatever the layout gives it. The cancel image only
 * closes the screen. Both the back key and the back image close it and then bring the launcher's
 * home screen forward. The binding made in onCreate is released in onDestroy.
 */
package com.smart.messenger.pro.acitvity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.manager.AdManager;
import com.ads.manager.BannerAdManager;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseActivity;
import com.smart.messenger.pro.service.AppSmartService;
import com.smart.messenger.pro.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class KBackOffSmartActivity extends BaseActivity {
    private ImageView cancelImage;
    private TextView timesText;
    private RelativeLayout bottomAdLayout;
    private RelativeLayout middleAdLayout;
    private AppSmartService service;
    private ServiceConnection serviceConnection;
    /**
     * Running sum written only by onServiceConnected, one addition per recent app.
     */
    private long totalCount = 0;
    private List<ChatAppBean> beans = new ArrayList<>();
    private ImageView backImage;

    private void bindViews() {
        cancelImage = findViewById(R.id.img_cancel);
        timesText = findViewById(R.id.text_times);
        bottomAdLayout = findViewById(R.id.relative_ad_10);
        middleAdLayout = findViewById(R.id.relative_ad_11);
        backImage = findViewById(R.id.img_back);
    }

    /**
     * Back closes this screen and opens the home screen through an ACTION_MAIN / CATEGORY_HOME
     * intent, instead of returning to the activity below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        bindViews();
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept in a field so onDestroy can unbind with the same connection object that bindService
        // received.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast assumes the service runs in this process and returns its LocalBinder
                // from onBind.
                service = ((AppSmartService.LocalBinder) binder).getService();
                beans = service.getRecentApps();
                for (ChatAppBean bean : beans) {
                    // Example: launch counts 3, 5 and 0 give totalCount 8, shown as "8".
                    totalCount += bean.getLaunchCount();
                }
                // Concatenating with "" passes a String; passing the long straight to setText
                // would not match the CharSequence overload.
                timesText.setText("" + totalCount);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(this, AppSmartService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected fires later
        // on the main thread.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        BannerAdManager.getInstance().showBannerAd(this, bottomAdLayout);
        AdManager.getInstance().showAd(this, middleAdLayout, 0);
        // Same exit path as onBackPressed: close, then show the home screen.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            // Releases the binding from onCreate; an auto-created service with no other clients
            // may then be destroyed.
            unbindService(serviceConnection);
        }
    }
}
