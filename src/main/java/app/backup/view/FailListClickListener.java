package app.backup.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hihonor.android.common.activity.FailListActivity;

import app.util.SafeActivityUtils;

import java.lang.ref.WeakReference;

/**
 * click FailListItem,enter new activity to show data information.
 *
 */
public class FailListClickListener implements View.OnClickListener {
    /**
     * The extras under "clickModule" and the keys below carry these fields to FailListActivity.
     */
    public String moduleKey;
    public String moduleName;
    public int moduleType;
    public int backOrRestore;
    /**
     * Held weakly so that a listener outliving its screen does not keep the context alive; a
     * cleared reference makes a click do nothing.
     */
    public WeakReference<Context> contextRef = null;

    /**
     * <constructor>
     *
     * @param key     module key
     * @param name    module name
     * @param type    module type
     * @param backup  backup or restore flag
     * @param context context
     */
    public FailListClickListener(String key, String name, int type, int backup, Context context) {
        this.moduleKey = key;
        moduleName = name;
        moduleType = type;
        backOrRestore = backup;
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * onClick
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        startFailListActivity(context);
    }

    /**
     * startFailListActivity
     *
     * @param conext Context
     */
    public final void startFailListActivity(Context conext) {
        // Reached with null after the weak reference has been cleared; the click is then ignored.
        if (conext == null) {
            return;
        }
        Intent intent = new Intent(conext, FailListActivity.class);
        intent.putExtra("clickModule", moduleKey);
        intent.putExtra("clickModuleName", moduleName);
        intent.putExtra("clickModuleType", moduleType);
        intent.putExtra("clickModuleBackOrRestore", backOrRestore);
        SafeActivityUtils.startActivitySafe(conext, intent, "StartFailListActivityClickListener");
    }
}
