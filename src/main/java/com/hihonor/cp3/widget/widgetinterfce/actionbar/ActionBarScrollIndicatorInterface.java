/*
 * Contract for a scroll indicator driven by page-scroll offsets and repositioned on demand.
 */
package com.hihonor.cp3.widget.widgetinterfce.actionbar;

/**
 * action bar scroll indicator interface
 *
 */
public interface ActionBarScrollIndicatorInterface {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void updateIndicatorPosition();
}
