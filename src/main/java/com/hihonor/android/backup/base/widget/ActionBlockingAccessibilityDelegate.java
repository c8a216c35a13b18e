package com.hihonor.android.backup.base.widget;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 适配无障碍功能
 */
public class ActionBlockingAccessibilityDelegate extends View.AccessibilityDelegate {
    /**
     * 阻止视图执行点击和长按的辅助功能动作。
     *
     * @param host 目标视图
     * @param action 要执行的动作类型
     * @param args 动作的参数，可能为空
     * @return 点击和长按动作返回 true，其余动作交由父类处理
     */
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Click and long click are reported as handled without acting, so accessibility services
        // cannot trigger them.
        if (action == AccessibilityNodeInfo.ACTION_LONG_CLICK || action == AccessibilityNodeInfo.ACTION_CLICK) {
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
