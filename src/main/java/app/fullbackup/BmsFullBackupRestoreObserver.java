/*
 * Receives full backup and restore progress callbacks through the binder stub and turns them into
 * two flags that a caller polls through isFinished and isTimedOut. Every end callback sets
 * restoreFinished, except onCustomEndRestore, which sets timedOut instead when its result is
 * nonzero; onTimeout sets timedOut directly. The per-package backup and restore callbacks both
 * pass the package string to keepAlivePackage, which asks for the named app to be kept alive. The
 * flags only move from false to true, and nothing here resets them.
 */
package app.fullbackup;

import android.app.backup.IFullCustomBackupObserver;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.BackupLog;

import app.zennetia.PowerKitManager;

/**
 * BmsFullBackupRestoreObserver.
 *
 */
public class BmsFullBackupRestoreObserver extends IFullCustomBackupObserver.Stub {
  private static final String TAG = "BmsFullBackupRestoreObserver";

  public boolean restoreFinished = false;

  public boolean timedOut = false;

  /**
   * A result of 0 marks the restore finished; any other value, e.g. -1, is recorded as a timeout,
   * so isFinished stays false after a failed custom restore.
   */
  public final void handleCustomRestoreResult(int result) {
    if (result != 0) {
      timedOut = true;
    } else {
      restoreFinished = true;
    }
  }

  /**
   * is timed out
   *
   * @return boolean
   */
  public boolean isTimedOut() {
    return timedOut;
  }

  /**
   * is finished
   *
   * @return boolean
   */
  public boolean isFinished() {
    return restoreFinished;
  }

  /**
   * Only the part after the first "##" is used: "x##com.example" splits to ["x", "com.example"]
   * and keeps "com.example". A string with no "##", or one like "pkg##" whose split drops the
   * trailing empty part and leaves one element, makes no keep-alive request.
   */
  public final void keepAlivePackage(String packageName) {
    if (!TextUtils.isEmpty(packageName) && packageName.contains("##")) {
      String[] restoreApp = packageName.split("##");
      if (restoreApp.length > 1) {
        BackupLog.logInfo(TAG, "Bms callback to keep alive package:" + restoreApp[1]);
        PowerKitManager.getInstance().applyKeepAlive(restoreApp[1]);
      }
    }
  }

  @Override
  public void onStartBackup() throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onStartBackup");
  }

  @Override
  public void onBackupPackage(String name) throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onBackupPackage" + name);
    keepAlivePackage(name);
  }

  @Override
  public void onTimeout() throws RemoteException {
    timedOut = true;
    BackupLog.logError(TAG, "IFullBackupRestoreObserver.onTimeout");
  }

  @Override
  public void onEndBackup() throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onEndBackup");
    restoreFinished = true;
  }

  @Override
  public void onStartRestore() throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onStartRestore");
  }

  @Override
  public void onRestorePackage(String name) throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onRestorePackage");
    keepAlivePackage(name);
  }

  @Override
  public void onEndRestore() throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onEndRestore");
    restoreFinished = true;
  }

  @Override
  public void onCustomEndBackup(int result) throws RemoteException {
    // Unlike onCustomEndRestore, the backup result is only logged, and any value marks the run
    // finished.
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onCustomEndBackup " + result);
    restoreFinished = true;
  }

  @Override
  public void onCustomEndRestore(int result) throws RemoteException {
    BackupLog.logInfo(TAG, "IFullBackupRestoreObserver.onCustomEndRestore " + result);
    handleCustomRestoreResult(result);
  }
}
