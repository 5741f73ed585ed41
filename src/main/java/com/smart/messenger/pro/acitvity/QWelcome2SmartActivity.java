/*
 * Binds to AppSmartService, fetches its recent apps and shows their launch counts three ways: a
 * total, a pie chart with one part per app, and a list. Data arrives through onServiceConnected,
 * which calls refreshUi. Its first call builds the list, adapter and banner, and later calls only
 * redraw. Ten seconds after creation a posted task, or earlier the back key or toolbar up arrow,
 * closes this screen and opens SMainSmartActivity. onDestroy cancels that pending task and
 * unbinds.
 */
package com.smart.messenger.pro.acitvity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.manager.BannerAdManager;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseAppAdapter;
import com.smart.messenger.pro.base.BaseActivity;
import com.smart.messenger.pro.service.AppSmartService;
import com.smart.messenger.pro.util.ChatAppBean;
import com.smart.messenger.pro.view.SmartPieView;

import java.util.ArrayList;
import java.util.List;

public class QWelcome2SmartActivity extends BaseActivity {
    private AppSmartService service;
    private ServiceConnection serviceConnection;
    private Toolbar toolbar;
    private SmartPieView pieView;
    private TextView clickCountText;
    private RecyclerView appList;
    private BaseAppAdapter adapter;
    /**
     * Starts empty and is replaced by the service's list on connection, never left null.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so the delayed task runs there
     * too.
     */
    private Handler handler = new Handler();
    private long totalClicks;
    private RelativeLayout adLayout;

    /**
     * Recomputes from zero each call; counts 4, 2 and 1 give 7.
     */
    private void computeTotalClicks() {
        totalClicks = 0;
        if (apps != null) {
            for (ChatAppBean bean : apps) {
                totalClicks += bean.getLaunchCount();
            }
        }
    }

    /**
     * One entry per app in list order, so pie part i matches list row i; an empty list gives an
     * empty array.
     */
    private long[] getClickCounts() {
        long[] counts;
        if (apps != null) {
            counts = new long[apps.size()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = apps.get(i).getLaunchCount();
            }
        } else {
            counts = new long[0];
        }
        return counts;
    }

    private void bindViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountText = findViewById(R.id.tv_click_count);
        appList = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * A null adapter marks the first call; every later call reuses the widgets built then.
     */
    private void refreshUi() {
        computeTotalClicks();
        if (adapter != null) {
            // Rows are redrawn from the current contents of apps.
            adapter.notifyDataSetChanged();
            pieView.setParts(getClickCounts());
            clickCountText.setText(String.valueOf(totalClicks));
        } else {
            // First load: set up the list, its adapter and the banner
            pieView.setParts(getClickCounts());
            appList.setLayoutManager(new LinearLayoutManager(this));
            appList.setItemAnimator(new DefaultItemAnimator());
            adapter = new BaseAppAdapter(apps, R.layout.item_app_click) {

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // The cast relies on BaseAppAdapter creating ItemViewHolder instances.
                    bindItem((BaseAppAdapter.ItemViewHolder) holder, position);
                }

                public void bindItem(BaseAppAdapter.ItemViewHolder viewHolder, int pos) {
                    ImageView iconImage = (ImageView) viewHolder.findViewById(R.id.iv_app);
                    TextView nameText = (TextView) viewHolder.findViewById(R.id.tv_name);
                    TextView countText = (TextView) viewHolder.findViewById(R.id.tv_count);
                    // Reads the activity's apps field at bind time, so rows show the list held
                    // when they are drawn.
                    ChatAppBean bean = apps.get(pos);
                    iconImage.setImageDrawable(bean.getIcon());
                    nameText.setText(bean.getAppName());
                    // A count of 12 is shown as "12 x".
                    countText.setText(bean.getLaunchCount() + " x");
                }
            };
            appList.setAdapter(adapter);
            clickCountText.setText(String.valueOf(totalClicks));
            // The banner is set up only on the first load, so reconnecting does not request it
            // again.
            adLayout = findViewById(R.id.relative_ad_12);
            BannerAdManager.getInstance().showBannerAd(this, adLayout);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        bindViews();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((AppSmartService.LocalBinder) binder).getService();
                apps = service.getRecentApps();
                // A null list becomes an empty one, so refreshUi shows a total of 0, an empty pie
                // and no rows.
                if (apps == null) {
                    apps = new ArrayList<>();
                }
                refreshUi();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // Nothing is shown until the connection callback runs refreshUi.
        bindService(new Intent(this, AppSmartService.class), serviceConnection, BIND_AUTO_CREATE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Move on to the main screen after ten seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishing first keeps this screen out of the back stack behind the main screen.
                finish();
                Intent intent = new Intent(QWelcome2SmartActivity.this, SMainSmartActivity.class);
                startActivity(intent);
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes the pending ten-second task, so a screen already closed cannot
        // still launch the main screen.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes forward to the main screen instead of the previous one; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            startActivity(new Intent(QWelcome2SmartActivity.this, SMainSmartActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, takes the same route as back.
            case android.R.id.home:
                this.finish();
                startActivity(new Intent(QWelcome2SmartActivity.this, SMainSmartActivity.class));
                break;
        }
        // Returns true for every item, including ones this switch ignores.
        return true;
    }
}
