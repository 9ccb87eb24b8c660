/*
 * Shows two theme preview pages in a pager, with controls to share, shuffle, search and apply the
 * theme. During onCreate, initData saves the share image and requests a remote JSON configuration.
 * Its four boolean flags decide whether Back and share load an interstitial ad and which options
 * the shuffle dialog gets; until a response sets them, they stay false. Apply first checks that a
 * specific launcher activity is installed: if so, it starts that launcher when needed, broadcasts
 * the apply after 500 ms and opens ApplySuccessActivity after 1000 ms; otherwise it shows a
 * download dialog. mIsShareLoadAd and mIsClickBackLoadAd are shared with the interstitial
 * listener, which uses them to choose which analytics event each ad callback reports.
 */
package com.elbelix.soyomob.oneworld;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.BannerListener;
import com.pingstart.adsdk.InterstitialListener;
import com.pingstart.adsdk.model.Ad;
import com.solo.search.SoloSearch;
import com.solo.theme.utils.AdjustUtils;
import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.DownloadDialog;
import com.solo.theme.view.MultiViewPager;
import com.solo.theme.view.ShareDialog;
import com.solo.theme.view.ShuffleDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    
    /**
     * initData appends the app's version code, so version 12 yields a URL ending in
     * "version_code=12".
     */
    public static String THEMEURL = "http://api1.theme-config.example/v0/theme/configuration?version_code=";
    private ImageView mShuffleBtn;
    private ImageView mSearchBtn;
    private Button mApplyBtn;
    private MultiViewPager mViewPager;
    private PreviewAdapter mPreviewAdapter;
    private LinearLayout mShareLayout;
    private ImageView mIndicator1View;
    private ImageView mIndicator2View;
    /**
     * Written only by applyTheme, which uses it to decide whether the launcher must be started.
     */
    private boolean isSoloRunning;
    private LinearLayout mApplyingLayout;
    private RequestQueue mRequestQueue;
    /**
     * These four flags are filled in order by the config response; if a key is missing, getBoolean
     * throws, so that flag and the ones read after it keep their earlier values.
     */
    private  boolean mBackShowInterstAd;
    private  boolean mShareInterstAd;
    private  boolean mShuffDialogAtTop;
    private  boolean mShuffDialogBackKeyVaild;
    private AdManager mAdManager;
    private AdManager mInterstitialAdManager;
    /**
     * Set when Back requests an interstitial, and cleared on resume, on a share request or once a
     * back-triggered ad loads.
     */
    private boolean mIsClickBackLoadAd;
    /**
     * Set by a share request and cleared only by a Back request, so it stays true after a share ad
     * loads; onAdOpened relies on it to attribute the ad.
     */
    private boolean mIsShareLoadAd;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // initData must run before the activity can be destroyed, because it creates the request
        // queue that onDestroy stops.
        initData();
        initView();
        loadBannerAd();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Adjust.onResume();
        // A Back-requested ad that loads after the activity returns to the foreground is therefore
        // not counted by the Back branches of onAdLoaded and onAdError.
        mIsClickBackLoadAd = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Hides the progress overlay that applyTheme shows, so it is not left visible if the user
        // comes back before the delayed finish.
        if (mApplyingLayout.getVisibility() == View.VISIBLE) {
            mApplyingLayout.setVisibility(View.GONE);
        }
        
        Adjust.onPause();
    }

    /**
     * The banner AdManager and the most recent interstitial one are destroyed; loadInterstitialAd
     * destroys each earlier interstitial one before replacing it.
     */
    @Override
    protected void onDestroy() {
        if (mAdManager != null) {
            mAdManager.destroy(); 
        }
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.destroy();
        }
        // Stops the queue's dispatchers, so the config request is not processed after the activity
        // is gone.
        mRequestQueue.stop();
        
        super.onDestroy();
    }

    private void initView() {
        
        mShareLayout = (LinearLayout)findViewById(R.id.theme_share_layout);
        mViewPager = (MultiViewPager)findViewById(R.id.preview_pager);
        mApplyBtn = (Button)findViewById(R.id.theme_apply_btn);
        mApplyingLayout = (LinearLayout)findViewById(R.id.applying_progress_layout);
        mIndicator1View = (ImageView)findViewById(R.id.indicator_first);
        mIndicator2View = (ImageView)findViewById(R.id.indicator_second);
        mShuffleBtn = (ImageView)findViewById(R.id.shuffle_button);
        mSearchBtn = (ImageView)findViewById(R.id.home_search);
        
        if (!"true".equals("true")) {
            mShuffleBtn.setVisibility(View.INVISIBLE);
            mSearchBtn.setVisibility(View.INVISIBLE);
        }

        mPreviewAdapter = new PreviewAdapter();    
        mViewPager.setAdapter(mPreviewAdapter);
    
        mShareLayout.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        mShuffleBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        
        ThemeUtils.animateShuffleView(MainActivity.this, mShuffleBtn, "shuffle_button");
        ThemeUtils.animateShuffleView(MainActivity.this, mSearchBtn, "home_search_button");
        
        // Only two indicator views exist: position 0 lights the first and any other position
        // lights the second, which matches the two entries in PREVIEWS.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Both are reset first so that exactly one indicator shows as selected.
                mIndicator1View.setImageResource(R.drawable.theme_indicator_unselected);
                mIndicator2View.setImageResource(R.drawable.theme_indicator_unselected);
                if (position == 0) {
                    mIndicator1View.setImageResource(R.drawable.theme_indicator_selected);
                } else {
                    mIndicator2View.setImageResource(R.drawable.theme_indicator_selected);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        ThemeUtils.saveShareImageToSDCard(this);
        mRequestQueue = Volley.newRequestQueue(this);
        String url =  THEMEURL+ThemeUtils.getVersionCode(this, getPackageName()); 
        // With a null request body, this constructor issues a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reads happen in this order, so a missing "shuffle_dialog_at_top" leaves both
                    // shuffle flags unchanged while the two ad flags are already set.
                    mBackShowInterstAd = response.getBoolean("back_show_interstitial_ad");
                    mShareInterstAd = response.getBoolean("share_show_interstitial_ad");
                    mShuffDialogAtTop = response.getBoolean("shuffle_dialog_at_top");
                    mShuffDialogBackKeyVaild = response.getBoolean("shuffle_dialog_back_key_valid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // On failure every flag keeps its default of false, so neither Back nor share requests
            // an ad, and the shuffle dialog gets false for both options.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        
        mRequestQueue.add(jsonObjectRequest);
    }
    
    private void loadBannerAd() {
        // The banner and interstitial managers are built with the same two integer arguments.
        mAdManager = new AdManager(this,Integer.parseInt("1286"),Integer.parseInt("1624"));
        mAdManager.setListener(new BannerListener() {
            @Override
            public void onAdOpened() {
            }
            
            @Override
            public void onAdLoaded(Ad ad) {
                // The banner view is added to the top banner layout only after the ad reports
                // loaded, so the layout stays empty when loading fails.
                LinearLayout mTopBannerLayout = (LinearLayout)findViewById(R.id.theme_top_banner);
                mTopBannerLayout.addView(mAdManager.getBannerView());  
            }
            
            @Override
            public void onAdError() {
            }
            
            @Override
            public void onAdClicked() {
            }
        });
        mAdManager.loadAd();
    }
    
    /**
     * A new AdManager replaces the earlier interstitial one, which is destroyed; the banner one in
     * mAdManager is left alone.
     */
    private void loadInterstitialAd() {
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.destroy();
        }
        // Each call starts a fresh load, so pressing Back or share repeatedly requests a new ad
        // every time.
        mInterstitialAdManager = new AdManager(this, Integer.parseInt("1286"), Integer.parseInt("1624"));
        mInterstitialAdManager.setListener(new InterstitialListener() {
            
            @Override
            public void onAdOpened() {
                // Each load is requested by share or by Back, so an ad that share did not request
                // came from Back.
                if (mIsShareLoadAd) {
                    AdjustUtils.trackEvent("74ngz6");
                } else {
                    AdjustUtils.trackEvent("s67hv4");
                }
                
            }
            
            @Override
            public void onAdLoaded(Ad ad) {
                //show interstitial ad
                mInterstitialAdManager.showInterstitial();
                // The Back load is reported once and its flag cleared; the share flag is left set,
                // so a later load with no new request is reported as a share load again.
                if (mIsClickBackLoadAd) {
                    AdjustUtils.trackEvent("olgkjq");
                    mIsClickBackLoadAd = false;
                }
                if (mIsShareLoadAd) {
                    AdjustUtils.trackEvent("h46ph3");
                }
                
            }
            
            @Override
            public void onAdError() {
                // Both sources report the same event, and neither does once the Back flag has been
                // cleared by onResume.
                if (mIsShareLoadAd) {
                    AdjustUtils.trackEvent("svmnvu");
                }
                if (mIsClickBackLoadAd) {
                    AdjustUtils.trackEvent("svmnvu");
                }
                
            }
            
            @Override
            public void onAdClosed() {
            }
            
            @Override
            public void onAdClicked() {
            }
        });
        mInterstitialAdManager.loadAd();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_share_layout:
                // The ad load starts before the dialog is shown, and the share dialog appears
                // whether or not an ad is requested.
                if (mShareInterstAd && "true".equals("true")) {
                    mIsShareLoadAd = true;
                    // Clears the Back flag so the listener attributes this load only to share.
                    mIsClickBackLoadAd = false;
                    loadInterstitialAd();
                }
                ShareDialog shareDialog = new ShareDialog(this);   
                shareDialog.show();
                break;
                
            case R.id.shuffle_button:
                // Passes the two remotely configured shuffle flags, which are false if the config
                // has not arrived.
                ShuffleDialog dialog = new ShuffleDialog(this, mShuffDialogAtTop, mShuffDialogBackKeyVaild);
                dialog.show();
                break;
                
            case R.id.home_search:
                SoloSearch.launchNewsFeed(this);
                break;
                
            case R.id.theme_apply_btn:
                // Applying needs the launcher activity checked by installedSoloLauncher; without
                // it, the user is offered a download instead.
                if (installedSoloLauncher()) {
                    applyTheme();
                } else {
                    DownloadDialog downloadDialog = new DownloadDialog(this);
                    downloadDialog.show();
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check means holding Back requests only one ad. Because super is still
        // called, the default Back handling runs right after the request.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
             if (mBackShowInterstAd) {
                 mIsClickBackLoadAd = true;
                 mIsShareLoadAd = false;
                 loadInterstitialAd();
             }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    private void applyTheme() {
        mApplyingLayout.setVisibility(View.VISIBLE);
        ThemeUtils.inactiveApplyThemeFlag(this);
        isSoloRunning = ThemeUtils.isSoloLauncherRunning(this);
        if (!isSoloRunning) {
            ThemeUtils.startSoloLauncher(this);
        }
        // The Handler is created on the main thread, so both runnables run there. The 500 ms
        // broadcast always fires before the 1000 ms step that finishes this activity.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
           @Override
            public void run() {             
               ThemeUtils.sendApplyThemeBroadcast(MainActivity.this,getPackageName(), getResources().getString(R.string.app_name));
           }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, ApplySuccessActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    private boolean installedSoloLauncher() {
        Intent intent = new Intent();
        PackageManager pm = getPackageManager();
        // An explicit component is used, so a non-empty query result means that exact activity is
        // installed and resolvable.
        intent.setClassName("home.solo.launcher.free", "home.solo.launcher.free.Launcher");
        return pm.queryIntentActivities(intent, 0).size() > 0;
    }
    
    private class PreviewAdapter extends PagerAdapter {
        
        /**
         * The length of this array sets the page count; the indicator logic in initView assumes
         * there are two pages.
         */
        private final int[] PREVIEWS = new int[]{
                R.drawable.theme_preview1,
                R.drawable.theme_preview2,
                
        };
        /**
         * Screen height in pixels, read once in the constructor and used to size every page.
         */
        private int mHeight;
        private List<View> mViews;
        
        public PreviewAdapter() {
            mViews = new ArrayList<View>();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mHeight = dm.heightPixels;
        }
        
        @Override
        public int getCount() {
            return PREVIEWS.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up by position in mViews, the list to which instantiateItem appends
            // each page it creates.
            container.removeView(mViews.get(position));            
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View rootView = LayoutInflater.from(MainActivity.this).inflate(R.layout.theme_preview_item, null);
            ImageView image = (ImageView)rootView.findViewById(R.id.page_item_img);
            FrameLayout pageLayout = (FrameLayout)rootView.findViewById(R.id.page_layout);

            image.setImageResource(PREVIEWS[position]);
            ViewGroup.LayoutParams layoutParams = pageLayout.getLayoutParams();
            // The page is sized from screen height alone: at 1920 px it is 1440 tall and 792 wide
            // (1920 × 0.75 × 0.55).
            layoutParams.height = (int) (mHeight * 0.75);
            layoutParams.width = (int) (mHeight * 0.75 * 0.55);
            
            pageLayout.setLayoutParams(layoutParams);
            
            image.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ThemePreviewActivity.class);
                    // The page position goes to ThemePreviewActivity as the "index" extra.
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });
            mViews.add(rootView);
            container.addView(rootView);
            return rootView;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself as the page key, so an identity
            // comparison matches a view to its key.
            return view == object;
        }
        
    }
}
