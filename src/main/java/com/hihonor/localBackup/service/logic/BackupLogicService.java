/*
 * Runs an Android bound service that exposes backup, restore, cloud-file and query operations to
 * client processes through a binder stub, and relays progress back to them. Each binder call
 * checks whether another client owns the service and validates its arguments. It then hands the
 * work to BackupSession or CloudRequestManager along with a message handler that carries the
 * caller's client id. Those handlers translate internal message codes through one of two lookup
 * tables, find the client's registered callback in the shared callbacks map, and pass the message
 * to sendMessage. sendMessage forwards most messages directly but batches per-item success reports
 * using the shared successCount. Clients are expected to call registerCallback first, since
 * results for an unregistered client id are dropped unless they qualify for the broadcast rule.
 */
package com.hihonor.localBackup.service.logic;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import app.zennetia.TaskExecutor;
import app.zennetia.PowerKitManager;
import app.zennetia.TimeUtils;
import app.context.BackupServiceContext;
import app.crypto.EncryptManager;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import trace.TraceUtils;
import app.util.PreferencesUtil;
import app.util.RuntimePermissionUtils;

import com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback;
import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.backupRemoteService.IRemoteServiceCallback;
import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.cloud.common.request.CloudFileParams;
import com.hihonor.android.backup.service.cloud.common.request.CloudRequestManager;
import com.hihonor.android.backup.service.cloud.common.request.UserAuthParams;
import com.hihonor.android.backup.service.logic.BackupControlBranch;
import com.hihonor.android.backup.service.logic.BackupControlUtils;
import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.backup.service.utils.FileHelper2;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BackupLogicService extends Service {
    private static final String TAG = "BackupLogicService";

    /**
     * Binding owner stored as clientId / CLIENT_ID_BASE, or NONE_APP_BINDING (-1) when free; for
     * example, registering client 2500 stores 2. isServiceOccupied compares callers against this
     * value, so every binder call depends on it.
     */
    public int currentBindingAppId = -1;

    /**
     * Registered result callbacks keyed by the full client id. The message handlers read it to
     * find where a result goes; registerCallback adds entries, unregisterCallback removes them,
     * and onDestroy clears them.
     */
    public final Map<Integer, IRemoteServiceCallback> callbacks = new HashMap();

    /**
     * Number of counted per-item success messages since the last batched report. Every fourth hop
     * of sendMessage increments it; sendBackupOrRestoreResult resets it after reporting, and so do
     * doBackup and doRestore, and any progress message with code 2 or 3.
     */
    public int successCount = 0;

    /**
     * Repeating timer created by startKeepAliveTimer; it stays null when no timer is running.
     */
    public Timer keepAliveTimer = null;

    /**
     * Binder implementation returned from onBind. Most int-returning methods share one pattern:
     * return SERVICE_OCCUPIED_ERROR (-2) or RET_INVALID_PARAM (-1) synchronously, otherwise start
     * the work and return RET_SUCCESS (0), with real results arriving later through the callback
     * registered for the client id.
     */
    public final IRemoteService.RemoteServiceStub binder = new IRemoteService.RemoteServiceStub() {
        /*
         * to get backup storage locations.
         */
        @Override
        public String[] getLocation(int clientId) throws RemoteException {
            // Before FileHelper is initialized, the result is an array of three null entries
            // rather than null, so callers can index it without a null check on the array itself.
            if (!FileHelper.isInitialized()) {
                return new String[3];
            }
            return FileHelper.getStorageLocations();
        }

        /*
         * to get backup item data size.
         */
        @Override
        public int getAppsSize(int clientId, String[] modules)
                throws RemoteException {
            // Size results are delivered asynchronously through a ClientMessageHandler; the
            // returned 0 only means that the request was accepted.
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            if (BackupSettings.isAnyEmpty(modules)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            BackupSession.getAppsSize(BackupLogicService.this, modules,
                    new ClientMessageHandler(clientId));
            return BackupLogicService.RET_SUCCESS;
        }

        /*
         * to user auth.
         */
        @Override
        public int doUserAuthWithUserId(int clientId, String userid,
                String token, String server) throws RemoteException {
            // Authentication goes through CloudRequestManager, so its replies use
            // FileMessageHandler and the cloud code table, not the main table.
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            if (BackupSettings.isAnyEmpty(userid, token, server)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // The leading 0 is passed as the first constructor argument, the same value every
            // cloud request in this class uses.
            UserAuthParams userAuth = new UserAuthParams(
                    0, userid, token, server);
            CloudRequestManager.userAuth(BackupLogicService.this, userAuth,
                    new FileMessageHandler(clientId));
            return BackupLogicService.RET_SUCCESS;
        }

        /*
         * to abort doing something. it can abort the processing backup or restore.
         */
        @Override
        public int abortDoing(int clientId) throws RemoteException {
            // The shared "is_backing_or_restoring" flag is cleared before any check, so it is
            // false even when this call then returns an occupied or already-stopped code.
            PreferencesUtil pu = new PreferencesUtil(
                    HwBackupServiceBaseApplication.getInstance(),
                    "config_info_service");
            pu.putBoolean("is_backing_or_restoring", false);
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            // An abort with no running session returns -5 (RET_SERVICE_ALREADY_STOPPED) and
            // cancels nothing.
            if (!BackupSession.isRunning()) {
                BackupLog.logDebug(BackupLogicService.TAG, "Service already stopped, do not abortDoing again.");
                return BackupLogicService.RET_SERVICE_ALREADY_STOPPED;
            }
            BackupLog.logInfo(BackupLogicService.TAG, "Service Start abortDoing.");

            // Client 0 takes the binding value 0 here. Afterwards only client 0 and ids 1 to 999
            // (whose id / 1000 is 0) pass isServiceOccupied until the binding is released.
            if (clientId == 0) {
                setCurrentBindingAppId(BackupLogicService.this, 0);
            }

            // Queued executor tasks and cloud requests are cancelled before the session abort, so
            // cloud downloads feeding a restore stop as well as the local task.
            TaskExecutor.cancelAll();
            CloudRequestManager.abort(new FileMessageHandler(clientId));

            ClientMessageHandler messageHandler = new ClientMessageHandler(
                    clientId);
            // Abort progress is reported through a ClientMessageHandler and therefore uses the
            // main code table.
            BackupSession.abortTask(messageHandler);

            return BackupLogicService.RET_SUCCESS;
        }

        /*
         * to delete backup files.
         */
        @Override
        public int deleteBackupFiles(int cid, String[] oldpaths, String[] path,
                boolean[] backupStatus) throws RemoteException {
            // Whether the request goes to cloud or local deletion depends only on the first old
            // path, so every entry in oldpaths is assumed to share that kind.
            if (isServiceOccupied(cid)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            // A null or empty backupStatus makes the call fail as invalid, alongside empty path
            // arrays or a null first old path.
            boolean invalidParams = (backupStatus == null)
                    || (backupStatus.length == 0);
            if (BackupSettings.isAnyEmpty(oldpaths) || (oldpaths[0] == null)
                    || BackupSettings.isAnyEmpty(path) || invalidParams) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // Paths ending in "/__online_temp__" are deleted through the cloud request manager,
            // with replies mapped by the cloud code table; all others go to the local session.
            if (oldpaths[0].endsWith("/__online_temp__")) {
                CloudRequestManager.deleteBackup(0,
                        BackupLogicService.this, path,
                        new FileMessageHandler(cid));
            } else {
                BackupSession.deleteBackupFiles(oldpaths, path,
                        new ClientMessageHandler(cid));
            }
            return BackupLogicService.RET_SUCCESS;
        }

        /*
         * backup files.
         */
        @Override
        public int doBackup(int clientId, String pathorig, String pathnew,
                String[] module, Bundle args) throws RemoteException {
            // As in doRestore, the busy flag is set to true before validation, so it stays true
            // when this call returns -2 or -1.
            PreferencesUtil pu = new PreferencesUtil(
                    HwBackupServiceBaseApplication.getInstance(),
                    "config_info_service");
            pu.putBoolean("is_backing_or_restoring", true);
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            boolean invalidParams = BackupSettings.isAnyEmpty(new String[] {
                    pathorig, pathnew });
            if ((invalidParams) || BackupSettings.isAnyEmpty(module)
                    || (args == null)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // Online temp locations are refused for backup; they are only valid as a source for
            // listing, restore and deletion.
            if ((pathorig == null) || pathorig.contains("/__online_temp__")) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // Resetting the batch counter here keeps success counts from an earlier task out of
            // the first report of this backup.
            successCount = 0;
            backupFiles(clientId, pathorig, pathnew, module, args);
            return BackupLogicService.RET_SUCCESS;
        }

        // Always returns false without doing anything.
        @Override
        public boolean doBackupNew(String pathOrig, String pathNew, String[] module, int clientId)
                throws RemoteException {
            return false;
        }

        /*
         * it can get all backup files list.
         */
        @Override
        public int getAllBackupFileList(int clientId, String[] locations,
                Bundle args) throws RemoteException {
            // Listing results arrive through callbacks; the return value only reports whether the
            // request was accepted.
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            boolean invalidParams = BackupSettings.isAnyEmpty(locations)
                    || (args == null);
            if (invalidParams) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // The cloud branch is taken only when exactly one location is given and it ends with
            // "/__online_temp__"; several locations always use the local listing.
            if ((locations.length == 1)
                    && (locations[0].endsWith("/__online_temp__"))) {
                FileMessageHandler listener = new FileMessageHandler(
                        clientId, locations[0], null) {
                    // Raw code 12 from the cloud listing is intercepted before cloud code mapping
                    // and starts a local listing of the same temp location, with the result
                    // reported under the main table. When getBackupFileList returns false the
                    // message falls through to normal mapping; 12 has no entry in the cloud table,
                    // so it reaches the client as 6.
                    @Override
                    public boolean preHandleMessage(Message msg) {
                        if (msg.what == 12) {
                            String[] loc = { location };
                            return BackupSession
                                    .getBackupFileList(
                                            BackupLogicService.this,
                                            loc,
                                            args,
                                            new BackupLogicService.ClientMessageHandler(
                                                    clientId));
                        }
                        return false;
                    }
                };
                CloudRequestManager.listBackup(
                        0,
                        BackupLogicService.this, locations[0], listener);
            } else {
                // Storage locations are refreshed before local listing so that a share-folder path
                // set through setShareFolderCurMountPath is taken into account.
                FileHelper.initStorageLocations(getApplicationContext());
                BackupSession.getBackupFileList(BackupLogicService.this,
                        locations, args, new ClientMessageHandler(clientId));
            }
            return BackupLogicService.RET_SUCCESS;
        }

        /*
         * check whether storage is enough for backup or restore.
         */
        @Override
        public boolean checkStorageState(boolean isCloud,String storageFolder,String path, String[] node, int cid)
                throws RemoteException {
            // Both strings must be non-empty and node must hold at least one entry; otherwise the
            // result is false and no message is sent. No occupancy check is made here.
            if ((!BackupSettings.isAnyEmpty(storageFolder,path))
                    && (node != null) && (node.length != 0)) {
                ClientMessageHandler listener = new ClientMessageHandler(cid);
                // Despite the parameter name, true selects the backup-side space check and false
                // the restore-side one.
                if (isCloud) {
                    return BackupSession.checkBackupStorage(
                            BackupLogicService.this, storageFolder,path, node, listener);
                }
                return BackupSession.checkRestoreStorage(BackupLogicService.this, storageFolder,path,
                        node, listener);
            }
            return false;
        }

        /*
         * set backup encrypt info and backup files to location.
         */
        @Override
        public boolean doBackupEncrypt(String pathOrig, String pathNew,
                String[] module, boolean isEncrypt, String passWord,
                String encryptType, int clientId) throws RemoteException {
            // Encryption settings are stored globally in EncryptManager before the backup starts,
            // so they apply to whatever backup that manager serves next.
            EncryptManager.setBackupEncryptInfo(isEncrypt, passWord,
                    encryptType);
            return backupFilesToLocation(pathOrig, pathNew, module, clientId);
        }

        @Override
        public int doRestore(int clientId, String pathOrig, String pathNew,
                String[] module, Bundle args) throws RemoteException {
            // Restore follows the same order as doBackup: busy flag, occupancy, argument checks,
            // counter reset, then restoreFiles, which picks between local and cloud restore.
            PreferencesUtil pu = new PreferencesUtil(
                    HwBackupServiceBaseApplication.getInstance(),
                    "config_info_service");
            pu.putBoolean("is_backing_or_restoring", true);
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            if ((BackupSettings.isAnyEmpty(pathOrig, pathNew))
                    || BackupSettings.isAnyEmpty(module) || (args == null)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // Clearing the batch counter stops leftover counts from a previous task from being
            // added to this restore's first report.
            successCount = 0;
            restoreFiles(clientId, pathOrig, pathNew, module, args);
            return BackupLogicService.RET_SUCCESS;
        }

        @Override
        public int doRestoreOneModule(int clientId, String pathOrig,
                String pathNew, String external, Bundle args)
                throws RemoteException {
            // Unlike doRestore, this builds the session parameters directly. It neither resets
            // successCount nor checks for an online temp path.
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            boolean invalidParams = BackupSettings.isAnyEmpty(pathOrig, pathNew, external)
                    || (args == null);
            if (invalidParams) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            // The single module name is wrapped in a one-element array because the session
            // parameters take a module array.
            String[] module = new String[1];

            module[0] = external;
            BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(
                    BackupLogicService.this, pathOrig, pathNew, module,
                    new ClientMessageHandler(clientId));
            params.setExtras(args);
            BackupSession.executeRestore(params);
            return BackupLogicService.RET_SUCCESS;
        }

        @Override
        public boolean doRestoreDecrypt(String pathOrig, String pathNew,
                String[] external, boolean isEncrypt, String passWord,
                int clientId, Bundle bundle) throws RemoteException {
            // Decryption info is set only when the path is classified with the default success
            // code; otherwise EncryptManager keeps whatever restore settings it already holds.
            int pathType = BackupControlBranch.classifyBackupPath(pathOrig);
            if (BackupControlBranch.getDefaultSuccessCode() == pathType) {
                int encryptType = BackupControlUtils
                        .getRestoreFileEncryptType(pathOrig, pathNew);
                int superBackupPath = BackupControlUtils
                        .getRestoreFileEncryptTypeLogged(pathOrig, pathNew);

                EncryptManager.setRestoreDecryptInfo(encryptType, passWord,
                        null, null, superBackupPath);
            }
            // restoreFiles reads optional keys from the bundle in its cloud branch, so an empty
            // Bundle stands in for null.
            if (bundle == null) {
                bundle = new Bundle();
            }
            return restoreFiles(clientId, pathOrig, pathNew, external, bundle);
        }

        // The untyped map from the binder interface is cast to String-keyed entries; a map with
        // other key types would fail inside BackupSession, not here.
        @Override
        public boolean setParameter(Map values, int cid)
                throws RemoteException {
            return BackupSession.setParameter((Map<String,Object>)values);
        }

        // The boolean comes straight from BackupSession and tells whether the query started; the
        // module count itself arrives through the callback.
        @Override
        public boolean getBackupModuleNumber(String path, boolean isRestore,
                int clientId) throws RemoteException {
            return BackupSession.getBackupModuleNumber(BackupLogicService.this, path, isRestore,
                    new BackupLogicService.ClientMessageHandler(clientId));
        }

        @Override
        public int getBackupModuleInfo(int cId, String[] module, Bundle extra)
                throws RemoteException {
            // Client ids are compared with CLIENT_ID_BASE (1000) to choose the query variant, so
            // client 999 takes the normal branch and client 1000 the other one.
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            if ((BackupSettings.isAnyEmpty(module)) || (extra == null)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            // client ids from the base upward belong to other apks such as HiSuite
            if (cId >= BackupLogicService.CLIENT_ID_BASE) {
                BackupLog.logInfo(BackupLogicService.TAG, "getBackupModuleInfo HISUITE PROCESS");
                BackupSession.getHisuiteBackupModuleInfo(BackupLogicService.this,
                        module, extra, new ClientMessageHandler(cId));
            } else {
                BackupLog.logInfo(BackupLogicService.TAG, "getBackupModuleInfo NORMAL PROCESS");
                BackupSession.getBackupModuleInfo(BackupLogicService.this,
                        module, extra, new ClientMessageHandler(cId));
            }
            return BackupLogicService.RET_SUCCESS;
        }

        // Always returns false without querying anything.
        @Override
        public boolean getBackupItemNumberNew(String path, int cid)
                throws RemoteException {
            return false;
        }

        // Size calculation goes through getBackupFileSize, which refuses online temp paths and
        // reports through a ShareFolderHandler instead of a plain ClientMessageHandler.
        @Override
        public boolean getRestoreFilesSizeNew(String path, int cid)
                throws RemoteException {
            return getBackupFileSize(cid, path);
        }

        // Only the standard path is checked for null; a null raw path is passed on to
        // BackupSession unchanged.
        @Override
        public boolean getRestoreModulesAndTotalNew(String pathStandard,
                String pathRaw, int clientId) throws RemoteException {
            if (pathStandard == null) {
                return false;
            }
            return BackupSession.getRestoreModulesAndTotal(BackupLogicService.this, pathStandard,
                    pathRaw, new BackupLogicService.ClientMessageHandler(
                            clientId));
        }

        // A null original path returns false at once; otherwise BackupSession decides and reports
        // through the main code table.
        @Override
        public boolean getRestoreModulesInfoFast(String path_orig,
                String path_new, int clientId) throws RemoteException {
            if (path_orig == null) {
                return false;
            }
            return BackupSession.getRestoreModulesInfoFast(BackupLogicService.this, path_orig, path_new,
                    new BackupLogicService.ClientMessageHandler(clientId));
        }

        // APK information is not available for online temp locations, so those paths return false
        // with no message.
        @Override
        public boolean getRestoreApksInfo(String path_orig, String path_new,
                String[] module, int cid) throws RemoteException {
            if (path_orig == null) {
                return false;
            }
            if (path_orig.endsWith("/__online_temp__")) {
                return false;
            }
            return BackupSession.queryRestoreApksInfo(BackupLogicService.this, path_orig, path_new,
                    module, new BackupLogicService.ClientMessageHandler(cid));
        }

        // The call validates like doRestore but only queries app information; it leaves the busy
        // flag and successCount unchanged.
        @Override
        public int getRestoreAppInfo(int clientId, String pathOrig, String pathNew,
                String[] module, Bundle args) throws RemoteException {
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            if ((BackupSettings.isAnyEmpty(pathOrig, pathNew))
                    || BackupSettings.isAnyEmpty(module) || (args == null)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(
                    BackupLogicService.this, pathOrig, pathNew, module,
                    new ClientMessageHandler(clientId));
            params.setExtras(args);
            BackupSession.getRestoreAppInfo(params);
            return BackupLogicService.RET_SUCCESS;
        }

        // The args bundle must contain "key_is_encrypt" even for local paths; its value is only
        // used to build the cloud request.
        @Override
        public int getRestoreModulesInfo(int clientId, String pathOrig, String pathNew,
                Bundle args) throws RemoteException {
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            // hasEncryptKey is false when args is null, so the later args.getBoolean is reached
            // only with a non-null bundle.
            boolean hasEncryptKey = (args != null) && args.containsKey("key_is_encrypt");
            if (BackupSettings.isAnyEmpty(pathOrig, pathNew) || !hasEncryptKey) {
                return BackupLogicService.RET_INVALID_PARAM;
            }

            boolean isEncrypt = args.getBoolean("key_is_encrypt");
            // For online temp paths the local backup directory must already exist before cloud
            // file sizes are requested; otherwise the call returns -1 without contacting the
            // cloud.
            if (pathOrig.endsWith("/__online_temp__")) {
                File backupDir = SdCardFileUtils.getBackupDirectory(pathOrig, pathNew);
                if (!backupDir.exists() || !backupDir.isDirectory()) {
                    BackupLog.logDebug(BackupLogicService.TAG,
                            "getRestoreModulesInfo: backup DIR is not exists or is not DIR! Path");
                    return BackupLogicService.RET_INVALID_PARAM;
                }
                // The handler keeps pathOrig as location and pathNew as name so preHandleMessage
                // can start the local query with the same paths once the sizes arrive.
                FileMessageHandler listener = new FileMessageHandler(
                        clientId, pathOrig, pathNew) {
                    @Override
                    public boolean preHandleMessage(Message msg) {
                        // the online file sizes arrive first, then the module info is queried with them
                        if ((msg != null) && (msg.what == 24)) {
                            Bundle extras = new Bundle(args);
                            extras.putBundle("OnlineFileSize", msg.getData());
                            BackupSession.getRestoreModulesInfo(BackupLogicService.this,
                                    location, name, extras, new ClientMessageHandler(clientId));
                            return true;
                        }
                        return false;
                    }
                };
                CloudRequestManager.getContactIcon(BackupLogicService.this,
                        new CloudFileParams(0, pathOrig, pathNew, isEncrypt), listener);
            } else {
                BackupSession.getRestoreModulesInfo(BackupLogicService.this,
                        pathOrig, pathNew, args, new ClientMessageHandler(clientId));
            }
            return BackupLogicService.RET_SUCCESS;
        }

        // A null path returns false; otherwise BackupSession both returns the start result and
        // reports progress through the main table.
        @Override
        public boolean doUpdateBackupFiles(String newPath, int cId)
                throws RemoteException {
            if (newPath == null) {
                return false;
            }
            return BackupSession.updateBackupFiles(newPath,
                    new BackupLogicService.ClientMessageHandler(cId));
        }

        // Frees the binding so isServiceOccupied accepts any client until the next
        // registerCallback or client-0 abort sets it again.
        @Override
        public void releaseCurrentBindingAppID() {
            setCurrentBindingAppId(BackupLogicService.this, BackupLogicService.NONE_APP_BINDING);
        }

        // Performs only the occupancy check and returns 0 whenever the caller is allowed.
        @Override
        public int doInstallFBService(int cId) throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            return BackupLogicService.RET_SUCCESS;
        }

        // Performs only the occupancy check, just like doInstallFBService.
        @Override
        public int checkFBSState(int cId) throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            return BackupLogicService.RET_SUCCESS;
        }

        // Unlike abortDoing, this variant leaves the busy flag and the "not running" check alone
        // and does not cancel executor tasks or cloud requests; it only aborts the session task.
        @Override
        public int abortDoingCMCC(int clientId) throws RemoteException {
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            BackupLog.logInfo(BackupLogicService.TAG, "Service Start abortDoingCMCC.");
            if (clientId == 0) {
                setCurrentBindingAppId(BackupLogicService.this, 0);
            }
            BackupSession
                    .abortTask(new ClientMessageHandler(clientId));
            return BackupLogicService.RET_SUCCESS;
        }

        // A missing extra bundle returns -1; the device information itself comes back through the
        // callback.
        @Override
        public int getNewDeviceInfo(int cId, Bundle extra)
                throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            if (extra == null) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            BackupSession.getNewDeviceInfo(BackupLogicService.this, extra,
                    new ClientMessageHandler(cId));
            return BackupLogicService.RET_SUCCESS;
        }

        // Temp-file results go through the main code table via a ClientMessageHandler.
        @Override
        public int getTempBackupFiles(int cId, String[] module, Bundle extra)
                throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            if ((BackupSettings.isAnyEmpty(module)) || (extra == null)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            BackupSession.getTempBackupFiles(BackupLogicService.this, module,
                    extra, new ClientMessageHandler(cId));
            return BackupLogicService.RET_SUCCESS;
        }

        // Returns -1 when module is empty or extra is null; otherwise the summary is reported
        // through the callback.
        @Override
        public int getBackupFileSummary(int cId, String[] module, Bundle extra)
                throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            if ((BackupSettings.isAnyEmpty(module)) || (extra == null)) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            BackupSession.getBackupFileSummary(BackupLogicService.this,
                    module, extra, new ClientMessageHandler(cId));
            return BackupLogicService.RET_SUCCESS;
        }

        // No argument check is made here, so a null or empty module array is passed on to
        // BackupSession as is.
        @Override
        public int getAllCMCCBackupFiles(int cId, String[] module)
                throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            BackupSession.getCmccBackupFiles(BackupLogicService.this, module,
                    new ClientMessageHandler(cId));
            return BackupLogicService.RET_SUCCESS;
        }

        // A null info bundle returns -1; the risk result comes back as a callback message.
        @Override
        public int checkAppRiskInfo(int cId, Bundle info) throws RemoteException {
            if (isServiceOccupied(cId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }
            if (info == null) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            BackupSession.checkAppRisk(BackupLogicService.this, info,
                    new ClientMessageHandler(cId));
            return BackupLogicService.RET_SUCCESS;
        }

        // Permissions are checked first, and the list of ungranted ones is read afterwards, so the
        // returned array reflects that check.
        @Override
        public String[] checkBackupRunTimePermissons()
                throws RemoteException {
            RuntimePermissionUtils.checkAllPermissions(BackupLogicService.this);
            return RuntimePermissionUtils.getUngrantedPermissions();
        }

        // Storage locations are rebuilt right after the custom path is stored, so later
        // getLocation calls and local listings see the new mount path.
        @Override
        public void setShareFolderCurMountPath(String path) throws RemoteException {
            StorageVolumeUtils.setCustomPath(path);
            FileHelper.initStorageLocations(getApplicationContext());
        }

        // Uses the same ShareFolderHandler as the other size queries, bound to this client id and
        // path.
        @Override
        public boolean getRestoreOldApkFilesSize(String path, int cId) throws RemoteException {
            return BackupSession.calcOldApkFilesSize(BackupLogicService.this, path, newSizeHandler(cId, path));
        }

        // Errors are checked in a fixed order: callback type, then null callback, then occupancy.
        // A call with type 2 and a null callback therefore returns -4, not -1.
        @Override
        public int registerCallback(int clientId, int callbackType, IRemoteServiceCallback serviceCallback)
                throws RemoteException {
            BackupLog.logInfoArgs(BackupLogicService.TAG, "registerCallback, clientId = ", clientId,
                    ", mCurrentBindingAppId = ", currentBindingAppId);
            if (clientId >= BackupLogicService.CLIENT_ID_BASE) {
                BackupLog.logWarn(BackupLogicService.TAG, "Take care! Other apk is using BackupService.");
            }
            // Only callbackType 1 is accepted: 0 or negative gives BIND_TYPE_ERROR (-3), 2 or more
            // gives BIND_ERROR (-4).
            if (callbackType < 1) {
                return BackupLogicService.BIND_TYPE_ERROR;
            }
            if (callbackType > 1) {
                return BackupLogicService.BIND_ERROR;
            }
            if (serviceCallback == null) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            if (isServiceOccupied(clientId)) {
                return BackupLogicService.SERVICE_OCCUPIED_ERROR;
            }

            // The binding uses integer division, so clients 1000 to 1999 all share binding 1, and
            // registering any id below 1000 sets binding 0.
            setCurrentBindingAppId(BackupLogicService.this, clientId / BackupLogicService.CLIENT_ID_BASE);
            // A second registration for the same client id replaces the earlier callback.
            callbacks.put(clientId, serviceCallback);
            return BackupLogicService.RET_SUCCESS;
        }

        // The given callback is only checked for null; the entry is removed by id even if a
        // different callback object was registered.
        @Override
        public int unregisterCallback(int clientId, IRemoteServiceCallback serviceCallback)
                throws RemoteException {
            if ((serviceCallback == null) || (!callbacks.containsKey(clientId))) {
                return BackupLogicService.RET_INVALID_PARAM;
            }
            callbacks.remove(clientId);
            BackupLog.logInfoArgs(BackupLogicService.TAG, "unregisterCallback: clientId = ", clientId);
            // The binding is freed on every unregistration, even if other client ids still hold
            // callbacks in the map.
            releaseCurrentBindingAppID();
            return BackupLogicService.RET_SUCCESS;
        }

        /**
         * Check if the backup logic control thread is aborting.
         *
         * @return <code>true</code> if the backup logic control thread is aborting; <code>false</code> otherwise.
         */
        @Override
        public boolean isControlThreadAborting() {
            return BackupSession.isAborting();
        }
    };

    /**
     * Synchronous result codes returned by the binder methods; asynchronous outcomes travel
     * through callbacks instead.
     */
    private static final int RET_SUCCESS = 0;

    private static final int RET_INVALID_PARAM = -1;

    /**
     * Divisor that groups client ids into binding groups: id / 1000 is the group stored in
     * currentBindingAppId.
     */
    private static final int CLIENT_ID_BASE = 1000;

    /**
     * Value of currentBindingAppId meaning no client holds the service.
     */
    private static final int NONE_APP_BINDING = -1;

    private static final int RET_SERVICE_ALREADY_STOPPED = -5;

    private static final int SERVICE_OCCUPIED_ERROR = -2;

    private static final int BIND_TYPE_ERROR = -3;

    private static final int BIND_ERROR = -4;

    // maps internal message codes to the codes sent to clients; unknown codes become 6
    public static final int[][] mainMessageCodes = new int[][] {
            new int[] { 0, 0 }, new int[] { 1, 1 }, new int[] { 2, 2 },
            new int[] { 3, 3 }, new int[] { 4, 4 }, new int[] { 5, 5 }, new int[] { 6, 6 }, new int[] { 11, 11 },
            new int[] { 12, 12 }, new int[] { 13, 13 }, new int[] { 14, 14 }, new int[] { 15, 15 }, new int[] { 16, 16 },
            new int[] { 17, 17 }, new int[] { 18, 18 }, new int[] { 19, 19 },
            new int[] { 20, 20 }, new int[] { 21, 21 },
            new int[] { 23, 23 }, new int[] { 24, 24 }, new int[] { 25, 25 }, new int[] { 27, 27 },
            new int[] { 28, 28 }, new int[] { 29, 29 }, new int[] { 33, 33 },
            new int[] { 79, 79 }, new int[] { 36, 67 },
            new int[] { 44, 68 }, new int[] { 1067, 1067 },
            new int[] { 1065, 1061 }, new int[] { 1068, 1068 },
            new int[] { 1069, 1069 }, new int[] { 1070, 1070 },
            new int[] { 1071, 1071 }, new int[] { 1075, 1075 },
            new int[] { 1072, 1072 }, new int[] { 1073, 1076 },
            new int[] { 37, 1073 },
            new int[] { 9, 9 },
            new int[] { 38, 1074 }, new int[] { 39, 83 },
            new int[] { 40, 81 }, new int[] { 41, 82 }, new int[] { 42, 84 },
            new int[] { 1061, 1061 }, new int[] { 231, 31 },
            new int[] { 1059, 1059 },
            new int[] { 32, 32 }, new int[] { 34, 70 },
            new int[] { 1060, 1060 }, new int[] { -7, -7 },
            new int[] { 43, 43 }, new int[] { 30, 30 } };

    // maps cloud request message codes to the codes sent to clients; unknown codes become 6
    public static final int[][] hisuiteMessageCodes = new int[][] { new int[] { 27, 39 },
            new int[] { 26, 38 }, new int[] { 7, 49 }, new int[] { 8, 50 }, new int[] { 9, 51 },
            new int[] { 10, 52 }, new int[] { 11, 53 }, new int[] { 13, 34 }, new int[] { 14, 16 }, new int[] { 15, 17 },
            new int[] { 16, 18 }, new int[] { 17, 64 }, new int[] { 18, 19 }, new int[] { 28, 4 } };

    /**
     * Initialization order matters: logging, the service context and settings come first because
     * later steps log and read settings.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        BackupLog.init(context);
        BackupServiceContext.initContext(context);
        BackupSettings.initSettings(context);

        // The return value of the reflective call is ignored; on platforms without the method it
        // only logs and returns 0.
        ctrlZygoteSockets(0, 1);
        startFileBackupNative();

        // App backup directories are prepared only when the sdcard location can be set up and the
        // settings report support; the full set of backup locations is created only for the
        // storage type FileHelper.isCmccStorage detects.
        if (FileHelper.initSdcardLocation(context)
                && BackupSettings.isSupported()) {
            FileHelper2.initAppDirPath();
            if (FileHelper.isCmccStorage(context)) {
                FileHelper2.createAllBackupLocations();
            }
        }
        // Leftover temp and online-temp files from an earlier process are removed before the
        // session starts, so a new task never sees stale partial data.
        FileHelper.clearBackupFilesTemp();
        FileHelper.clearOnlineTemp();

        // The session is set up after storage paths exist, so it can use them from its first task.
        BackupSession.initSession(context);

        PowerKitManager.getInstance().init(getApplicationContext());
        // The keep-alive timer starts after PowerKitManager.init because each tick calls its
        // keepAlive.
        startKeepAliveTimer();
        TraceUtils.init(context);
    }

    /**
     * Cleanup runs in order: busy flag, timer, callbacks, power kit, session, cloud looper, temp
     * files, and finally the process itself is killed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The busy flag is cleared so a later check of "is_backing_or_restoring" does not report a
        // task from this destroyed service.
        PreferencesUtil pu = new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), "config_info_service");
        pu.putBoolean("is_backing_or_restoring", false);
        stopKeepAliveTimer();
        callbacks.clear();
        PowerKitManager.getInstance().release();

        BackupSession.release();
        CloudRequestManager.quitLooper();
        FileHelper.clearBackupFilesTemp();
        FileHelper.clearOnlineTemp();

        // Killing the process ends every thread and discards all static state held by
        // BackupSession, FileHelper and the other managers, so the next bind begins from a fresh
        // onCreate.
        Process.killProcess(Process.myPid());
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after it is killed; it comes
     * back only through a new bind or start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    /**
     * Every client gets the same binder, so client separation relies entirely on the client ids
     * passed to each call.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Removing the task clears all of this app's notifications and the busy flag, but leaves the
     * session and the callbacks running.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BackupLog.logInfo(TAG, "onTaskRemoved, will cancel all notification.");
        if (getApplicationContext() != null) {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService("notification");
            if (manager != null) {
                manager.cancelAll();
            }
        }
        // A new PreferencesUtil is built on this service rather than the application instance; it
        // writes the same "config_info_service" key that the binder methods use.
        new PreferencesUtil(this, "config_info_service").putBoolean("is_backing_or_restoring", false);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Any running timer is cancelled first, so calling this twice never leaves two timers calling
     * keepAlive.
     */
    public final void startKeepAliveTimer() {
        if (this.keepAliveTimer != null) {
            this.keepAliveTimer.cancel();
            this.keepAliveTimer = null;
        }
        this.keepAliveTimer = new Timer();
        // The first tick comes 15000 ms (15 s) after scheduling, then every 1500000 ms (25
        // minutes), on the Timer's own background thread.
        this.keepAliveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BackupLog.logInfo(BackupLogicService.TAG, "keepAlive timer starting...");
                PowerKitManager.getInstance().keepAlive();
            }
        }, 15000L, 1500000L);
    }

    /**
     * Safe to call when no timer runs; the field is nulled so startKeepAliveTimer starts cleanly
     * next time.
     */
    public final void stopKeepAliveTimer() {
        BackupLog.logInfo(TAG, "stopTimer");
        if (this.keepAliveTimer != null) {
            this.keepAliveTimer.cancel();
            this.keepAliveTimer = null;
        }
    }

    /**
     * Builds session parameters bound to a ClientMessageHandler for the caller and returns whether
     * BackupSession accepted the backup; args goes in as the extras.
     */
    public final boolean backupFiles(int cid, String storageFolder, String path,
            String[] node, Bundle args) {
        BackupLog.logInfo(TAG, "backupFiles.");
        BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(
                this, storageFolder, path, node, new ClientMessageHandler(cid));

        params.setExtras(args);
        return BackupSession.executeBackup(params);
    }

    /**
     * Used by doBackupEncrypt after encryption info is set; progress is reported through the main
     * code table.
     */
    public final boolean backupFilesToLocation(String path_orig, String path_new,
            String[] paths, int cid) {
        if (path_orig == null) {
            return false;
        }
        BackupLog.logDebugArgs(TAG, "[backupFiles] location: ", path_orig);

        // A missing directory is created before the online-temp check, so an online temp path may
        // still get a local directory even though the method then returns false.
        File pathNew = SdCardFileUtils.getFileByPath(path_orig);
        if (!pathNew.exists()) {
            BackupLog.logInfo(TAG, "[backupFiles] Backup directory doesn't exist, init location.");
            FileHelper.checkBackupRePath();
            FileHelper.ensureDirExists(pathNew);
        }
        // Online temp locations are never backup targets; the caller gets false and no message.
        if (path_orig.endsWith("/__online_temp__")) {
            return false;
        }
        return BackupSession.executeBackupToLocation(this, path_orig, path_new, paths,
                new ClientMessageHandler(cid));
    }

    /**
     * storageFolder must be non-null because endsWith is called on it at once. The suffix decides
     * between a local restore and a cloud download.
     */
    public final boolean restoreFiles(int clientId, String storageFolder, String path, String[] mark, Bundle args) {
        if (!storageFolder.endsWith("/__online_temp__")) {
            BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(
                    this, storageFolder, path, mark,
                    new ClientMessageHandler(clientId));
            params.setExtras(args);
            return BackupSession.executeRestore(params);
        }

        // The cloud download counts as encrypted only when args holds a non-null bundle under
        // "key_encrypt"; the key alone with a null value gives false.
        Bundle bundle = null;
        if ((args != null) && (args.containsKey("key_encrypt"))) {
            bundle = args.getBundle("key_encrypt");
        }
        boolean isEncrypt = bundle != null;

        // EncryptBackupHandler gets the full restore arguments, including mark and args, so it can
        // continue the restore after the download reports back.
        EncryptBackupHandler msgListener = new EncryptBackupHandler(this,
                clientId, storageFolder, path, mark, args);

        CloudFileParams param = new CloudFileParams(0, storageFolder, path, isEncrypt);
        return CloudRequestManager.download(this, mark, param, msgListener);
    }

    /**
     * Null and online-temp paths return false without sending a message; otherwise the size is
     * reported through a ShareFolderHandler.
     */
    public final boolean getBackupFileSize(int clientId, String pathOrig) {
        if (pathOrig == null) {
            return false;
        }

        BackupLog.logDebugArgs(TAG, "getBackupFileSize, location = ", pathOrig);
        if (pathOrig.endsWith("/__online_temp__")) {
            return false;
        }
        return BackupSession.calcBackupFileSize(pathOrig, newSizeHandler(clientId, pathOrig));
    }

    /**
     * The declared type is ClientMessageHandler, so the returned handler follows the main code
     * mapping unless ShareFolderHandler changes it.
     */
    public final ClientMessageHandler newSizeHandler(int clientId, String pathOrig) {
        return new ShareFolderHandler(this, clientId, pathOrig);
    }

    /**
     * Message callback for BackupSession work: it maps codes through mainMessageCodes and delivers
     * them to the callback registered for clientId. location is free for subclasses that need a
     * path in preHandleMessage.
     */
    public class ClientMessageHandler implements Handler.Callback {
        public int clientId;

        public String location;

        public ClientMessageHandler(int clientId) {
            this(clientId, null);
        }

        public ClientMessageHandler(int clientId, String location) {
            this.clientId = clientId;
            this.location = location;
        }

        /**
         * Hook for subclasses: it sees the unmapped message, and returning true consumes it before
         * any mapping or dispatch.
         */
        public boolean preHandleMessage(Message message) {
            return false;
        }

        @Override
        public boolean handleMessage(Message message) {
            if (preHandleMessage(message)) {
                return true;
            }
            // message.what is overwritten in place, so anything that reads the message after this
            // point sees the client-facing code.
            message.what = BackupLogicService.mapMainWhat(message.what);
            // When the client has a callback, the return value is sendMessage's result, which is
            // false if the remote call failed.
            if (BackupLogicService.this.callbacks.containsKey(this.clientId)) {
                return BackupLogicService.dispatchMessage(BackupLogicService.this, message,
                        BackupLogicService.this.callbacks.get(this.clientId));
            }
            // forward to every registered client
            if ((this.clientId == 0) && (message.what == 19)) {
                for (Iterator iterator = BackupLogicService.this.callbacks.keySet().iterator(); iterator
                        .hasNext();) {
                    message.what = 80;
                    int key = ((Integer) iterator.next()).intValue();
                    BackupLogicService.dispatchMessage(BackupLogicService.this, message,
                            BackupLogicService.this.callbacks.get(Integer.valueOf(key)));
                }
                return true;
            }
            // Returning false from a Handler.Callback lets the Handler's own handleMessage run, so
            // unregistered clients' messages fall through to that Handler.
            return false;
        }
    }

    /**
     * Linear search on the first column of the table. For example, 36 becomes 67, 1065 becomes
     * 1061, 5 stays 5, and 7, which is not listed, becomes 6. Where an internal code appears
     * twice, the first matching row wins.
     */
    public static int lookupMainWhat(int what) {
        int count = mainMessageCodes.length;
        for (int index = 0; index < count; index++) {
            if (mainMessageCodes[index][0] == what)
                return mainMessageCodes[index][1];
        }
        return 6;
    }

    /**
     * Routes a mapped message to the remote callback. Code 1 and counted code-0 messages go
     * through batching; every other message is sent at once. Returns true when handled, and false
     * for a null callback or a failed remote call.
     */
    public final boolean sendMessage(Message message, IRemoteServiceCallback serviceCallback) {
        if (serviceCallback == null) {
            BackupLog.logDebug(TAG, "sendMsg serviceCallback = null.");
            return false;
        }
        IRemoteClientCallback clientCallback = null;
        String logicName = null;
        Object obj = message.obj;
        // message.obj may be a plain module name or a MsgData carrying both the name and a client
        // callback; any other type leaves both null and the message is still sent.
        if (obj != null) {
            if ((obj instanceof String)) {
                logicName = (String) obj;
            } else if ((obj instanceof BackupConstant.MsgData)) {
                BackupConstant.MsgData msgData = (BackupConstant.MsgData) obj;
                logicName = msgData.getMessage();
                clientCallback = msgData.getClientCallback();
            } else {
                BackupLog.logDebug(TAG, "can not happen.");
            }
        }
        // The log line is built only when info logging is on, so the time reports inside
        // buildMessageLog also happen only in that case.
        if (BackupLog.isInfoEnabled()) {
            logMessage(message, logicName);
        }
        try {
            if (clientCallback != null) {
                BackupLog.logInfoArgs(TAG, "sendMsg clientCallback = ", clientCallback);
            }
            boolean sendBackupResult = false;
            // Code 1 after mapping is a counted restore item, so it always takes the batched path,
            // even for uncounted modules.
            if (message.what == 1) {
                sendBackupResult = true;
            } else {
                boolean isUncountedModule = BackupConstant.getUncountedModules().contains(logicName)
                        || BackupConstant.getUncountedModulesExtra().contains(logicName);
                // A code-0 message for a module in either uncounted list is forwarded right away
                // and is not added to successCount.
                if ((message.what != 0) || isUncountedModule) {
                    int what = message.what;
                    // Progress codes 2 and 3 reset the counter, so the next batch starts from zero
                    // after such a message.
                    if ((what == 3) || (what == 2)) {
                        successCount = 0;
                    }
                    serviceCallback.callback(what, message.arg1, message.arg2, logicName,
                            message.getData(), clientCallback);
                    return true;
                }
            }
            // Only counted messages reach here: code 1, or code 0 for a counted module. For
            // example, when the fifth backup item succeeds, successCount goes from 4 to 5 before
            // the batching check.
            ++this.successCount;
            if (sendBackupResult) {
                sendBackupOrRestoreResult(logicName, message, serviceCallback, clientCallback, "restore");
            } else {
                sendBackupOrRestoreResult(logicName, message, serviceCallback, clientCallback, "backup");
            }
            return true;
        } catch (RemoteException e) {
            BackupLog.logDebug(TAG, "service clientCallback error");
        }
        return false;
    }

    /**
     * For codes 0 and 1 only the final item (arg1 == arg2) is logged, so a 500-item task logs once
     * rather than 500 times; code 1068 is never logged.
     */
    public final void logMessage(Message message, String logicName) {
        int what = message.what;
        if ((what == 0) || (what == 1)) {
            if (message.arg1 == message.arg2)
                BackupLog.logInfo(TAG, buildMessageLog(message, logicName));
            return;
        }
        if (message.what != 1068)
            BackupLog.logInfo(TAG, buildMessageLog(message, logicName));
    }

    /**
     * Besides building the text, this sends a time report for selected codes, so changing when it
     * is called changes what is reported.
     */
    public final String buildMessageLog(Message message, String logicName) {
        StringBuilder builder = new StringBuilder(100);
        builder.append("handleMessage callback,msg.what=").append(message.what)
                .append(", msg.arg1=").append(message.arg1).append(", msg.arg2=").append(message.arg2)
                .append(", logicName=").append(logicName).append(", msg.getData().size()=")
                .append(message.getData().size());
        int what = message.what;
        // Codes 17, 23, 27, 34, 39, 51, 1067 and 11 to 15 are reported to TimeUtils with the
        // module name and the code as a string.
        if ((what == 17) || (what == 23) || (what == 27) || (what == 34)
                || (what == 39) || (what == 51) || (what == 1067)
                || ((what >= 11) && (what <= 15))) {
            TimeUtils.ReportEntry entry = new TimeUtils.ReportEntry(0, TimeUtils.getSessionId(), logicName,
                    String.valueOf(message.what));
            TimeUtils.report(907119001, TimeUtils.getDeviceInfo(getApplicationContext()), entry);
        }
        return builder.toString();
    }

    /**
     * Static wrapper around sendMessage, used by both handler classes.
     */
    public static boolean dispatchMessage(BackupLogicService stub, Message message,
            IRemoteServiceCallback serviceCallback) {
        return stub.sendMessage(message, serviceCallback);
    }

    /**
     * Message callback for CloudRequestManager work: it maps codes through hisuiteMessageCodes and
     * otherwise dispatches exactly like ClientMessageHandler. location, name and paths are set
     * only for subclasses' preHandleMessage.
     */
    public class FileMessageHandler implements Handler.Callback {
        public int clientId;

        public String location;

        public String name;

        public String[] paths;

        public FileMessageHandler(int clientId) {
            this(clientId, null, null);
        }

        public FileMessageHandler(int clientId, String location,
                String name) {
            this(clientId, location, name, null);
        }

        public FileMessageHandler(int clientId, String location,
                String name, String[] paths) {
            this.clientId = clientId;
            this.location = location;
            this.name = name;
            this.paths = paths;
        }

        /**
         * Returning true consumes the raw cloud message before mapping, as the listing and
         * module-info subclasses in the binder do.
         */
        public boolean preHandleMessage(Message message) {
            return false;
        }

        @Override
        public boolean handleMessage(Message message) {
            if (preHandleMessage(message)) {
                return true;
            }
            // No row in the cloud table maps to 0 or 1, so a message handled here never reaches
            // sendMessage's batching path; every mapped code, including the default 6, is
            // forwarded at once.
            message.what = BackupLogicService.mapHisuiteWhat(message.what);
            if (BackupLogicService.this.callbacks.containsKey(this.clientId))
                return BackupLogicService.dispatchMessage(BackupLogicService.this, message,
                        BackupLogicService.this.callbacks.get(this.clientId));
            // forward to every registered client
            if ((this.clientId == 0) && (message.what == 19)) {
                for (Iterator iterator = BackupLogicService.this.callbacks.keySet().iterator(); iterator
                        .hasNext();) {
                    message.what = 80;
                    int key = ((Integer) iterator.next()).intValue();
                    BackupLogicService.dispatchMessage(BackupLogicService.this, message,
                            BackupLogicService.this.callbacks.get(Integer.valueOf(key)));
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Plain forwarder to lookupHisuiteWhat.
     */
    public static int mapHisuiteWhat(int what) {
        return lookupHisuiteWhat(what);
    }

    /**
     * Linear search over the cloud table. For example, 28 becomes 4 and 18 becomes 19 (which can
     * trigger the broadcast rule for client 0); 0, 1 and any other unlisted code become 6.
     */
    public static int lookupHisuiteWhat(int what) {
        int count = hisuiteMessageCodes.length;
        for (int index = 0; index < count; index++) {
            if (hisuiteMessageCodes[index][0] == what)
                return hisuiteMessageCodes[index][1];
        }
        return 6;
    }

    /**
     * Calls the platform Zygote method through reflection so the code still runs where it is
     * absent. The result is 0 when the class or method is missing, when the call throws, or when
     * it returns a non-Integer.
     */
    public static int ctrlZygoteSockets(int first, int second) {
        int result = 0;
        try {
            Class zygoteClass = Class.forName("dalvik.system.Zygote");
            Method ctrlSocketsMethod = zygoteClass.getMethod("ctrlSockets",
                    new Class[] { Integer.TYPE, Integer.TYPE });
            Object ret = ctrlSocketsMethod.invoke(null,
                    new Object[] { Integer.valueOf(first), Integer.valueOf(second) });
            if ((ret instanceof Integer))
                result = ((Integer) ret).intValue();
        } catch (NoSuchMethodException ex) {
            BackupLog.logDebug(TAG, "This framework doesn't contain 'ctrlSockets' socket!");
        } catch (ClassNotFoundException ex) {
            BackupLog.logDebug(TAG, "dalvik.system.Zygote can not be found.");
        } catch (Exception ex) {
			BackupLog.logDebug(TAG, "ctrlSockets fail.");
        }
        return result;
    }

	/**
	 * Runs only on API level 23 and above; it resolves the class name from the system adapter and
	 * invokes its no-argument startFileBackup by reflection. Any failure is logged and swallowed,
	 * so onCreate continues either way.
	 */
	public final void startFileBackupNative() {
		if (BackupConstant.LocalPhoneInfo.VERSION_SDK >= 23) {
			try {
				Class fileBackup = Class.forName(SystemInterface.getAdapter().getClassNameConstant().getFileBackupEx());

				Method startFileBackupMethod = fileBackup.getMethod("startFileBackup", new Class[0]);
				startFileBackupMethod.invoke(fileBackup, new Object[0]);
			} catch (ClassNotFoundException ex) {
				BackupLog.logDebug(TAG, "class FileBackupEx can not be found.");
			} catch (NoSuchMethodException ex) {
				BackupLog.logDebug(TAG, "no startFileBackup method.");
			} catch (Exception ex) {
				BackupLog.logDebug(TAG, "init fileBackup native service fail.");
			}
		}
	}

    /**
     * Client 0 is never blocked. Others are blocked only when a binding exists and belongs to a
     * different id / 1000 group. For example, with binding 2, client 2999 passes (2999 / 1000 = 2)
     * while client 3001 is refused (3).
     */
    public final boolean isServiceOccupied(int clientId) {
        if ((clientId == 0)) {
            return false;
        }
        int currentBindingId = this.currentBindingAppId;
        // With no binding (-1) every client passes, which is why registerCallback can claim a free
        // service.
        if ((currentBindingId != NONE_APP_BINDING)
                && (currentBindingId != clientId / CLIENT_ID_BASE)) {
            BackupLog.logDebug(TAG, "Now service is occupied, be careful and check it.");
            return true;
        }

        return false;
    }

    /**
     * Plain forwarder to lookupMainWhat, used by ClientMessageHandler.
     */
    public static int mapMainWhat(int what) {
        return lookupMainWhat(what);
    }

    /**
     * Returns true for a null message, a non-MsgData object, or a MsgData whose client callback is
     * null; false only when a client callback is attached.
     */
    public final boolean isNoClientCallback(Message message) {
        if (message != null) {
            Object obj = message.obj;
            if (((obj instanceof BackupConstant.MsgData))
                    && (((BackupConstant.MsgData) obj).getClientCallback() != null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the batched success report when at least 20 items have gathered, when the item is the
     * last (arg1 == arg2), when the task has fewer than 20 items in total, or while aborting.
     * Otherwise the count is kept for later. For example, with arg2 = 100 the reports go out at
     * items 20, 40, 60, 80 and 100.
     */
    public final void sendBackupOrRestoreResult(String logicName, Message message,
            IRemoteServiceCallback serviceCallback, IRemoteClientCallback clientCallback,
            String type) throws RemoteException {
        // progress is reported in batches of 20 unless it is the last item or the task is aborting
        if ((this.successCount >= 20) || (message.arg1 == message.arg2)
                || (message.arg2 < 20) || (BackupSession.isAborting())) {
            // The count is written into the message's own data bundle, "restore_successnum" for
            // restores and "backup_successnum" for backups. It is reset only after a successful
            // remote call, so a RemoteException keeps the count.
            Bundle bundle = message.getData();
            if ("restore".equals(type)) {
                bundle.putInt("restore_successnum", this.successCount);
                serviceCallback.callback(message.what, message.arg1,
                        message.arg2, logicName, bundle, clientCallback);
                this.successCount = 0;
            } else {
                bundle.putInt("backup_successnum", this.successCount);
                serviceCallback.callback(message.what, message.arg1, message.arg2,
                        logicName, bundle, clientCallback);
                this.successCount = 0;
            }
        }
    }

    /**
     * Static accessors below simply read or write the service's fields and methods for code that
     * holds a service reference; they add no checks of their own.
     */
    public static int setSuccessCount(BackupLogicService stub, int successCount) {
        stub.successCount = successCount;
        return successCount;
    }

    public static int getCurrentBindingAppId(BackupLogicService stub) {
        return stub.currentBindingAppId;
    }

    /**
     * Assigning directly skips every occupancy check, so the caller decides the new owner; -1
     * frees the service.
     */
    public static int setCurrentBindingAppId(BackupLogicService stub, int currentBindingAppId) {
        stub.currentBindingAppId = currentBindingAppId;
        return currentBindingAppId;
    }

    public static boolean checkServiceOccupied(BackupLogicService stub, int clientId) {
        return stub.isServiceOccupied(clientId);
    }

    public static boolean hasNoClientCallback(BackupLogicService stub, Message message) {
        return stub.isNoClientCallback(message);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect message routing
     * right away.
     */
    public static Map getCallbacks(BackupLogicService stub) {
        return stub.callbacks;
    }

    public static boolean backupFilesFor(BackupLogicService stub, int cid, String storageFolder,
            String path, String[] node, Bundle bundle) {
        return stub.backupFiles(cid, storageFolder, path, node, bundle);
    }

    public static boolean restoreFilesFor(BackupLogicService stub, int cid, String storageFolder,
            String path, String[] node, Bundle bundle) {
        return stub.restoreFiles(cid, storageFolder, path, node, bundle);
    }

    public static ClientMessageHandler newSizeHandlerFor(BackupLogicService stub, int clientId,
            String pathOrig) {
        return stub.newSizeHandler(clientId, pathOrig);
    }

    public static boolean getRestoreFilesSizeFor(BackupLogicService stub, int clientId,
            String pathOrig) {
        return stub.getBackupFileSize(clientId, pathOrig);
    }

    public static boolean backupFilesEncryptedFor(BackupLogicService stub, String path_orig,
            String path_new, String[] paths, int cid) {
        return stub.backupFilesToLocation(path_orig, path_new, paths, cid);
    }
}
