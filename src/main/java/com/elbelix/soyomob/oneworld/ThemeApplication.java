/*
 * At process start, the application stores itself for getInstance, starts Adjust with verbose
 * logging in the production environment, and then initializes SoloSearch with its app id.
 */
package com.elbelix.soyomob.oneworld;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.solo.search.SoloSearch;

public class ThemeApplication extends Application{
    private static final String SSEARCH_APPID = "YOUR_SOLO_SEARCH_APP_ID";
    private static ThemeApplication sInstance = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initializeAdjustSDK();
        SoloSearch.initialize(this, SSEARCH_APPID);
    }
    
    /**
     * Returns null until onCreate has run.
     */
    public static synchronized ThemeApplication getInstance() {
        return sInstance;
    }
    
    private void initializeAdjustSDK() {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

}
