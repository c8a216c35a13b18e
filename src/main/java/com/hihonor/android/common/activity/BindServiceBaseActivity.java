/*
 * Binds this activity to BackupLogicService in the same package and registers a callback so that
 * service commands reach the presenter. It also turns the service's state events into dialogs.
 * onCreate binds only when every runtime permission is granted. doBindService builds the callback
 * and the connection, takes a client id from a class-wide counter and calls bindService. On
 * connect, the binder becomes remoteService and the callback is registered under clientId, where a
 * -2 result marks the service as occupied. onResume and setResponseOff register and unregister
 * that callback, while finish and onDestroy unbind at most once, guarded by the unbound flag.
 */
package com.hihonor.android.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.backup.NasMonitor;
import app.log.BackupLog;
import app.res.StringIds;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;
import backup.callback.BindCallback;
import backup.callback.RemoteClient;
import backup.callback.StateListener;

import com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback;
import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.backupRemoteService.IRemoteServiceCallback;
import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.localBackup.service.logic.BackupLogicService;

import java.security.InvalidParameterException;

import ui.dialog.DialogUtil;

public abstract class BindServiceBaseActivity extends BaseActivity implements StateListener {
    private static final String TAG = "BindServiceBaseActivity";

    /**
     * Shared by all instances and read or written only under the class lock, it holds the next
     * client id to hand out. The value 1 means no id has been taken yet, which is the only case
     * where doBindService also calls startService. Wrap-around resets it to 2, not 1.
     */
    public static int clientCounter = 1;

    public RemoteClient presenter;

    public ServiceConnection connection;

    public IRemoteServiceCallback serviceCallback;

    /**
     * Id given by incrementClientCounter and passed to this instance's registerCallback,
     * unregisterCallback and per-client abortDoing calls.
     */
    public int clientId;

    public BindCallback pendingTask;

    /**
     * Volatile because it is read in unbindBackupService. It is true from a bindService call that
     * returned true until unbindBackupService releases that binding.
     */
    public volatile boolean bindingFlag;

    /**
     * Read only by onCancel in this class, to choose the storage volume and to decide whether the
     * restart dialog appears.
     */
    public int connectErrorCode;

    /**
     * Decided by registerServiceCallback on every connect, so it reflects the latest registration
     * only.
     */
    public boolean serviceOccupied = false;

    public IRemoteService remoteService = null;

    /**
     * Set just before unbindService so that onServiceDisconnected can tell a requested unbind from
     * an unexpected loss of the service.
     */
    public volatile boolean unbinding = false;

    /**
     * Keeps finish and onDestroy from unbinding twice. doBindService sets it back to false only
     * when it actually calls bindService.
     */
    public volatile boolean unbound = false;

    public RemoteClient getPresenter() {
        return this.presenter;
    }

    public void setPendingTask() {
    }

    public void clearPendingTask() {
        this.pendingTask = null;
    }

    /**
     * Builds a fresh ServiceConnection on each call. doBindService calls this before binding, so
     * every bind uses a new connection object.
     */
    public void initConnection() {
        this.connection = new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null component name is accepted. Any other service class is logged and
                // ignored, which leaves remoteService, the callback registration and
                // onServiceBound untouched.
                if (name == null || BackupLogicService.class.getName().equals(name.getClassName())) {
                    BindServiceBaseActivity.this.remoteService = IRemoteService.RemoteServiceStub.asInterface(service);
                    // Registration runs before onServiceBound, so a subclass hook already sees
                    // serviceOccupied decided for this connection.
                    BindServiceBaseActivity.this.registerServiceCallback();
                    BindServiceBaseActivity.this.onServiceBound();
                    return;
                }
                BackupLog.logError(BindServiceBaseActivity.TAG, "Class name illegality.");
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the proxy first makes onResume, setResponseOff and onUserBackground
                // skip their remote calls instead of using a dead binder.
                BindServiceBaseActivity.this.remoteService = null;
                if (BindServiceBaseActivity.this.unbinding) {
                    BackupLog.logInfo(BindServiceBaseActivity.TAG, "mConnection onServiceDisconnected : activity onDestroy.");
                    return;
                }
                BackupLog.logInfo(BindServiceBaseActivity.TAG, "mConnection onServiceDisconnected : service state error!");
                // On an unexpected loss the presenter is switched to mode 1052. Without a
                // presenter, only the log line records the loss.
                if (BindServiceBaseActivity.this.presenter != null) {
                    BindServiceBaseActivity.this.presenter.setMode(1052);
                }
            }
        };
    }

    /**
     * Aborts with id 0 rather than this instance's clientId, unlike onUserBackground. A
     * RemoteException is only logged.
     */
    public void forceStopOtherClientConnection() {
        if (this.remoteService != null) {
            try {
                this.remoteService.abortDoing(0);
            } catch (RemoteException exception) {
                BackupLog.logError(TAG, "forceStopOtherClientConnection fail, RemoteException");
            }
        }
    }

    /**
     * The callback holds the presenter that is current at call time. Assigning presenter later
     * does not change where service commands are forwarded.
     */
    public IRemoteServiceCallback createServiceCallback() {
        this.serviceCallback = new ServiceCallback(this.presenter);
        return this.serviceCallback;
    }

    public void onServiceOccupied() {
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onResume() {
        super.onResume();
        // Re-enables the presenter and registers the callback again, undoing setResponseOff.
        // Without a presenter, neither step happens even while connected.
        if (this.presenter != null) {
            this.presenter.setEnabled(true);
            if (this.remoteService != null) {
                try {
                    this.remoteService.registerCallback(this.clientId, 1, this.serviceCallback);
                } catch (RemoteException re) {
                    BackupLog.logError(TAG, "onResume registerCallback fail");
                }
            }
        }
    }

    public void setResponseOff() {
        // The inherited storageAlertNeeded flag is cleared even when there is no presenter.
        storageAlertNeeded = false;
        if (this.presenter != null) {
            this.presenter.setEnabled(false);
            if (this.remoteService != null) {
                try {
                    this.remoteService.unregisterCallback(this.clientId, this.serviceCallback);
                } catch (RemoteException re) {
                    BackupLog.logError(TAG, "setResponseOff fail, RemoteException");
                }
            }
        }
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onDestroy() {
        BackupLog.logInfo(TAG, "onDestroy");
        if (this.presenter != null) {
            this.presenter.start();
        }
        DialogUtil.dismissDialog(this);
        // finish may already have unbound. The flag keeps unbindService from running a second time
        // for the same binding.
        if (!this.unbound) {
            unbindBackupService();
            this.unbound = true;
        }
        super.onDestroy();
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void finish() {
        if (!this.serviceOccupied) {
            BackupLog.logInfo(TAG, "Service not occupied");
        }
        if (!this.unbound) {
            unbindBackupService();
            this.unbound = true;
        }
        super.finish();
    }

    public void doBindService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), BackupLogicService.class.getName()));
        intent.setPackage(getPackageName());
        // The service is started as well as bound only while no client id has been taken, which
        // keeps it running beyond this binding. Example: the first activity reads 1 and starts it,
        // the counter then becomes 2, and the next activity only binds with BIND_AUTO_CREATE.
        if (getClientCounter() <= 1) {
            try {
                startService(intent);
                BackupLog.logInfo(TAG, "first in, startService");
            } catch (IllegalStateException e) {
                BackupLog.logError(TAG, "startService, illegal state");
            }
        }
        getPresenter();
        // The callback and the connection must exist before incrementClientCounter, which assigns
        // an id only when connection is non-null.
        createServiceCallback();
        initConnection();
        incrementClientCounter();
        setPendingTask();
        clearPendingTask();
        // If either object is missing, no bind happens and bindingFlag and unbound keep their
        // previous values.
        if (this.connection != null && this.serviceCallback != null) {
            BackupLog.logInfo(TAG, "bindService start");
            // bindingFlag keeps the result so unbind is only attempted for a binding that
            // succeeded.
            this.bindingFlag = bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            this.unbound = false;
        }
    }

    public void registerServiceCallback() {
        IRemoteServiceCallback callback = this.serviceCallback;
        if (callback != null) {
            boolean occupied = false;
            try {
                // A result of -2 counts as occupied. Any other result, or a RemoteException,
                // counts as not occupied and falls through to the pending task.
                occupied = this.remoteService.registerCallback(this.clientId, 1, callback) == -2;
            } catch (RemoteException e) {
                BackupLog.logError(TAG, "registerCallback error.");
            }
            if (occupied) {
                BackupLog.logError(TAG, "Service is occupied");
                this.serviceOccupied = true;
                onServiceOccupied();
                return;
            }
        }
        // Also reached when there is no callback at all, which likewise counts as not occupied. A
        // set pendingTask then receives onBindSucceed.
        this.serviceOccupied = false;
        if (this.pendingTask != null) {
            this.pendingTask.onBindSucceed();
        }
    }

    public void onServiceBound() {
    }

    /**
     * Reads the counter under the class lock, first resetting it to 2 once it exceeds 998.
     * Example: after id 998 the counter holds 999, so the next read logs and returns 2. Ids
     * therefore run from 1 to 998, then from 2 again.
     */
    public final int getClientCounter() {
        int counter;
        synchronized (BindServiceBaseActivity.class) {
            // Wrap the counter around before it grows too large
            if (clientCounter > 998) {
                BackupLog.logInfo(TAG, "Take care, now clientCounter = ", clientCounter);
                clientCounter = 2;
            }
            counter = clientCounter;
        }
        return counter;
    }

    /**
     * Takes the current value as clientId and stores the next one under one class-lock section, so
     * two activities binding at once get different ids. The nested locks in the getter and setter
     * re-enter the same monitor. Without a connection, clientId keeps its old value.
     */
    public final void incrementClientCounter() {
        synchronized (BindServiceBaseActivity.class) {
            if (this.connection != null) {
                this.clientId = getClientCounter();
                setClientCounter(this.clientId + 1);
            }
        }
    }

    public final void setClientCounter(int value) {
        synchronized (BindServiceBaseActivity.class) {
            clientCounter = value;
        }
    }

    /**
     * Overridable entry point that onCreate calls. The base version binds directly.
     */
    public void bindBackupService() {
        doBindService();
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When any permission is missing, no bind happens here and remoteService stays null until
        // bindBackupService is called again.
        if (RuntimePermissionUtils.checkAllPermissions(this.getApplicationContext())) {
            BackupLog.logInfo(TAG, "all permission ok, bindBackupService");
            bindBackupService();
        }
    }

    public void unbindBackupService() {
        BackupLog.logInfo(TAG, "unBindService");
        // The callback is unregistered only from a connected service. The binding is released
        // whenever it succeeded, also before the service connects or after it disconnected.
        if (this.remoteService != null && this.serviceCallback != null) {
            try {
                this.remoteService.unregisterCallback(this.clientId, this.serviceCallback);
                this.remoteService = null;
                this.serviceCallback = null;
            } catch (RemoteException e) {
                BackupLog.logError(TAG, "unregisterCallback error.");
            }
        }
        if (this.connection != null && this.bindingFlag) {
            // Clearing bindingFlag before unbindService stops a second call from releasing the
            // same binding again. unbinding marks the coming disconnect as expected.
            this.bindingFlag = false;
            this.unbinding = true;
            BackupLog.logInfo(TAG, "unBindService start");
            unbindService(this.connection);
        }
    }

    @Override // backup.callback.StateListener
    public void onUserBackground() {
        // Aborts the work of this client only, identified by its clientId.
        if (this.remoteService != null) {
            try {
                this.remoteService.abortDoing(this.clientId);
            } catch (RemoteException e) {
                BackupLog.logError(TAG, "forceStopClientConnection fail, RemoteException");
            }
        }
    }

    @Override // backup.callback.StateListener
    public void onReady() {
        // This state event is handled by showing the request time-out dialog.
        BackupLog.logError(TAG, "onServiceTimeOut");
        showServiceTimeOutDialog();
    }

    @Override // backup.callback.StateListener
    public void onError() {
        // This state event shows the service error dialog, which appears only while this activity
        // is on top.
        BackupLog.logError(TAG, "onServiceInitFail");
        showServiceErrorDialog();
    }

    @Override // backup.callback.StateListener
    public void onDone() {
    }

    @Override // backup.callback.StateListener
    public void onCancel() {
        BackupLog.logError(TAG, "onServiceDisconnect");
        // No dialog appears when the volume for connectErrorCode is unavailable. Otherwise the
        // restart dialog is shown, except when the code is 8 and NasMonitor reports no connection.
        // Example: code 8 with NAS disconnected shows nothing, while code 8 with NAS connected, or
        // any other code, shows the dialog.
        if (!StorageVolumeUtil.isVolumeAvailable(getApplicationContext(), this.connectErrorCode)) {
            return;
        }
        if (this.connectErrorCode != 8 || NasMonitor.isConnected()) {
            showRestartDialog();
        }
    }

    public void showRestartDialog() {
        HwDialogInterface restartDialog = WidgetBuilder.createDialog(this);
        restartDialog.setMessage(getResources().getString(StringIds.system_err_need_restart_app));
        restartDialog.setPositiveButton(getResources().getString(StringIds.btn_ok), new RestartAppListener());
        // Not cancelable, so the only way out is OK, which runs RestartAppListener.
        restartDialog.setCancelable(false);
        restartDialog.show();
    }

    public static class RestartAppListener implements DialogInterface.OnClickListener {
        public RestartAppListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dlg, int button) {
            // Sets the inherited system flag before closing every activity the application tracks.
            BaseActivity.setSystemFlagEnabled(true);
            HwBackupBaseApplication.getInstance2().clearActivities();
        }
    }

    public final void showServiceErrorDialog() {
        if (HwBackupBaseApplication.getInstance2().isTopActivity(this)) {
            HwDialogInterface positiveDialog = WidgetBuilder.createDialog(this);
            positiveDialog.setMessage(getResources().getString(StringIds.service_state_error));
            positiveDialog.setPositiveButton(getResources().getString(StringIds.btn_ok), new CancelClickListener());
            positiveDialog.show();
        }
    }

    /**
     * Unlike the error dialog, this one is shown whether or not the activity is on top. A failure
     * to add the window is caught and logged instead of ending the activity.
     */
    public final void showServiceTimeOutDialog() {
        HwDialogInterface dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(getResources().getString(StringIds.sc_request_timeout));
        dialog.setPositiveButton(getResources().getString(StringIds.btn_ok), new CancelClickListener());
        try {
            dialog.show();
        } catch (InvalidParameterException e) {
            BackupLog.logError(TAG, " showServiceTimeOutDialog InvalidParameterException: Unable to add window");
        } catch (Exception e2) {
            BackupLog.logError(TAG, " showServiceTimeOutDialog Exception: Unable to add window");
        }
    }

    public static class CancelClickListener implements DialogInterface.OnClickListener {
        public CancelClickListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            BackupLog.logInfo(BindServiceBaseActivity.TAG, "setNegativeButton cancel");
        }
    }

    /**
     * Binder stub that the service calls. It packs pid, command and arg into an IntTriple and
     * forwards them, with path, params and the reply callback, to the presenter. The call is
     * dropped when no presenter was given.
     */
    public static class ServiceCallback extends IRemoteServiceCallback.RemoteServiceCallbackStub {
        public RemoteClient presenter;

        public ServiceCallback(RemoteClient presenter) {
            this.presenter = presenter;
        }

        @Override // com.hihonor.android.backup.backupRemoteService.IRemoteServiceCallback
        public void callback(int pid, int command, int arg, String path, Bundle params, IRemoteClientCallback remoteCallback) throws RemoteException {
            if (this.presenter != null) {
                this.presenter.execute(new RemoteClient.IntTriple(pid, command, arg), path, params, remoteCallback);
            }
        }
    }
}
