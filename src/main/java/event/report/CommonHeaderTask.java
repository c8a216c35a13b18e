/*
 * Report task that builds an extended common header from two maps when it is constructed and
 * stores that header's hash as headerKey. On execute it saves the header text into the "common_nc"
 * preferences under that hash, if no entry exists yet, and then runs the base task.
 */
package event.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import util.HashUtils;
import util.PreferenceUtils;

public class CommonHeaderTask extends BaseReportTask {

    public String commonHeaderEx;

    public CommonHeaderTask(String param, String param2, String param3, String param4,
        Context context, Map<String, String> map1,
        Map<String, String> map2) throws JSONException {
        super(param, param2, param3, param4, context);
        // Only a non-empty header is hashed; an empty one leaves headerKey as the base constructor
        // set it.
        commonHeaderEx = ReportHeaderUtils.buildHeaderEx(map1, map2);
        if (!TextUtils.isEmpty(commonHeaderEx)) {
            this.headerKey = HashUtils.hash(commonHeaderEx);
        } else {
            ReportLog.warn("IMEventReportTaskEx", "commonHeaderExStr is empty!");
        }
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(this.headerKey)) {
            SharedPreferences preferences = PreferenceUtils.getPreferences("common_nc");
            if (preferences != null) {
                Set<String> keySets = preferences.getAll().keySet();
                // Entries are keyed by hash, so identical headers are stored once and an existing
                // entry is never overwritten.
                if (!keySets.contains(this.headerKey)) {
                    PreferenceUtils.putString("common_nc", this.headerKey, commonHeaderEx);
                }
            }
        }
        // Runs whether or not the header was stored.
        super.execute();
    }
}
