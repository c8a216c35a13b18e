/*
 * Picks one widget factory for the whole process and exposes static entry points that hand widget
 * creation to it. The static initializer checks the system adapter's class names and build flags
 * once, stores the results in the IS_MAGIC flags, and then loads a builder class by name. That
 * class's own static block calls registerBuilder, which fills the shared builder field. Every
 * create and theme method goes through getBuilder, so each one fails with NullPointerException if
 * no builder class registered. The layout and xml lookups build a resource name from a class name,
 * and they skip that lookup when the Magic 3.0 flag is set.
 */
package com.hihonor.cp3.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;
import com.hihonor.flavor.systemadapter.ISystemInterfaceAdapter;
import com.hihonor.flavor.systemadapter.SystemInterface;

/**
 * Widget构造者
 */
public class WidgetBuilder {
    /**
     * Computed once in the static block and never changed afterwards; each isMagic accessor just
     * returns one of these.
     */
    private static final boolean IS_MAGIC30;
    private static final boolean IS_MAGIC40;
    private static final boolean IS_MAGIC50;
    private static final boolean IS_MAGIC70;
    private static final boolean IS_MAGIC305;

    /**
     * Single process-wide factory, null until a builder class registers itself; registerBuilder
     * overwrites it, so the last registration wins.
     */
    private static Builder builder;

    static {
        boolean isM30;
        ISystemInterfaceAdapter systemInterfaceAdapter = SystemInterface.getAdapter();
        // The Magic 3.0 path needs all four system widget classes to be loadable; an empty or
        // missing class name makes isClassSupport return false, and the && chain stops there.
        if (isClassSupport(systemInterfaceAdapter.getClassNameConstant().getTimeAxisWidget()) && isClassSupport(
                systemInterfaceAdapter.getClassNameConstant().getWallpaperManagerEx()) && isClassSupport(
                systemInterfaceAdapter.getClassNameConstant().getActionBarEx()) && isClassSupport(
                systemInterfaceAdapter.getClassNameConstant().getSubTabWidget())) {
            isM30 = true;
        } else {
            isM30 = false;
        }
        IS_MAGIC30 = isM30;
        // 是否支持SearchView
        IS_MAGIC305 = isClassSupport(systemInterfaceAdapter.getClassNameConstant().getSearchView());
        // isSupportBuild is checked first, so getBuild() is only consulted when the build class
        // can be loaded; the 4.0 flag also needs the immersion style class.
        IS_MAGIC40 = isSupportBuild() && systemInterfaceAdapter.getBuild().isUi40() && isClassSupport(
                systemInterfaceAdapter.getClassNameConstant().getImmersionStyle());
        IS_MAGIC50 = isSupportBuild() && systemInterfaceAdapter.getBuild().isUi50();
        IS_MAGIC70 = isSupportBuild() && systemInterfaceAdapter.getBuild().isUi70();
        // 加载类时其静态块会注册对应的Builder
        if (isM30) {
            // Class.forName initializes the named class and runs its static block, which registers
            // a builder; DefaultBuilder is tried only when BuilderCustom cannot be loaded, and the
            // return values only choose the branch.
            isClassSupport("com.hihonor.cp3.widget.hn.BuilderHw");
        } else if (!isClassSupport("com.hihonor.cp3.widget.custom.BuilderCustom")) {
            isClassSupport("com.hihonor.cp3.widget.hn.DefaultBuilder");
        }
    }

    private WidgetBuilder() {
    }

    /**
     * 创建一个对话框实例
     *
     * @param context 上下文
     * @return 对话框接口对象
     */
    public static HwDialogInterface createDialog(Context context) {
        return getBuilder().createDialog(context);
    }

    /**
     * 创建一个进度对话框
     *
     * @param context 上下文
     * @return 进度对话框接口
     */
    public static HwProgressDialogInterface createProgressDialog(Context context) {
        return getBuilder().createProgressDialog(context);
    }

    /**
     * 创建一个二级页签接口
     *
     * @param layoutId 布局id
     * @param activity 调用的activity
     * @param pager    二级页签对应的ViewPager
     * @return 二级页签接口
     */
    public static SubTabWidgetInterface createSubTabWidget(int layoutId, Activity activity, ViewPager pager) {
        return getBuilder().createSubTabWidget(layoutId, activity, pager);
    }

    /**
     * 创建一个时间轴接口对象
     *
     * @param view 时间轴视图
     * @return 时间轴接口对象
     */
    public static TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        return getBuilder().createTimeAxisWidget(view);
    }

    /**
     * 获取ActionBarEx
     *
     * @return ActionBarEx
     */
    public static ActionBarExUtilInterface getActionBarUtil() {
        return getBuilder().getActionBarUtil();
    }

    /**
     * Shared gate for all factory calls: it throws NullPointerException rather than returning null
     * when no builder was ever registered.
     */
    private static Builder getBuilder() {
        if (builder == null) {
            throw new NullPointerException("widget builder is null");
        }

        return builder;
    }

    /**
     * 获取magic style
     *
     * @param context 上下文
     * @return 风格
     */
    public static int getCp3MagicTheme(Context context) {
        return getBuilder().getMagicTheme(context);
    }

    /**
     * 获取布局id
     *
     * @param context      上下文
     * @param className    实现类名字（采用全路径）
     * @param defaultLayId 默认布局id
     * @return 布局xml ID
     */
    public static int getExactLayoutId(Context context, String className, int defaultLayId) {
        // With Magic 3.0 the caller's default layout is returned unchanged and no resource lookup
        // happens.
        if (IS_MAGIC30) {
            return defaultLayId;
        }
        if (context != null && className != null) {
            // Takes the simple class name after the last dot: "com.x.ui.MyDialog" gives index 9
            // and the layout name "cp3_MyDialog"; a name with no dot gives index 0 and is used
            // whole.
            int index = className.lastIndexOf(".") + 1;
            if (index > className.length()) {
                return 0;
            }
            String layoutName = "cp3_" + className.substring(index);
            // getIdentifier returns 0 when the host package has no layout of that name, so 0 means
            // not found, the same as for a null context or class name.
            return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        }
        return 0;
    }

    /**
     * 获取xml id
     *
     * @param context       上下文
     * @param className     实现类名字（采用全路径）
     * @param defaultXmlRes 默认xml, 默认类调用
     * @return xml id
     */
    public static int getExactXmlId(Context context, String className, int defaultXmlRes) {
        // Unlike getExactLayoutId, a null class name or the Magic 3.0 case falls back to the
        // caller's default resource instead of 0.
        if (className == null) {
            return defaultXmlRes;
        }

        if (IS_MAGIC30) {
            return defaultXmlRes;
        }

        int index = className.lastIndexOf(".") + 1;
        if (index > className.length()) {
            return defaultXmlRes;
        }

        String xmlName = "cp3_" + className.substring(index);

        // With a context, the lookup result is returned as is, so a missing cp3_ xml resource
        // yields 0 rather than defaultXmlRes; the default is used only when context is null.
        if (context != null) {
            return context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
        }
        return defaultXmlRes;
    }

    /**
     * 判断类是否支持
     *
     * @param className 类名
     * @return true class is support<br> false class is not support
     */
    private static boolean isClassSupport(String className) {
        // Null or empty names count as unsupported without any load attempt; only
        // ClassNotFoundException is caught and logged, and a successful forName also initializes
        // the class.
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        Class lazyClazz = null;
        try {
            lazyClazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("WidgetBuilder", "isClassSupport");
        }
        return lazyClazz != null;
    }

    /**
     * Magic体验版本
     *
     * @return true Magic体验版本
     */
    public static boolean isMagic30() {
        return IS_MAGIC30;
    }

    /**
     * 是否支持SearchView
     *
     * @return true:支持SearchView
     */
    public static boolean isMagic305() {
        return IS_MAGIC305;
    }

    /**
     * ui4.0
     *
     * @return ui4.0
     */
    public static boolean isMagic40() {
        return IS_MAGIC40;
    }

    /**
     * ui5.0
     *
     * @return ui5.0
     */
    public static boolean isMagic50() {
        return IS_MAGIC50;
    }

    /**
     * ui7.0
     *
     * @return ui7.0
     */
    public static boolean isMagic70() {
        return IS_MAGIC70;
    }

    /**
     * Guards every getBuild() use in the static block by checking that the adapter's build class
     * name resolves to a loadable class.
     */
    private static boolean isSupportBuild() {
        return isClassSupport(SystemInterface.getAdapter().getClassNameConstant().getBuild());
    }

    /**
     * 是否存在cp3_Theme_Magic风格
     *
     * @param context 上下文
     * @return true support <br>false not support
     */
    public static boolean marketVersion(Context context) {
        if (context == null) {
            return false;
        }
        // Looks the style up by name in the calling app's own package; getIdentifier gives 0 when
        // it is absent, so any positive id means the style exists.
        int id = context.getResources().getIdentifier("cp3_Theme_Magic", "style", context.getPackageName());
        return id > 0;
    }

    /**
     * 注册Builder构造
     *
     * @param builderNew builder
     */
    public static void registerBuilder(Builder builderNew) {
        // Replaces any earlier builder without synchronization; builder classes call this from
        // their static initializer.
        builder = builderNew;
    }

    /**
     * 构造接口
     */
    public interface Builder {
        /**
         * 创建一个对话框实例
         *
         * @param context 上下文
         * @return 对话框接口对象
         */
        HwDialogInterface createDialog(Context context);

        /**
         * 创建一个进度对话框
         *
         * @param context 上下文
         * @return 进度对话框接口
         */
        HwProgressDialogInterface createProgressDialog(Context context);

        /**
         * 创建一个二级页签接口
         *
         * @param layoutId 布局id
         * @param activity 调用的activity
         * @param pager    二级页签对应的ViewPager
         * @return 二级页签接口
         */
        SubTabWidgetInterface createSubTabWidget(int layoutId, Activity activity, ViewPager pager);

        /**
         * 创建一个时间轴接口对象
         *
         * @param view 时间轴视图
         * @return 时间轴接口对象
         */
        TimeAxisWidgetInterface createTimeAxisWidget(View view);

        /**
         * 获取ActionBarEx
         *
         * @return ActionBarEx
         */
        ActionBarExUtilInterface getActionBarUtil();

        /**
         * 获取magic style
         *
         * @param context 上下文
         * @return 风格
         */
        int getMagicTheme(Context context);
    }
}
