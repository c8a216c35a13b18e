package com.huawei.android.os.storage;

/**
 * Stand-in for the legacy vendor's storage volume helpers: the same as {@link com.hihonor.android.os.storage.StorageVolumeEx}.
 */
public class StorageVolumeEx extends com.hihonor.android.os.storage.StorageVolumeEx {
}
