package com.hihonor.uikit.hwoverscrolllayout.widget;

/**
 * Tells HwOverScrollLayout about a linkage view (such as a collapsing header) that moves with its body.
 */
public interface HwLinkageViewInfoCallBack {
    /**
     * Says whether a linkage view exists whose state getLinkageViewState reports.
     */
    boolean hasLinkageView();

    /**
     * @return HwOverScrollLayout.LINKAGEVIEW_EXPANDED, LINKAGEVIEW_EXPANDING or LINKAGEVIEW_COLLAPSED
     */
    int getLinkageViewState();
}
