/*
 * Keeps backup events in the "backup_event" file store through one shared instance. It tracks
 * their total length in memory so that hasSpace can enforce a cap. Every method is synchronized,
 * so the size stays in step with writes and removals. The first hasSpace call clears a stored file
 * larger than 1024 bytes when no size has been tracked yet.
 */
package event.report;

import storage.EventFileStore;

public class BackupEventStore {

    private static final String TAG = "BackupFileManager";


    public static BackupEventStore instance = new BackupEventStore();


    public static BackupEventStore getInstance() {
        return instance;
    }


    /**
     * Sums String.length() of stored events, so it counts characters, not bytes. It starts at zero
     * on each run.
     */
    public volatile long cachedSize = 0;


    /**
     * Set by the first hasSpace call; later calls only compare cachedSize with the cap.
     */
    public boolean checked = false;


    public synchronized void removeEvent(String key) {
        // 在删除之前，先读取出来这条Event的大小
        long size = EventFileStore.read("backup_event", key, "").length();
        EventFileStore.remove("backup_event", key);
        cachedSize -= size;
    }


    public synchronized void addEvent(String event, String key) {
        EventFileStore.write("backup_event"

                , key, event);
        cachedSize += event.length();
    }


    /**
     * The cap 5242880 is 5 * 1024 * 1024. The first call always returns true, even when it has
     * just cleared the stored file.
     */
    public synchronized boolean hasSpace() {
        if (checked) {
            // backup data is capped at 5 MB
            if (cachedSize >= 5242880L) {
                return false;
            } else {
                return true;
            }
        }
        long originalFileSize = EventFileStore.getFile(ConfigAccessor.getContext(), "backup_event"
        ).length();
        // Data larger than 1024 bytes but with no tracked size cannot be counted, so it is dropped
        // instead of being left untracked.
        if (cachedSize == 0
                && originalFileSize > 1024
        ) {
//之前有记录，则直接清空，因为之前没有size记录，而且文件也比较大
            DebugLog.info(TAG, "have some data in the backup file, begin clear it");
            EventFileStore.clear("backup_event"

            );
        }

        checked = true;
        return true;
    }
}
