// Stand-in for the Solo search SDK, which can't be had here: the news feed is a web search.
package com.solo.search;

import android.content.Context;
import android.content.Intent;

public class SoloSearch {

    public static void initialize(Context context, String appId) {
    }

    public static void launchNewsFeed(Context context) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
