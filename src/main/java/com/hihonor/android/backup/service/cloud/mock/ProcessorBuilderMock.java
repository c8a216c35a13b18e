/*
 * Stub IProcessorBuilder that registers itself with CloudRequestManager under key -1 when the
 * class is initialized. Every factory method returns null, isAuth always returns false, and
 * setUserId ignores its argument. Any caller that obtains this builder must handle null
 * processors.
 */
package com.hihonor.android.backup.service.cloud.mock;

import android.content.Context;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;
import com.hihonor.android.backup.service.cloud.common.processor.IProcessorBuilder;
import com.hihonor.android.backup.service.cloud.common.request.CloudRequestManager;

public class ProcessorBuilderMock implements IProcessorBuilder {
    static {
        // Registration runs only once, when the JVM initializes this class, so the -1 entry exists
        // only after something loads ProcessorBuilderMock.
        CloudRequestManager.registerProcessorBuilder(-1, new ProcessorBuilderMock());
    }

    @Override
    public void setUserId(String gid) {
    }

    @Override
    public IProcessor createDelBackupProcessor(Context context, String[] requestIds) {
        // Like every create method here, this returns null, so code that takes a processor from
        // this builder must check for null before using it.
        return null;
    }

    @Override
    public IProcessor createDownloadProcessor(Context context, String folderPath, String requestId,
        String[] modules, boolean isSpeedMode) {
        return null;
    }

    @Override
    public IProcessor createGetContactIconProcessor(Context context, String contact, String gid,
        boolean isOverseas) {
        return null;
    }

    @Override
    public IProcessor createListBackupProcessor(Context context, String gid) {
        return null;
    }

    @Override
    public IProcessor createQueryStorageInfoProcessor(Context context) {
        return null;
    }

    @Override
    public IProcessor createUserAuthProcessor(Context context, String account, String password) {
        return null;
    }

    @Override
    public IProcessor createVerifyNameProcessor(Context context, String name, boolean isEncrypt) {
        return null;
    }

    @Override
    public boolean isAuth(String account) {
        return false;
    }

    @Override
    public IProcessor createClearCancelFlagProcessor() {
        return null;
    }
}
