/*
 * Builds the China-style welcome page. Its cancel and agree buttons pass clicks on to the parent
 * fragment's ViewListener, and a declaration text view shows the usage terms. On TV builds the
 * text is plain, formatted by buildPrivacyText. Elsewhere buildUseDeclaration returns text with
 * clickable PermissionClickSpans over the permission phrases, and SpanLinkMovementMethod makes
 * those spans respond to taps. When a screen reader is active in the China version, tapping
 * anywhere in the text opens the permission dialog as well.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Fragment;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zennetia.DbankChecker;

import com.hihonor.android.backup.base.widget.SpanLinkMovementMethod;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtil;

import app.permission.PermissionClickSpan;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.ui.UiUtil;
import app.ui.ViewListener;
import app.ui.ViewUtil2;

/**
 * Welcome Fragment
 */
public class WelcomeFragment extends Fragment {
    public PermissionClickSpan clickableSpan;

    public WelcomeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an inflater the fragment has no view.
        if (inflater == null) {
            return null;
        }
        View rootView = inflater.inflate(LayoutRes.fragment_welcome_china, null);
        HwButton cancelButton = ViewUtil2.findViewById(rootView, IdRes.cancel_button);
        HwButton agreeButton = ViewUtil2.findViewById(rootView, IdRes.agree_button);
        setButtonListeners(cancelButton, agreeButton);

        HwTextView declarationView = ViewUtil2.findViewById(rootView, IdRes.use_declaration_text_view);
        // Only non-TV builds set the movement method; without it, the spans from
        // buildUseDeclaration would not react to taps.
        if (UiUtil.isTvBuild()) {
            declarationView.setText(buildPrivacyText(rootView));
        } else {
            SpanLinkMovementMethod method = new SpanLinkMovementMethod();
            declarationView.setMovementMethod(method);
            declarationView.setText(buildUseDeclaration());
        }

        // add for TalkBack, open a dialog for internet permission statement if enabled TalkBack
        if (CommonUtil.isScreenReaderActive(getContext()) && DbankChecker.isChinaVersion()) {
            declarationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionClickSpan.showPermissionDialog(WelcomeFragment.this.getContext());
                }
            });
        }

        ContextWrapper context = getActivity();
        // TV mode is checked separately from the TV build flag above, and the layout is adjusted
        // only while an activity is attached.
        if (context != null && UiUtil.isTvMode(getActivity())) {
            UiUtil.adjustButtonLayout(context.getApplicationContext(), rootView, IdRes.button_layout, IdRes.cancel_button, IdRes.agree_button);
        }
        return rootView;
    }

    public final void setButtonListeners(final HwButton cancelButton, HwButton agreeButton) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is looked up at click time. If this fragment is not nested in a
                // ViewListener fragment, for example when it is added straight to an activity, the
                // click is dropped.
                Fragment fragment = getParentFragment();
                if (fragment instanceof ViewListener) {
                    ((ViewListener) fragment).onViewAction(v);
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof ViewListener) {
                    ((ViewListener) fragment).onViewAction(v);
                }
            }
        });
    }

    public final SpannableString buildPrivacyText(View view) {
        HwButton privacyButton = ViewUtil2.findViewById(view, IdRes.privacy_button);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionClickSpan.showPermissionDialog(getActivity());
            }
        });
        // The privacy button is hidden, and the returned text has the network phrase formatted
        // into the template with no spans, so nothing in it is clickable.
        privacyButton.setVisibility(View.GONE);
        String hasInternetText = getString(StringIds.backup_app_use_declaration_new, getString(StringIds.connect_network));
        SpannableString spanString = new SpannableString(hasInternetText);
        return spanString;
    }

    public final SpannableString buildUseDeclaration() {
        String declaration = getString(StringIds.permission_description);
        String applyPermission = getString(StringIds.connect_network);
        // Formatting through getString turns each argument into a plain string, so clickability is
        // added afterwards by searching the finished text for each phrase.
        SpannableString notSupportInternetSS = new SpannableString(applyPermission);
        SpannableString spanString = null;
        // Both templates take the same two arguments: the network phrase first, then the
        // permission description.
        if (DbankChecker.isChinaVersion()) {
            spanString = new SpannableString(
                    getString(StringIds.backup_app_use_declaration_phone_new_2, notSupportInternetSS, declaration));
        } else {
            spanString = new SpannableString(
                    getString(StringIds.backup_app_use_declaration_phone_new_oversea_2, notSupportInternetSS, declaration));
        }

        // indexOf links only the first occurrence. For example, a description that starts at 10
        // and is 6 characters long gets a span over [10, 16). Only this span, type 8, is kept in
        // the clickableSpan field.
        int index = spanString.toString().indexOf(declaration);
        if (index != -1) {
            clickableSpan = new PermissionClickSpan(getActivity(), true, 8);
            spanString.setSpan(clickableSpan, index, index + declaration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String applyStrNew = getString(StringIds.apply_permission_description_new_2);
        // If the chosen template does not contain this phrase, that link is simply left out.
        int applyIndexnew = spanString.toString().indexOf(applyStrNew);
        if (applyIndexnew != -1) {
            spanString.setSpan(new PermissionClickSpan(getActivity(), true, 2),
                    applyIndexnew, applyIndexnew + applyStrNew.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The network phrase gets the same type-2 span, again only at its first occurrence.
        int notSupportInternetIndex = spanString.toString().indexOf(applyPermission);
        if (notSupportInternetIndex != -1) {
            spanString.setSpan(
                    new PermissionClickSpan(getActivity(), true, 2),
                    notSupportInternetIndex, notSupportInternetIndex + applyPermission.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
