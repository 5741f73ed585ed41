/*
 * Shows the device's text messages as a list of sender address and body, next to a native ad slot.
 * onCreateView inflates the layout, finds its views, sets up the list and requests the first
 * native ad. On every resume, onResume may reload that ad and then checks the read permission
 * before loadSms runs again. loadSms queries the SMS provider newest first, refills the shared
 * messages list and installs a fresh adapter. Both its row binding and its click handler read from
 * that list, and a tap shows an interstitial, then opens a compose screen addressed to that
 * sender.
 */
package com.smart.messenger.pro.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.ads.AdManager;
import com.adsdk.config.AdConfig;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.base.BaseFragment;
import com.smart.messenger.pro.base.BaseRecyclerAdapter;
import com.smart.messenger.pro.data.SmsBean;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RelativeLayout smsLayout, adLayout;
    private BaseRecyclerAdapter adapter;
    private List<SmsBean> messages = new ArrayList<>();

    /**
     * On API 23 and above a missing read permission makes this return without loading or
     * requesting it, so the list keeps whatever it showed before; below API 23 it always loads.
     */
    private void checkSmsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            loadSms();
            return;
        }
        loadSms();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first native ad is requested when the view is created, into adLayout with slot 0;
        // onResume only reloads it later.
        AdManager.getInstance().loadNativeAd(getContext(), adLayout, 0);
    }

    private void loadSms() {
        // loadSms runs on every resume, so the list is emptied first; otherwise each resume would
        // append the whole inbox again.
        messages.clear();
        ContentResolver cr = getContext().getContentResolver();
        // Only address and body are copied into each SmsBean.
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
        // Sorting by "date desc" puts the newest message at index 0, which is the top row of the
        // list.
        Cursor cur = cr.query(Uri.parse("content://sms/"), projection, null, null, "date desc");
        while (cur.moveToNext()) {
            int phoneIndex = cur.getColumnIndex("address");
            int bodyIndex = cur.getColumnIndex("body");
            SmsBean smsBean = new SmsBean();
            smsBean.setAddress(cur.getString(phoneIndex));
            smsBean.setBody(cur.getString(bodyIndex));
            messages.add(smsBean);
        }
        cur.close();
        // The adapter is built over the same messages list, and bindItem reads each row from it by
        // position.
        adapter = new BaseRecyclerAdapter(messages, R.layout.item) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                bindItem((BaseRecyclerAdapter.BaseViewHolder) holder, i);
            }

            public void bindItem(BaseRecyclerAdapter.BaseViewHolder holder, int index) {
                TextView phone = (TextView) holder.getView(R.id.phone);
                TextView msg = (TextView) holder.getView(R.id.msg);
                SmsBean model = messages.get(index);
                phone.setText(model.getAddress());
                msg.setText(model.getBody());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AdManager.getInstance().showInterstitialAd(getActivity(), 0);
                // For a sender address of 5551234 this builds "smsto:5551234", and ACTION_SENDTO
                // opens a compose screen already addressed to that number.
                Uri smsToUri = Uri.parse("smsto:" + messages.get(position).getAddress());
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smsfragment, container, false);
        smsLayout = view.findViewById(R.id.sms_ll);
        recyclerView = view.findViewById(R.id.sms_listview);
        adLayout = view.findViewById(R.id.relative_ad_9);
        setupList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored time of 0 means no ad has been shown yet, and then no reload happens here.
        SharedPreferences sh = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long lastShowTime = sh.getLong("show_native_ad_time", 0);
        if (lastShowTime != 0) {
            // The configured interval is in seconds and is turned into milliseconds here: an
            // interval of 30 gives 30000, so an ad last shown 40 seconds ago is reloaded. Any
            // exception from the reload is swallowed, so the permission check below still runs.
            if (System.currentTimeMillis() - lastShowTime > AdConfig.getAdInterval() * 1000) {
                try {
                    AdManager.getInstance().loadNativeAd(getContext(), adLayout, 0);
                } catch (Exception e) {
                }
            }
        }
        checkSmsPermission();
    }
}
