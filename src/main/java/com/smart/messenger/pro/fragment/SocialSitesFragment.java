/*
 * Shows a grid of websites, each with an icon and a name. Tapping one opens IWebViewSmartActicity
 * with that site's address. The grid is built from three parallel arrays matched by index: names,
 * addresses and drawable ids. buildItems turns them into SimpleAdapter rows and shows a banner ad.
 * onResume shows the banner again only after the configured interval has passed since the stored
 * native-ad time.
 */
package com.smart.messenger.pro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.adsdk.ads.BannerAdManager;
import com.adsdk.config.AdConfig;
import com.smart.messenger.pro.R;
import com.smart.messenger.pro.acitvity.IWebViewSmartActicity;
import com.smart.messenger.pro.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment {

    /**
     * Each map is one grid cell: "image" holds a drawable resource id and "text" holds a site
     * name. buildItems replaces the whole list.
     */
    private List<Map<String, Object>> itemList = new ArrayList<>();
    private SimpleAdapter gridAdapter;

    GridView siteGrid;
    RelativeLayout freeLayout;

    private RelativeLayout adContainer;

    /**
     * These 48 names must stay in the same order as mainImages and siteUrls. The grid position
     * indexes all three arrays.
     */
    String[] siteNames = {"Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest", "Outlook",
            "Gmail", "Quora", "Yahoo Messenger", "Aol", "Yandex mail", "Vine", "Badoo", "Flickr", "9gag",
            "Google+", "Zoosk", "Vimeo", "Linkedin", "Flipboard", "Topface", "My space", "Mocospace",
            "Tumblr", "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed",
            "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg",
            "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box", "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup",
    };
    /**
     * This is indexed directly by the tapped grid position, so each entry must line up with the
     * name at the same index.
     */
    String[] siteUrls = {"https://www.facebook.com/", "https://twitter.com/login", "https://www.instagram.com/?hl=en", "https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com", "https://vk.com/", "https://in.pinterest.com/", "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/", "https://www.quora.com/", "https://messenger.yahoo.com/", "http://www.aol.in/", "https://mail.yandex.com/",
            "https://vine.co/", "https://badoo.com/", "https://www.flickr.com/", "http://9gag.com/",
            "https://plus.google.com/", "https://www.zoosk.com/", "https://vimeo.com/", "https://in.linkedin.com/",
            "https://flipboard.com/", "https://topface.com/", "https://myspace.com/signin", "http://www.mocospace.com/",
            "https://www.tumblr.com/", "https://www.reddit.com/", "https://mail.ru/", "http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in",
            "http://weheartit.com/", "https://www.yelp.com/sf", "https://soundcloud.com/", "http://www.fandango.com/",
            "http://www.cyworld.com/cymain/?f=cymain", "http://digg.com/",
            "http://www.classmates.com/", "https://www.matchandtalk.com/en/", "https://www.meetme.com/", "https://www.last.fm/", "https://www.twoo.com/",
            "https://www.box.com/home", "https://ok.ru/", "http://www2.wayn.com/", "https://slack.com/", "https://www.netflix.com/in/", "https://medium.com/", "https://www.meetup.com/",
    };

    /**
     * buildItems must run before the SimpleAdapter is made. It assigns a new list to itemList, and
     * an adapter built first would keep the old empty list.
     */
    private void setupGrid() {
        buildItems();
        // The keys map to view ids by position: "image" fills R.id.iv and "text" fills R.id.tv.
        // SimpleAdapter treats an Integer value for an ImageView as a resource id.
        String[] from = {"image", "text"};
        final int[] to = {R.id.iv, R.id.tv};
        gridAdapter = new SimpleAdapter(getContext(), itemList, R.layout.grid_view, from, to);
        siteGrid.setAdapter(gridAdapter);
        siteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), IWebViewSmartActicity.class);
                // The address is sent under the extra key "name". The position lines up with
                // siteUrls because itemList was built in the same order.
                intent.putExtra("name", siteUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showTime = prefs.getLong("show_native_ad_time", 0);
        // Reload the ad only once the configured interval since the last native ad has passed
        if (showTime != 0) {
            boolean isShowAd = System.currentTimeMillis() - showTime > AdConfig.getIntervalSeconds() * 1000;
            if (isShowAd) {
                try {
                    // A stored time of 0 means no ad time was saved, and the banner is skipped.
                    // Otherwise, with a 20-second interval, a time stored 25000 ms ago reloads the
                    // banner. Exceptions from the ad call are swallowed.
                    BannerAdManager.getInstance().showBanner(getContext(), adContainer);
                } catch (Exception e) {
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_main, parent, false);
        // adContainer must be found before setupGrid runs, because buildItems shows the banner
        // into it.
        adContainer = view.findViewById(R.id.relative_ad_8);
        freeLayout = view.findViewById(R.id.freeview);

        siteGrid = view.findViewById(R.id.gv);
        setupGrid();
        return view;
    }

    /**
     * Builds one map per drawable id and pairs it with the name at the same index. The loop stops
     * at mainImages.length, so siteNames needs at least as many entries. Both hold 48 now. Each
     * call also shows a banner.
     */
    public void buildItems() {

        int[] mainImages = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am,
                R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab,
                R.drawable.ao, R.drawable.l, R.drawable.ap, R.drawable.al, R.drawable.m,
                R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak,
                R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5,
                R.drawable.ai, R.drawable.ac, R.drawable.a2, R.drawable.k, R.drawable.o,
                R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.q,
                R.drawable.q, R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8,
                R.drawable.a0, R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1,
                R.drawable.a6, R.drawable.a3, R.drawable.a4};

        // A fresh list is made on each call, so making the view again does not add a second copy
        // of every site.
        itemList = new ArrayList<>();
        for (int i = 0; i < mainImages.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("image", mainImages[i]);
            item.put("text", siteNames[i]);
            itemList.add(item);
        }
        // The banner loads every time the grid is rebuilt, not only after the interval check in
        // onResume.
        BannerAdManager.getInstance().showBanner(getContext(), adContainer);
    }

}
