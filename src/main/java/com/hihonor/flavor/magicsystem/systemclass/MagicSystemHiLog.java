/*
 * Sends authenticated log lines through the framework HiLog. It returns -1 until a label (type and
 * domain) and app parameters (model name and keyword) are both set. The label can be reset at any
 * time, but the app parameters are taken only once.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogLabel;
import com.hihonor.flavor.systemadapter.classadapter.IHiLog;

public class MagicSystemHiLog implements IHiLog {
    private String mModelName;
    private String mKeyword;
    private int mType = -1;
    private int mDomain = -1;

    @Override
    public int authPrintf(String tag, String level, String func, String format, Object... values) {
        // A negative type or domain counts as unset, so initHiLogLabel(-1, 0) keeps every call
        // refused.
        if (mType < 0 || mDomain < 0 || mModelName == null || mKeyword == null) {
            return -1;
        }
        return HiLog.authPrintf(new HiLogLabel(mType, mDomain, tag), mModelName, mKeyword, level,
                func, format, values);
    }

    @Override
    public void initAppParams(String modelName, String keyword) {
        // Once either value is non-null, both are locked, and a later call cannot fill in the one
        // left null.
        if (mModelName == null && mKeyword == null) {
            mModelName = modelName;
            mKeyword = keyword;
        }
    }

    @Override
    public void initHiLogLabel(int type, int domain) {
        mType = type;
        mDomain = domain;
    }
}
