package com.hihonor.uikit.hwrecyclerview.widget;

import android.widget.SectionIndexer;

/**
 * Alpha SectionIndexer 目录标注工具
 */
public interface HwAlphaSectionIndexer extends SectionIndexer {
    /**
     * get SectionIndexer
     *
     * @return HwRecyclerSectionIndexer
     */
    HwRecyclerSectionIndexer getIndexer();
}
