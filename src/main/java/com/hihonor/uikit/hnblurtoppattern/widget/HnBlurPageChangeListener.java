/*
 * Moves the top container's blur edge while a HwViewPager pages between screens, based on whether
 * each page has a content header and on that header's blur status from HnBlurBasePattern. On each
 * scroll callback, updatePositions works out the from and to pages from the scroll direction. When
 * exactly one of the two pages has a header, the blur rectangle's right edge shrinks by the
 * scrolled pixels. If a sub-tab widget is supplied, tab selection sets the edge directly, but only
 * while clickSmoothScroll is false. The scroll state that onPageScrollStateChanged records decides
 * whether distances are clamped.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class HnBlurPageChangeListener
    implements HwViewPager.OnPageChangeListener {

    /**
     * 打印的TAG
     */
    private static final String TAG = "HnBlurPageChangeListener";

    private boolean subTabPosition = false;

    /**
     * 模糊设置
     */
    private HnBlurBasePattern blurBasePattern;

    /**
     * ViewPager
     */
    private HwViewPager viewPager;

    private HwSubTabWidget subTabWidget;

    /**
     * A value of -1 means no distance has been recorded yet.
     */
    private int lastScrollDistance = -1;

    private int scrollState;

    private boolean forbidDrawTopDivider = false;

    private float positionOffset;

    private int blurFromPosition;

    private int blurToPosition;

    /**
     * 是否是点击滑动
     */
    private boolean clickSmoothScroll = true;

    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern blurBasePattern) {
        this(viewPager, blurBasePattern, null);
    }

    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern blurBasePattern,
        HwSubTabWidget subTabWidget) {
        /*记录viewpager*/
        this.viewPager = viewPager;
        /*记录模糊设置类*/
        this.blurBasePattern = blurBasePattern;
        this.subTabWidget = subTabWidget;
        // Without a sub-tab widget, no tab listener is installed.
        if (subTabWidget == null) {
            return;
        }
        /*设置TAB点击事件*/
        subTabWidget.setOnSubTabChangeListener(new HwSubTabWidget.OnSubTabChangeListener() {
            /**当前页面*/
            int currentPosition = viewPager.getCurrentItem();

            int unSelected = viewPager.getCurrentItem();

            @Override
            public void onSubTabSelected(HwSubTab subTab) {
                /*设置新选中的tab*/
                if (subTab != null) {
                    HnLogger.info(TAG, "onSubTabSelected: sunTab=" + subTab.getPosition());
                }
                // While clickSmoothScroll is true, this returns after logging and leaves the blur
                // to the scroll callbacks.
                if (clickSmoothScroll) {
                    return;
                }
                HnLogger.info(TAG, "onSubTabSelected: mIsSmoothScroll is false");
                if (subTab != null) {
                    currentPosition = subTab.getPosition();
                }
                if (blurBasePattern != null) {
                    boolean hasCurrentPosition =
                        blurBasePattern.isHasContentHeader(currentPosition);
                    boolean headerBlurStatus =
                        blurBasePattern.getHeaderBlurStatus(currentPosition);
                    boolean hasLastPositionTabItem =
                        blurBasePattern.isHasContentHeader(unSelected);
                    boolean hasSelectedHeaderBlur =
                        blurBasePattern.getHeaderBlurStatus(unSelected);
                    // The edge is set only if the selected page's header blur status is true: 1
                    // when that page has a content header, otherwise the full measured width.
                    if (headerBlurStatus) {
                        if (hasCurrentPosition) {
                            blurBasePattern.setBlurRectRightForTopContainer(1);
                        } else {
                            blurBasePattern
                                .setBlurRectRightForTopContainer(blurBasePattern.getMeasuredWidth());
                        }
                    }
                }
            }

            @Override
            public void onSubTabUnselected(HwSubTab subTab) {
                /*记录上一个选中的tab*/
                if (subTab != null) {
                    unSelected = subTab.getPosition();
                    HnLogger.info(TAG, "onSubTabUnselected: subTab=" + subTab.getPosition());
                }
            }

            @Override
            public void onSubTabReselected(HwSubTab subTab) {

            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        HnLogger.info(TAG, "onPageSelected position = " + position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (blurBasePattern != null) {
            // The top divider is forbidden whenever the pager sits between two pages.
            blurBasePattern.setForbidDrawTopDivider(offsetPixels > 0);
            updateBlurForScroll(position, offset, offsetPixels);
        }
    }

    private void updateBlurForScroll(int position, float offset, int offsetPixels) {
        /*自动滑动时取较小的距离*/
        int currentDistance =
            (scrollState == 2 && lastScrollDistance != -1)
                ? Math.min(offsetPixels, lastScrollDistance) : offsetPixels;

        /*记录缓存点位置*/
        updatePositions(position, offset);
        // updatePositions runs before this return, so direction tracking continues even at zero
        // distance. lastScrollDistance is not updated on this path.
        if (currentDistance <= 0) {
            return;
        }

        if (blurBasePattern != null) {
            boolean blurFromHeader =
                blurBasePattern.isHasContentHeader(blurFromPosition);
            boolean blurToHeader =
                blurBasePattern.isHasContentHeader(blurToPosition);
            boolean blurFromBlurStatus =
                blurBasePattern.getHeaderBlurStatus(blurFromPosition);
            boolean blurToBlurStatus =
                blurBasePattern.getHeaderBlurStatus(blurToPosition);
            // If the destination page's header blurs, the top container background becomes
            // transparent.
            if (blurToBlurStatus && blurBasePattern.getTopContainer() != null) {
                blurBasePattern.getTopContainer()
                    .setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
            if (currentDistance > 0) {
                // Moving from a page without a header to one with a header, a width of 1080 and a
                // distance of 300 set the right edge to 780. The reverse case below uses the same
                // formula.
                if (!blurFromHeader && blurToHeader) {
                    blurBasePattern.getContentHeader(blurToPosition);
                    if (blurBasePattern.getTopContainer() != null && blurFromBlurStatus) {
                        int blurRectRight =
                            blurBasePattern.getMeasuredWidth() - currentDistance;
                        blurBasePattern.setBlurRectRightForTopContainer(blurRectRight);
                    }
                }
                if (blurFromHeader && !blurToHeader) {
                    blurBasePattern.getContentHeader(blurFromPosition);
                    if (blurBasePattern.getTopContainer() != null && blurToBlurStatus) {
                        int blurRectRight =
                            blurBasePattern.getMeasuredWidth() - currentDistance;
                        blurBasePattern.setBlurRectRightForTopContainer(blurRectRight);
                    }
                }
            }
        }
        // Stores the raw offset, not the clamped distance.
        lastScrollDistance = offsetPixels;
    }

    /**
     * Offsets of exactly 0 or 1 are ignored, and an unchanged position keeps the old pair. For
     * example, with 1.2 stored, position 1 and offset 0.4 give 1.4, so the pages run from 1 to 2;
     * 1.1 would run from 2 to 1.
     */
    private void updatePositions(int position, float offset) {
        if (offset <= 0f || offset >= 1f) {
            return;
        }
        float updateOffset = position + offset;
        boolean left = updateOffset > positionOffset;
        boolean right = updateOffset < positionOffset;
        positionOffset = updateOffset;
        if (left) {
            blurFromPosition = position;
        } else if (right) {
            blurFromPosition = position + 1;
        }
        if (left) {
            blurToPosition = position + 1;
        } else if (right) {
            blurToPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // updateBlurForScroll reads this to decide whether to clamp distances.
        scrollState = state;
        HnLogger.info(TAG, "onPageScrollStateChanged: state=" + state);
    }

    public void setClickSmoothScroll(boolean isSmoothScroll) {
        // Setting false enables the blur handling in onSubTabSelected.
        this.clickSmoothScroll = isSmoothScroll;
    }
}
