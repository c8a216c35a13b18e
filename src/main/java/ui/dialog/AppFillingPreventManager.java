/*
 * Decides whether app filling should be prevented, shows the warning dialog for it, and reports
 * details of large package lists to a security diagnose service. The static checks combine a
 * protection policy from that service with the presence of certain device accounts. The singleton
 * instance collects the package list, storage type and backup id through setters. reportParams
 * then packs them into a Bundle and sends it, but only when cloud support is off and the list
 * holds at least ten packages.
 */
package ui.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.flavor.systemadapter.classadapter.ISecurityDiagnoseManager;

import java.util.List;

import app.log.BackupLog;
import app.report.BackupVersionUtils;
import app.res.StringIds;

/**
 * AppFillingPreventManager.
 *
 */
public class AppFillingPreventManager {
  public List<String> packageNameList;

  public ISecurityDiagnoseManager.EnumBackUpSrcType storageType;

  public String backupDataId;

  public AppFillingPreventManager() {
  }

  /**
   * get object instance.
   *
   * @return AppFillingPreventManager
   */
  public static AppFillingPreventManager getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * should prevent app filling.
   *
   * @return boolean
   */
  public static boolean shouldPreventFilling() {
    // When cloud support is reported, filling is never prevented; a missing diagnose manager also
    // means no prevention.
    if (BackupVersionUtils.isCloudSupported()) {
      return false;
    }

    ISecurityDiagnoseManager securityManager =
        SystemInterface.getAdapter().getSecurityDiagnoseManager();
    if (securityManager == null) {
      return false;
    }

    // Prevention needs both a policy value of 2 and no logged-in account of the types checked by
    // isHwIdLoggedIn.
    return (securityManager.getAntimalProtectionPolicy() == 2
        && !isHwIdLoggedIn());
  }

  public static boolean isHwIdLoggedIn() {
    AccountManager accountManager = AccountManager.get(HwBackupBaseApplication.getInstance2());
    // hwid logged in
    Account[] hwids = accountManager.getAccountsByType("com.hihonor.hwid");
    // new hwid logged in
    Account[] newHwids = accountManager.getAccountsByType("com.hihonor.id");
    // True when at least one account of either type exists, so either type alone counts as logged
    // in.
    boolean isLogon = hwids.length > 0 || newHwids.length > 0;
    BackupLog.logInfo("AppFillingPreventManager", "Id is logon = " + isLogon);
    return isLogon;
  }

  /**
   * show warning dialog.
   *
   * @param activity BaseActivity
   */
  public static void showFillingWarning(BaseActivity activity) {
    if (activity == null) {
      return;
    }

    DialogParams params = new DialogParams();
    params.setContext(activity);
    params.setTitle(null);
    params.setMessage(activity.getString(StringIds.app_filling_warning));
    // The activity gets the button callbacks; with cancel and outside-touch dismissal both off,
    // only a button closes the dialog.
    params.setListener(activity);
    params.setCancelable(false);
    params.setCanceledOnTouchOutside(false);
    DialogUtil.showButtonsDialog(params, 1);
  }

  /**
   * report params.
   */
  public void reportParams() {
    if (BackupVersionUtils.isCloudSupported()) {
      return;
    }

    // With no list set, or fewer than ten packages, nothing is reported.
    if (!isPackageListFull()) {
      return;
    }

    // The Bundle is built before the manager is fetched, so its values are logged even when no
    // manager exists and the report is skipped.
    Bundle params = buildParams();

    ISecurityDiagnoseManager securityManager =
        SystemInterface.getAdapter().getSecurityDiagnoseManager();
    if (securityManager == null) {
      return;
    }
    securityManager.reportAppFillingParams(params);
  }

  public final Bundle buildParams() {
    Bundle params = new Bundle();
    BackupLog.logInfoArgs("AppFillingPreventManager", "mPackageNameList = ", joinPackageNames(packageNameList));
    params.putString("pkglist",
        joinPackageNames(packageNameList));
    BackupLog.logInfoArgs("AppFillingPreventManager", "mStorageType = ", storageType);
    // The storage type is sent as its enum ordinal, so reordering the enum constants changes the
    // value sent. storageType must be set first, because ordinal on null throws.
    params.putInt("bcksrc",
        storageType.ordinal());
    BackupLog.logInfoArgs("AppFillingPreventManager", "mBackupDataId = ", backupDataId);
    params.putString("bckuuid", backupDataId);
    return params;
  }

  public final boolean isPackageListFull() {
    // The bound of ten is inclusive: a list of exactly ten packages is reported.
    return packageNameList != null && packageNameList.size() >= 10;
  }

  public final String joinPackageNames(List<String> packageNames) {
    if (packageNames == null || packageNames.isEmpty()) {
      return "";
    }

    // Joins with commas and no spaces, e.g. ["a", "b", "c"] gives "a,b,c"; a list with one element
    // gives just that element.
    StringBuilder builder = new StringBuilder(packageNames.get(0));
    int size = packageNames.size();
    for (int i = 1; i < size; i++) {
      builder.append(",");
      builder.append(packageNames.get(i));
    }

    return builder.toString();
  }

  public void setBackupDataId(String backupDataId) {
    this.backupDataId = backupDataId;
  }

  public void setPackageNameList(List<String> packageNameList) {
    this.packageNameList = packageNameList;
  }

  public void setStorageType(
      ISecurityDiagnoseManager.EnumBackUpSrcType storageType) {
    this.storageType = storageType;
  }

  /**
   * Holder idiom: INSTANCE is created when getInstance first loads this class, and class
   * initialization makes concurrent first calls share one holder instance.
   */
  public static final class InstanceHolder {
    public static final AppFillingPreventManager INSTANCE =
        new AppFillingPreventManager();

    public static AppFillingPreventManager getInstance() {
      return INSTANCE;
    }
  }
}
