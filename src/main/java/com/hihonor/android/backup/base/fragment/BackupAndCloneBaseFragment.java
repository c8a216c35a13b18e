/*
 * Base fragment that opts into the options menu and stores the hosting activity in the public
 * activity field during onCreate, so subclasses can use it afterwards.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public class BackupAndCloneBaseFragment extends Fragment {
    public Activity activity;

    public void bindActivity() {
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        bindActivity();
    }
}
