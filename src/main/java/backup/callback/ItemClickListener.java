package backup.callback;

import android.view.View;

import backupfile.BackupFileInfo;

/**
 * item 点击事件的回调
 */
public interface ItemClickListener {

    /**
     * item 点击事件
     *
     * @param view item点击的控件
     * @param fileInfo itemy绑定的数据
     * @param visible item可见性
     */
    void onItemClick(View view, BackupFileInfo fileInfo, int visible);
}
