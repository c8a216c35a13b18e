package com.hihonor.hianalytics.v2;

import com.hihonor.hianalytics.process.HiAnalyticsManager;

/**
 * Stand-in for the analytics SDK's global entry: a report asks every instance to report.
 */
public class HiAnalytics {
    public static void onReport() {
        HiAnalyticsManager.reportAll();
    }
}
