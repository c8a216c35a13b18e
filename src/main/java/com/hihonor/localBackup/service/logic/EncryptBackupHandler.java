/*
 * Intercepts file messages before normal handling: a message whose what is 8 starts a restore
 * session built from this handler's location, name and paths, while others apart from 7 and 10
 * delete the pending file when the service reports no client callback for them. A null message is
 * ignored, and false is returned in every case.
 */
package com.hihonor.localBackup.service.logic;

import android.os.Bundle;
import android.os.Message;

import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.backup.service.utils.FileHelper;

public class EncryptBackupHandler extends BackupLogicService.FileMessageHandler {
    public final BackupLogicService backupService;

    public final Bundle extras;

    public EncryptBackupHandler(BackupLogicService stub, int clientId, String location,
            String name,
            String[] paths, Bundle bundle) {
        stub.super(clientId, location, name, paths);
        this.backupService = stub;
        this.extras = bundle;
    }

    @Override
    public boolean preHandleMessage(Message message) {
        if (message == null) {
            return false;
        }
        if (message.what == 8) {
            BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(
                    this.backupService, this.location, this.name, this.paths,
                    this.backupService.new ClientMessageHandler(this.clientId));
            params.setExtras(this.extras);
            BackupSession.executeRestore(params);
        } else if ((message.what != 10) && (message.what != 7)
                && (BackupLogicService.hasNoClientCallback(this.backupService, message))) {
            FileHelper.deletePendingFile();
        }
        return false;
    }
}
