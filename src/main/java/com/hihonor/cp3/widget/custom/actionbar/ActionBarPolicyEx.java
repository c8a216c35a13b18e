/*
 * Answers action bar sizing questions from a context. Each get call builds a new instance that
 * records the screen width at that moment, and the tab height is read from the theme's
 * actionBarSize each time it is asked for. Two static flags record, once per process, whether the
 * adapter's ActionBarEx class and the platform's internal ActionBarPolicy class can be loaded.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import com.hihonor.flavor.systemadapter.SystemInterface;

/**
 * ActionBar 策略扩展
 */

final class ActionBarPolicyEx {
    private static final int HALF_DIVIDE = 2;

    private static final String TAG = "ActionBarPolicyEx";
    /**
     * 是否支持 ActionBarPolicy类
     */
    public static final boolean IS_SUPPORT;
    /**
     * 是否为Magic3.0版本
     */
    public static final boolean MAGIC_VERSION_30;

    static {
        // Both checks catch NoClassDefFoundError as well as exceptions, so a missing class only
        // sets its flag to false and does not fail class initialization.
        Class clz = null;
        try {
            clz = Class.forName(SystemInterface.getAdapter().getClassNameConstant().getActionBarEx());
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "ActionBarEx not find. error msg: no class ");
        } catch (Exception e) {
            Log.e(TAG, "ActionBarEx not find.");
        }
        MAGIC_VERSION_30 = clz != null;

        clz = null;
        try {
            clz = Class.forName("com.android.internal.view.ActionBarPolicy");
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "ActionBarPolicy not find. no class error ");
        } catch (Exception e) {
            Log.e(TAG, "ActionBarPolicy not find.");
        }
        IS_SUPPORT = clz != null;
    }

    /**
     * Context 上下文
     */
    private Context mContext;
    /**
     * 屏幕宽度像素
     */
    private int mWidthPixel = 0;
    /**
     * ActionBar 高度
     */
    private int mActionBarHeight = 0;

    /**
     * context must be non-null here; the width is read once and is not refreshed if the display
     * changes later.
     */
    private ActionBarPolicyEx(Context context) {
        mContext = context;
        mWidthPixel = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取ActionBarPolicyEx 对象
     *
     * @param context 上下文
     * @return ActionBarPolicyEx
     */
    public static ActionBarPolicyEx get(Context context) {
        return new ActionBarPolicyEx(context);
    }

    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        // If actionBarSize does not resolve, the previously cached height is returned, which is 0
        // on a new instance.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int px = TypedValue.complexToDimensionPixelSize(tv.data, mContext.getResources().getDisplayMetrics());
            mActionBarHeight = px;
        }
        return mActionBarHeight;
    }

    /**
     * 在targetSdkVersion =14 之前 返回true
     *
     * @return 是否默认启用Home按钮
     */
    public boolean enableHomeButtonByDefault() {
        return mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 获取页签容器的宽
     *
     * @return 宽
     */
    public int getStackedTabMaxWidth() {
        // Integer half of the recorded width: 1080 px gives 540, and 1081 px also gives 540.
        return mWidthPixel / HALF_DIVIDE;
    }

    public int getTabContainerHeight() {
        return getActionBarHeight();
    }
}
