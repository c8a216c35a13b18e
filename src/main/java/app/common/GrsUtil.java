package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApi;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.hianalytics.v2.HiAnalytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config.DefaultUrls;
import app.utils.GrsConstants;
import app.log.BackupLog;
import app.report.BdReportUtils;

public class GrsUtil {
    private static final String TAG = "GrsUtil";
    public static final String productName = GrsConstants.getProductName();
    public static final String productCode = GrsConstants.getProductCode();
    /**
     * The key is serviceName followed by serviceKey, so "com.hihonor.cloud.hianalytics" with
     * "ROOT" is stored under "com.hihonor.cloud.hianalyticsROOT", the key getHiAnalyticsUrl reads.
     * The map is concurrent because the request thread writes to it while callers read.
     */
    public static Map<String, String> grsUrlCache = new ConcurrentHashMap<>();

    public static Map getGrsUrlCache() {
        return grsUrlCache;
    }

    /**
     * Get the Uri of the report server from the grs server.
     *
     * @param context the context of application
     * @return the report address of bi. If no parsing is successful, the default address is returned.
     */
    public static String getHiAnalyticsUrl(Context context) {
        if (context == null) {
            BackupLog.logWarn(TAG, "getHiAnalyticsUrlFromGrsServer:context is null, use default url.");
            return DefaultUrls.HIANALYTICS_URL;
        }
        String curGrsUrl = grsUrlCache.get("com.hihonor.cloud.hianalyticsROOT");
        if (TextUtils.isEmpty(curGrsUrl)) {
            BackupLog.logWarn(TAG, "getHiAnalyticsUrlFromGrsServer:url from grs server is null, use default url.");
            curGrsUrl = DefaultUrls.HIANALYTICS_URL;
        }
        return curGrsUrl;
    }

    /**
     * Refresh the obtained URL of the grs server.
     *
     * @param context Application context
     * @param isReportBi Whether to report BI after the URL request ends.
     */
    public static void refreshGrsUrl(Context context, boolean isReportBi) {
        if (context == null) {
            return;
        }
        // No request is started when offline, and the cache keeps its previous value.
        if (CommonUtil.isNetworkConnected(context)) {
            GrsRequestTask task = new GrsRequestTask(context, "hwbackup", "CN",
                    "com.hihonor.cloud.hianalytics", "ROOT");
            // Whether reporting is required once the URL request ends.
            task.setReportEnabled(isReportBi);
            // synGetGrsUrl blocks, so the request runs on its own thread, and each call starts a
            // new one.
            Thread thread = new Thread(task, "GrsRequestThread");
            thread.start();
        }
    }

    /**
     * Start the class of the thread to parse the url.
     */
    public static class GrsRequestTask implements Runnable {
        public String appName = null;
        public String issueCountry = null;
        public String serviceName = null;
        public String serviceKey = null;
        public Context context;
        public boolean reportEnabled;

        public GrsRequestTask(Context context, String productName, String issueCountry, String key, String rootKey) {
            this.context = context;
            this.appName = productName;
            this.issueCountry = issueCountry;
            this.serviceName = key;
            this.serviceKey = rootKey;
        }

        /**
         * Set whether to report BI at the end of the url request.
         *
         * @param reportEnabled Specify whether to report bi after url parsing ends.
         */
        public void setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
        }

        @Override
        public void run() {
            String curGrsUrl;
            GrsBaseInfo info = new GrsBaseInfo();
            info.setAppName(appName);
            info.setIssueCountry(issueCountry);
            GrsApi.grsSdkInit(context, info);
            BackupLog.logInfoArgs(TAG, "begin grs request, serviceName = ", serviceName, " serviceKey = ", serviceKey);
            curGrsUrl = GrsApi.synGetGrsUrl(serviceName, serviceKey);
            BackupLog.logInfoArgs(TAG, "end grs request, serviceName = ", serviceName, " serviceKey = "
                    , serviceKey, " url =", curGrsUrl);
            // An empty answer leaves any cached URL in place, so getHiAnalyticsUrl keeps the last
            // good value or the default.
            if (!TextUtils.isEmpty(curGrsUrl)) {
                StringBuilder urlKey = new StringBuilder();
                urlKey.append(serviceName).append(serviceKey);
                grsUrlCache.put(urlKey.toString(), curGrsUrl);
            }
            // Analytics is reset after the lookup so it can pick up the new URL; after that,
            // either an immediate report or a server report is sent.
            BdReportUtils.resetHiAnalytics(context);
            if (reportEnabled && BdReportUtils.isBiEnabled()) {
                HiAnalytics.onReport();
            } else {
                BdReportUtils.reportToServer(context);
            }
        }
    }

    /**
     * Records whether GRS requests still wait for the user's agreement.
     */
    public static void saveAgreementFlag(Context context, boolean isWaiting) {
        if (context != null) {
            context.getSharedPreferences("grs_config", Context.MODE_PRIVATE).edit()
                    .putBoolean("agreement_flag", isWaiting).apply();
        }
    }
}
