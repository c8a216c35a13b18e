/*
 * Stores small bitmaps as JPEG files in a fixed folder on external storage and reads them back,
 * naming each file by the SHA-256 hex digest of a caller key. Saves go through SaveTask on a
 * single-thread executor, while reads run on the caller's thread. Both build the same path
 * (folder, digest, an optional 128 suffix, then .cache), so a saved file is found again. The
 * singleton constructor sets the static digest and folder flag. Until getInstance has run once,
 * hashKey returns null and writeBitmapToFile returns before writing.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.IoUtils;
import app.util.StorageVolumeUtil;

public class DiskBitmapCache {
    private static final String TAG = "DiskBitmapCache";

    // 外部存储路径 + /Contoso/Backup/.temp/
    public static final String CACHE_FOLDER = StorageVolumeUtil.getExternalStoragePath()
            + "/Contoso/Backup/.temp/";

    /**
     * Passed to Bitmap.compress as the JPEG quality; on its 0 to 100 scale this is the highest
     * setting.
     */
    private static final int QUALITY = 100;

    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public volatile static DiskBitmapCache mInstance;

    public ExecutorService mExecutor;

    /**
     * Guards both singleton creation and every use of the shared mDigest, since a MessageDigest
     * keeps state between update and digest calls.
     */
    public static ReentrantLock mLocker = new ReentrantLock();

    public static MessageDigest mDigest = null;

    /**
     * Set by the constructor and updated by writeBitmapToFile; once false, writes stop for the
     * rest of the process because only a true value is re-checked.
     */
    public static boolean mFolderCreated = false;

    public DiskBitmapCache() {
        // Core size 0, one thread at most and an unbounded queue: tasks run one after another in
        // submission order, and the thread ends after 60 idle seconds.
        mExecutor =
                new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mFolderCreated = ensureFolder(CACHE_FOLDER);
        try {
            // If SHA-256 is unavailable, mDigest stays null and hashKey returns null for every
            // key.
            mDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            BackupLog.logError(TAG, "MessageDigest error, NoSuchAlgorithm");
        } catch (Exception ex) {
            BackupLog.logError(TAG, "MessageDigest error.");
            mDigest = null;
        }
    }

    /**
     * Double-checked creation under mLocker; mInstance is volatile, so a thread that skips the
     * lock still sees a fully built instance.
     */
    public static DiskBitmapCache getInstance() {
        if (mInstance == null) {
            mLocker.lock();
            try {
                if (mInstance == null) {
                    mInstance = new DiskBitmapCache();
                }
            } finally {
                mLocker.unlock();
            }
        }
        return mInstance;
    }

    public static String getFolderPath() {
        return CACHE_FOLDER;
    }

    /**
     * Writes the bitmap to filePath as JPEG after confirming the cache folder; an existing empty
     * file is reused, a non-empty one is deleted and recreated, and any failure is logged and ends
     * the call without throwing. A null or recycled bitmap still leaves an empty file behind.
     */
    public static void writeBitmapToFile(Bitmap bitmap, String filePath) {
        OutputStream outputStream = null;
        FileOutputStream outputFS = null;

        try {
            // Re-check the folder only when it was created before
            if (mFolderCreated) {
                mFolderCreated = ensureFolder(CACHE_FOLDER);
            }
            if (!mFolderCreated) {
                BackupLog.logErrorArgs(TAG, "create cache file error!", CACHE_FOLDER);
                return;
            }

            File file = SdCardFileUtils.getFileByPath(filePath);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    BackupLog.logErrorArgs(TAG, "create cache file error!", filePath);
                    return;
                }
            } else if (file.length() != 0) {
                BackupLog.logErrorArgs(TAG, "file exists ,delete and recreate!", CACHE_FOLDER);
                boolean del = file.delete();
                if (!del) {
                    return;
                }
                if (!file.createNewFile()) {
                    BackupLog.logErrorArgs(TAG, "createFile error!", filePath);
                    return;
                }
            }
            outputFS = SdCardFileUtils.getOutputStream(file);
            if (outputFS == null) {
                return;
            }
            outputStream = new BufferedOutputStream(outputFS);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.compress(COMPRESS_FORMAT, QUALITY, outputStream);
                outputStream.flush();
            }
        } catch (FileNotFoundException ex) {
            BackupLog.logError(TAG, "writeBitmapToFile writer error, FileNotFoundException");
        } catch (IOException ex) {
            BackupLog.logError(TAG, "writeBitmapToFile writer error, IOException");
        } catch (Exception ex) {
            BackupLog.logError(TAG, "writeBitmapToFile writer error");
        } finally {
            // Closing the buffered wrapper also closes outputFS; the second close covers the case
            // where the wrapper was never created.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(outputFS);
        }
    }

    /**
     * Returns true when folderPath exists as a directory or could be created; a failed parent
     * creation is only logged, because mkdirs on the folder can still build the whole chain. On
     * success it adds a .nomedia file so the Android media scanner skips the folder, and a failure
     * there does not change the result.
     */
    public static boolean ensureFolder(String folderPath) {
        BackupLog.logInfoArgs(TAG, "folderPath = ", folderPath);
        if (folderPath == null) {
            return false;
        }

        File folder = SdCardFileUtils.getFileByPath(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            return true;
        }

        final File parent = folder.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            BackupLog.logError(TAG, "create .parent file error!");
        }
        // Re-checks existence so that a folder created meanwhile, for example by another thread,
        // counts as success even though mkdirs would then return false.
        boolean bCreateFolder = (folder.exists() && folder.isDirectory()) || folder.mkdirs();

        if (bCreateFolder) {
            File noMediaFile = SdCardFileUtils
                    .getFileByPath(folderPath + File.separator + ".nomedia");
            BackupLog.logInfoArgs(TAG, "noMedia path = ", noMediaFile.getPath());
            if (!noMediaFile.exists()) {
                try {
                    if (!noMediaFile.createNewFile()) {
                        BackupLog.logError(TAG, "create .noMedia file error!");
                    }
                } catch (IOException ex) {
                    BackupLog.logError(TAG, "create .noMedia file error!");
                }
            }
        }
        return bCreateFolder;
    }

    public Bitmap getBitmap(String key) {
        return readBitmapFromFile(key, false);
    }

    /**
     * Looks up the file named as SaveTask names it: for a key whose digest is <hex>, with
     * bThumbnail true, that is <hex>128.cache in CACHE_FOLDER. Returns null when the file is
     * absent, rejected or cannot be decoded.
     */
    public Bitmap readBitmapFromFile(String key, boolean bThumbnail) {
        StringBuilder filePath = new StringBuilder(CACHE_FOLDER);
        filePath.append(File.separator);
        filePath.append(hashKey(key));
        if (bThumbnail) {
            // thumbnail variant of the cached file
            filePath.append(128);
        }
        filePath.append(".cache");
        File file = SdCardFileUtils.getFileByPath(filePath.toString());
        if (!file.exists()) {
            return null;
        }
        // Empty files and files over 102400 bytes are deleted rather than decoded, so a later save
        // can replace them.
        if ((file.length() > 102400L)
                || (file.length() == 0)) {
            boolean del = file.delete();
            if (!del) {
                BackupLog.logErrorArgs(TAG, "delete fail1!", filePath);
            }
            return null;
        }
        BitmapFactory.Options options = null;
        Bitmap bmp = null;
        FileInputStream inputStream = null;
        try {
            options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so an image wider or taller than 168
            // pixels is deleted without allocating pixel memory; for example, 200 by 100 is
            // rejected while 168 by 168 is decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getCanonicalPath(), options);
            if ((options.outWidth > 168)
                    || (options.outHeight > 168)) {
                BackupLog.logInfoArgs(TAG, "decodeFile(File f) ", file.getCanonicalPath());
                boolean del = file.delete();
                if (!del) {
                    BackupLog.logErrorArgs(TAG, "delete fail2!", filePath);
                }
                return null;
            }
            // The second pass reuses the same options with bounds mode off and no downsampling,
            // decoding the full pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            inputStream = SdCardFileUtils.getInputStream(file);
            bmp = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException ex) {
            BackupLog.logError(TAG, "decodeFile error, IOException.");
        } catch (Exception ex) {
            BackupLog.logError(TAG, "decodeFile error ");
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return bmp;
    }

    /**
     * Returns immediately because the write happens later on mExecutor, so a getBitmap for the
     * same key right afterwards may still return null.
     */
    public void saveBitmapAsync(Bitmap bitmap, String key) {
        SaveTask task = new SaveTask(key, bitmap);
        mExecutor.execute(task);
    }

    public void saveThumbnailAsync(Bitmap bitmap, String key, boolean bThumbnail) {
        SaveTask task = new SaveTask(key, bitmap, bThumbnail);
        mExecutor.execute(task);
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) {
        writeBitmapToFile(bitmap, filePath);
    }

    /**
     * Returns the SHA-256 of the key's bytes, in the platform default charset, as lowercase hex.
     * Signum 1 keeps the BigInteger positive, and leading zero digits are dropped from the string.
     * A null key gives null.
     */
    public static String hashKey(String key) {
        if (mDigest == null) {
            return null;
        }
        mLocker.lock();
        try {
            String cacheKey = null;
            if (key != null) {
                mDigest.reset();
                mDigest.update(key.getBytes(Charset.defaultCharset()));
                cacheKey = new BigInteger(1, mDigest.digest()).toString(16);
            }
            return cacheKey;
        } finally {
            mLocker.unlock();
        }
    }

    public static class SaveTask implements Runnable {
        public String key;

        public Bitmap bitmap;

        public boolean bThumbnail;

        public SaveTask(String key, Bitmap bitmap) {
            this(key, bitmap, false);
        }

        public SaveTask(String key, Bitmap bitmap, boolean bThumbnail) {
            this.key = key;
            this.bitmap = bitmap;
            this.bThumbnail = bThumbnail;
        }

        @Override
        public void run() {
            StringBuilder filePath = new StringBuilder(DiskBitmapCache.getFolderPath());
            filePath.append(File.separator);
            filePath.append(DiskBitmapCache.hashKey(key));
            if (bThumbnail) {
                filePath.append(128);
            }
            filePath.append(".cache");
            DiskBitmapCache.saveBitmap(bitmap, filePath.toString());
            // Drops the task's reference to the bitmap once written, so a task object still held
            // elsewhere does not keep the pixels reachable.
            bitmap = null;
        }
    }
}
