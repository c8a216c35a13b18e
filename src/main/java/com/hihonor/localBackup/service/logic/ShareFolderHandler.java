/*
 * Before normal handling, a message whose what is 34 has its payload replaced with this handler's
 * location string; other messages pass untouched, and false is always returned.
 */
package com.hihonor.localBackup.service.logic;

import android.os.Message;

public class ShareFolderHandler extends BackupLogicService.ClientMessageHandler {
    public final BackupLogicService backupService;

    public ShareFolderHandler(BackupLogicService stub, int clientId, String pathOrig) {
        stub.super(clientId, pathOrig);
        this.backupService = stub;
    }

    @Override
    public boolean preHandleMessage(Message message) {
        if (message.what == 34) {
            message.obj = this.location;
        }
        return false;
    }
}
