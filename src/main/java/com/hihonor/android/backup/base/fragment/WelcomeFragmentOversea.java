/*
 * Shows a two-page oversea welcome flow inside one inflated layout. Page one has its content,
 * cancel and next buttons, and a privacy image; page two has permission and privacy texts with
 * disagree and agree buttons. Next switches to page two and disagree switches back, both within
 * this fragment, while cancel and agree are passed to the parent ViewListener. currentPage records
 * the visible page, and onCreateView uses it to show the same page when the view is rebuilt on the
 * same instance. pagerOneShown and pagerTwoShown limit the TV button-layout adjustment to once per
 * page per instance.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.widget.SpanLinkMovementMethod;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.utils.DeviceUtils;

import app.log.BackupLog;

import app.permission.PermissionClickSpan;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.ui.UiUtil;
import app.ui.ViewListener;
import app.ui.ViewUtil2;

public class WelcomeFragmentOversea extends Fragment implements View.OnClickListener {
    // 1 while the first page is shown, 2 for the second page
    public int currentPage = 1;
    public View pagerOneContent;
    public View pagerTwoContent;
    public View pagerOneButton;
    public View pagerTwoButton;
    public HwImageView privacyImageView;

    public View rootView;
    /**
     * These flags are set after a page's first TV adjustment and are never reset in this class.
     */
    public boolean pagerOneShown = false;
    public boolean pagerTwoShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null inflater, rootView keeps its earlier value, and the lookups below run
        // against it.
        if (inflater != null) {
            rootView = inflater.inflate(LayoutRes.fragment_welcome_oversea, null);
        }
        pagerOneContent = ViewUtil2.findViewById(rootView, IdRes.pager_one_content);
        pagerTwoContent = ViewUtil2.findViewById(rootView, IdRes.pager_two_content);
        pagerOneButton = ViewUtil2.findViewById(rootView, IdRes.pager_one_button);
        pagerTwoButton = ViewUtil2.findViewById(rootView, IdRes.pager_two_button);
        privacyImageView = ViewUtil2.findViewById(rootView, IdRes.ic_yinsi_image_view);

        HwButton cancelButton = ViewUtil2.findViewById(rootView, IdRes.cancel_button);
        // Cancel and agree share onClick, which hands them to the parent; next and disagree only
        // switch pages locally.
        cancelButton.setOnClickListener(this);

        HwButton nextButton = ViewUtil2.findViewById(rootView, IdRes.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked(WelcomeFragmentOversea.this);
            }
        });

        HwButton disagreeButton = ViewUtil2.findViewById(rootView, IdRes.disagree_button);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDisagreeClicked(WelcomeFragmentOversea.this);
            }
        });

        HwButton agmentButton = ViewUtil2.findViewById(rootView, IdRes.agree_button);
        agmentButton.setOnClickListener(this);

        // Texts are filled before a page is made visible.
        initAgreementText();
        initPrivacyTexts();

        // Any value other than 1 shows page two.
        if (currentPage == 1) {
            showPagerOne();
        } else {
            showPagerTwo();
        }
        return rootView;
    }

    public final void initAgreementText() {
        final HwTextView messageLine1 = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line1_pager_one);
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        // Both region arguments are the same string id.
        DeviceUtils.setTextByRegion(context, messageLine1, StringIds.user_agreement_oversea_wifi,
                StringIds.user_agreement_oversea_wifi);

        String clickHere = getString(StringIds.click_here);
        SpannableString clickHereSpannedText = new SpannableString(clickHere);
        // The "click here" phrase becomes plain text inside the template, so its position is found
        // by searching. For example, if it starts at 30 and has 10 characters, the span covers
        // [30, 40); only the first occurrence is linked.
        String fullText = getString(StringIds.user_agreement_tip, clickHereSpannedText);

        SpannableString spannedText = new SpannableString(fullText);
        String specificString = getString(StringIds.click_here);
        int specificPos = spannedText.toString().indexOf(specificString);
        if (specificPos != -1) {
            spannedText.setSpan(
                new PermissionClickSpan(getActivity(), false, 0),
                specificPos,
                specificPos + specificString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView messagePage1Line5 = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line5_1_pager_one);
        messagePage1Line5.setText(spannedText);
        // A transparent highlight stops a tap on the link from painting a coloured box behind it.
        messagePage1Line5.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpanLinkMovementMethod spanLinkMovementMethod = new SpanLinkMovementMethod();
        // Without this movement method the span would not react to taps.
        messagePage1Line5.setMovementMethod(spanLinkMovementMethod);

    }

    public final void initPrivacyTexts() {
        HwTextView messageLine1 = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line1);
        // Page-two texts are plain resource strings with no links.
        messageLine1.setText(StringIds.user_permissions_privacy_tip);

        HwTextView messageTextView = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line2_1);
        messageTextView.setText(StringIds.user_permissions_local_one_new2);

        messageTextView = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line2_2);
        messageTextView.setText(StringIds.user_permissions_local_two);

        messageTextView = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line2_3);
        messageTextView.setText(StringIds.user_permissions_local_three);

        messageTextView = ViewUtil2.findViewById(rootView, IdRes.dialog_message_line5_1);
        String warningText = getString(StringIds.permissions_tips);

        messageTextView.setText(warningText);
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Both branches pass the same view on; the parent tells cancel from agree by the view id.
        if (id == IdRes.cancel_button) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof ViewListener) {
                ((ViewListener) fragment).onViewAction(v);
            }
        } else if (id == IdRes.agree_button) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof ViewListener) {
                ((ViewListener) fragment).onViewAction(v);
            }
        } else {
            BackupLog.logInfo("WelcomeFragment", "do nothing.");
        }
    }

    public static void onNextClicked(WelcomeFragmentOversea fragment) {
        fragment.showPagerTwo();
    }

    public static void onDisagreeClicked(WelcomeFragmentOversea fragment) {
        fragment.showPagerOne();
    }

    public final void showPagerOne() {
        ViewUtil2.setVisibility(pagerOneContent, View.VISIBLE);
        ViewUtil2.setVisibility(pagerOneButton, View.VISIBLE);
        // The privacy image is part of page one and is hidden on page two.
        ViewUtil2.setVisibility(privacyImageView, View.VISIBLE);

        ViewUtil2.setVisibility(pagerTwoContent, View.GONE);
        ViewUtil2.setVisibility(pagerTwoButton, View.GONE);

        currentPage = 1;
        ContextWrapper context = getActivity();
        // The TV adjustment is made only the first time page one is shown with an activity
        // attached. If getActivity is null, the flag stays false, so a later call tries again.
        if (!pagerOneShown && context != null && UiUtil.isTvMode(getActivity())) {
            UiUtil.adjustButtonLayout(context.getApplicationContext(), rootView,
                    IdRes.pager_one_button, IdRes.cancel_button, IdRes.next_button);
            pagerOneShown = true;
        }

    }

    public final void showPagerTwo() {
        ViewUtil2.setVisibility(pagerOneContent, View.GONE);
        ViewUtil2.setVisibility(pagerOneButton, View.GONE);
        ViewUtil2.setVisibility(privacyImageView, View.GONE);

        ViewUtil2.setVisibility(pagerTwoContent, View.VISIBLE);
        ViewUtil2.setVisibility(pagerTwoButton, View.VISIBLE);

        ContextWrapper context = getActivity();
        currentPage = 2;
        // Page two follows the same once-only rule with its own flag and its disagree and agree
        // buttons.
        if (!pagerTwoShown && context != null && UiUtil.isTvMode(getActivity())) {
            UiUtil.adjustButtonLayout(context.getApplicationContext(), rootView,
                    IdRes.pager_two_button, IdRes.disagree_button, IdRes.agree_button);
            pagerTwoShown = true;
        }
    }

}
