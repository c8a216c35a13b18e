/*
 * Callback for an operation's start, progress, finish and failure, none of which carries
 * arguments.
 */
package com.hihonor.android.backup.service.logic;

public interface StatusCallback {
    void onStart();

    void onProgress();

    void onFinish();

    void onFail();
}
