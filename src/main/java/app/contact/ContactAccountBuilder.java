/*
 * Builds a ContactAccount from an AccountRecord, and for records of type 2 fills in the package,
 * display label and a saved icon file from the matching AuthenticatorDescription. buildAccount
 * resets its three public fields, finds the authenticator by account type, opens that package's
 * context and calls saveIcon, which writes the icon as a PNG under iconDir.
 */
package app.contact;

import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ContactAccountBuilder {
    private static final String TAG = "BackupContactUtil";

    /**
     * These three fields hold the values resolved by the latest buildAccount call; they are
     * cleared at the start of each call.
     */
    public String accountPackage = null;

    public String accountLabel = null;

    public String iconFileName = null;

    public ContactAccount buildAccount(Context context, AccountRecord accountRecord,
            HashMap<String, AuthenticatorDescription> authenticators, String iconDir)
        throws PackageManager.NameNotFoundException, Resources.NotFoundException, IOException {
        if (accountRecord == null) {
            return null;
        }
        accountPackage = null;
        accountLabel = null;
        iconFileName = null;
        String accountName = accountRecord.getAccountName();
        String accountType = accountRecord.getAccountType();
        // Only type 2 with a non-null map looks up an authenticator; any other record, or a
        // missing authenticator or context, gives a ContactAccount whose package, label and icon
        // are null.
        if (accountRecord.getType() == 2
                && authenticators != null) {
            AuthenticatorDescription authenticator = authenticators.get(accountRecord.getAccountType());
            if (authenticator != null && (context != null)) {
                // Throws NameNotFoundException if the authenticator's package cannot be resolved,
                // leaving the fields unset.
                Context packageContext = context
                    .createPackageContext(authenticator.packageName, 0);
                accountPackage = authenticator.packageName;
                // A labelId of 0 is taken as no label resource, so the package name is stored as
                // the label.
                if (authenticator.labelId != 0) {
                    accountLabel = packageContext.getResources()
                        .getString(authenticator.labelId);
                } else {
                    accountLabel = accountPackage; // 如果拿不到applabel，保存包名
                }
                iconFileName = saveIcon(packageContext, authenticator, iconDir);
            }
        }
        return new ContactAccount(accountName, accountRecord.getCount(), accountRecord.getType(),
            new ContactAccount.AccountFields(accountType, accountPackage, accountLabel,
                iconFileName));
    }

    /*
     * 保存Account图标
     *
     */
    public final String saveIcon(Context packageContext, AuthenticatorDescription authenticator,
            String iconDir) throws Resources.NotFoundException, IOException {
        // The file is named from the authenticator type plus .png, so accounts sharing a type
        // share one icon file; an existing file is reused and not rewritten.
        File iconFile = SdCardFileUtils.getChildFileByPath(iconDir, authenticator.type
            + ".png");
        if (!iconFile.exists()) {
            // When createNewFile reports failure, nothing is written and null is returned as the
            // icon name.
            if (!iconFile.createNewFile()) {
                BackupLog.logError(TAG, "iconFile create fail!");
                return null;
            }
            Drawable icon = packageContext.getResources().getDrawable(authenticator.iconId);
            if (icon != null) {
                FileHelper.saveDrawableToFile(icon, iconFile);
            }
        }
        // Returns only the file name, not its path, so readers must join it with iconDir; when the
        // drawable is null, the name of the empty new file is still returned.
        return iconFile.getName();
    }
}
