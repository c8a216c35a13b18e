/*
 * Listens for newly added packages and passes each package name to the subclass through
 * onPackageChanged. The receiver is registered as soon as the constructor runs and stays active
 * until unregister is called, which must happen at most once per instance.
 */
package app.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.ReceiverRegisterHelper;

public abstract class PackageReceiverBase {
    public Context context;
    public BroadcastReceiver packageReceiver;

    public PackageReceiverBase(Context context) {
        this.context = context;
        IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        packageFilter.addDataScheme("package");
        this.packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A null data string reaches onPackageChanged as null, and names without the
                // prefix pass through unchanged.
                String pkgName = intent.getDataString();
                // Strip the "package:" scheme prefix from the data URI
                if (pkgName != null && pkgName.startsWith("package:")) {
                    pkgName = pkgName.substring("package:".length());
                }
                PackageReceiverBase.this.onPackageChanged(pkgName);
            }
        };
        ReceiverRegisterHelper.registerReceiverWithFlags(context, this.packageReceiver, packageFilter, 2);
    }

    public void unregister() {
        // Uses the context given to the constructor, which is the one the receiver was registered
        // with.
        this.context.unregisterReceiver(this.packageReceiver);
    }

    public abstract void onPackageChanged(String pkgName);
}
