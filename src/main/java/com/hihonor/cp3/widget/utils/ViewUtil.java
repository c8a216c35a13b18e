/*
 * Null-tolerant lookups for views, fragments, children, inflated layouts and layout params. Each
 * method returns null, or does nothing, when its container argument is null. Otherwise it
 * delegates to the platform call and casts the result unchecked to the type the caller assigns it
 * to, so a wrong type shows up as a ClassCastException at the call site.
 */
package com.hihonor.cp3.widget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Find view util.
 */
public final class ViewUtil {
    private ViewUtil() { }

    public static <T extends View> T findViewById(Activity activity, int viewId) {
        T view = null;
        if (activity != null) {
            view = activity.findViewById(viewId);
        }
        return view;
    }

    public static <T extends View> T findViewById(View rootView, int viewId) {
        T view = null;
        if (rootView != null) {
            view = rootView.findViewById(viewId);
        }
        return view;
    }

    public static <T extends View> T findViewById(Dialog dialog, int viewId) {
        T view = null;
        if (dialog != null) {
            view = dialog.findViewById(viewId);
        }
        return view;
    }

    /**
     * Works with the framework android.app FragmentManager, not the AndroidX one.
     */
    public static <T extends Fragment> T findFragmentById(FragmentManager fm, int id) {
        T fragment = null;
        if (fm != null) {
            fragment = (T)fm.findFragmentById(id);
        }
        return fragment;
    }

    public static <T extends Fragment> T findFragmentByTag(FragmentManager fm, String tag) {
        T fragment = null;
        if (fm != null) {
            fragment = (T)fm.findFragmentByTag(tag);
        }
        return fragment;
    }

    public static <T extends View> T getChildAt(ViewPager viewPager, int index) {
        T view = null;
        if (viewPager != null) {
            view = (T)viewPager.getChildAt(index);
        }
        return view;
    }

    /**
     * AbsListView holds views only for visible rows, so index counts from the first visible
     * position, and an index outside the child range gives null.
     */
    public static <T extends View> T getChildAt(AbsListView listView, int index) {
        T view = null;
        if (listView != null) {
            view = (T)listView.getChildAt(index);
        }
        return view;
    }

    public static <T extends View> T getChildAt(LinearLayout linearLayout, int index) {
        T view = null;
        if (linearLayout != null) {
            view = (T)linearLayout.getChildAt(index);
        }
        return view;
    }

    public static <T extends View> T findViewInflateById(LayoutInflater inflater, int resId) {
        T view = null;
        if (inflater != null) {
            // With a null root the inflated view is not attached anywhere and its layout_
            // attributes are not turned into LayoutParams, so callers set params themselves, for
            // example through setLayoutParams below.
            view = (T)inflater.inflate(resId, null);
        }
        return view;
    }

    public static void setLayoutParams(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    public static <T extends ViewGroup.LayoutParams> T getLayoutParams(View view) {
        T params = null;
        if (view != null) {
            params = (T)view.getLayoutParams();
        }
        return params;
    }
}
