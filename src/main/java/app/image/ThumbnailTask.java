/*
 * Builds a thumbnail for one image or video file on a worker thread and posts it to a Handler. run
 * checks the in-memory ThumbnailCache first, then DiskBitmapCache, and only on a double miss
 * generates a bitmap: images through loadImageThumbnail, videos through createVideoThumbnailExt.
 * createVideoThumbnailExt asks the media store and falls back to decoding the video itself. A
 * found or generated bitmap is put into the memory cache. The isMicro flag selects the larger
 * target sizes and the separate variant keys in both caches. After run returns, path and handler
 * are null.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import ui.dialog.ExecutorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 生成缩略图并通过Handler发送结果的任务
 *
 */
public class ThumbnailTask implements Runnable {
    private static final String TAG = "CreateThumbnailBaseThread";

    /**
     * 图片类型
     */
    private static final int FILE_TYPE_IMAGE = 503;

    /**
     * 视频类型
     */
    private static final int FILE_TYPE_VIDEO = 505;

    /**
     * 最大图片边长尺寸
     */
    private static final int MAX_IMAGE_LENGTH = 96;

    /**
     * 放大尺寸缩略图最大边长值
     */
    private static final int BIG_THUMB_SIZE = 128;

    /**
     * 图片文件大小限制，小于该大小的图片先尝试直接解码
     */
    private static final int IMAGE_CACHE_FILE_SIZE_NORMAL = 10240;

    /**
     * 放大尺寸时的图片文件大小限制
     */
    private static final int IMAGE_CACHE_FILE_SIZE_LARGE = 102400;

    /**
     * 要生成缩略图的文件路径
     */
    public String path;

    /**
     * 要生成缩略图的文件类型
     */
    public int mediaType;

    /**
     * 发送信息的目标Handler
     */
    public Handler handler;

    /**
     * 发送时放入Message.arg1的标志
     */
    public int size;

    /**
     * 是否是放大尺寸图片缩略图缓存 default：false， 否
     */
    public boolean isMicro;

    /**
     * 查询视频ID时返回的列名
     */
    public static final String[] ID_PROJECTION = new String[]{
        MediaStore.Images.Media._ID
    };

    /**
     * 构造方法
     *
     * @param type 要生成缩略图的文件类型
     * @param size 随结果消息发送的标志
     * @param path 要生成缩略图的文件路径
     * @param handler 发送消息结果的目标Handler
     * @param isMicroThumb 是否是放大尺寸图片缓存 default：false， 否
     */
    public ThumbnailTask(
        int type, int size, String path, Handler handler, boolean isMicroThumb) {
        this.handler = handler;
        this.path = path;
        this.mediaType = type;
        this.size = size;
        this.isMicro = isMicroThumb;
    }

    /**
     * 发送生成完毕的Bitmap
     *
     * @param bitmap 生成的缩略图Bitmap
     */
    public final void sendResult(Bitmap bitmap) {
        // Message.obtain takes a pooled message. obj carries the bitmap and arg1 the size value
        // given to the constructor, and the Handler receives both on its own looper thread.
        Message message = Message.obtain();
        message.obj = bitmap;
        message.arg1 = this.size;

        // handler must still be set here, so sendResult has to happen before clear() nulls it.
        this.handler.sendMessage(message);
    }

    /**
     * 图片边长不超过目标尺寸时直接解码文件，否则返回null
     *
     * @param imgFile 图片文件
     * @return 解码得到的Bitmap
     */
    public final Bitmap decodeFile(File imgFile) {
        FileInputStream fis = null;
        try {
            // First pass only reads dimensions: with inJustDecodeBounds set, decodeFile fills
            // outWidth and outHeight without allocating pixels.
            BitmapFactory.Options boundOptions = new BitmapFactory.Options();
            boundOptions.inJustDecodeBounds = true;
            Bitmap bitmap = null;
            BitmapFactory.decodeFile(imgFile.getCanonicalPath(), boundOptions);
            int width = boundOptions.outWidth;
            int height = boundOptions.outHeight;
            BackupLog.logInfoArgs(TAG, "Original width = ", width,
                ", Original height = ", height);
            // Only images whose edges both fit the target are decoded at full size. For example,
            // with isMicro false a 100x80 image exceeds 96, so the method returns null and the
            // caller falls back to ThumbnailUtils.
            if (width > getTargetSize() || height > getTargetSize()) {
                BackupLog.logInfoArgs(TAG, "decodeFile: ", imgFile.getCanonicalPath());
                return null;
            }
            // The same options object is reused for the real decode, so the bounds-only flag must
            // be cleared; a sample size of 1 keeps full resolution.
            boundOptions.inJustDecodeBounds = false;
            boundOptions.inSampleSize = 1;
            // decode to bitmap
            fis = SdCardFileUtils.getInputStream(imgFile);
            bitmap = BitmapFactory.decodeStream(fis, null, boundOptions);

            return bitmap;
        } catch (IOException e) {
            BackupLog.logError(TAG, "decodeFile1, IOException.");
            // Any failure yields null, which loadImageThumbnail treats as "not decoded directly".
            return null;
        } catch (Exception e) {
            BackupLog.logError(TAG, "decodeFile");
            return null;
        } finally {
            // The stream is closed whether decoding succeeded or threw.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    BackupLog.logError(TAG, "close fis error!");
                }
            }
        }
    }

    /**
     * 清空已使用的变量
     */
    public final void clear() {
        // Called from run's finally block, so the finished task no longer references the handler
        // or the path.
        this.path = null;
        this.handler = null;
    }

    /**
     * 加载要生成缩略图的图片，较大的图片生成的缩略图会加入缓存
     *
     * @return 图片生成的缩略图
     */
    public final Bitmap loadImageThumbnail() {
        File file = SdCardFileUtils.getFileByPath(path);
        // A missing path or a directory gives no thumbnail and nothing is cached.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Bitmap thumbnail = null;
        // Files below getSizeLimit() bytes first try a direct decode. Their generated thumbnails
        // are neither EXIF-rotated nor saved to disk; only the larger-file branch does both.
        if (file.length() < getSizeLimit()) {
            Bitmap bitmapReSized = decodeFile(file);
            if (bitmapReSized != null) {
                return bitmapReSized;
            }
            if (!isMicro) {
                thumbnail = ThumbnailUtils.createImageThumbnail(this.path, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else {
                // 生成放大的正方形缩略图
                thumbnail = ThumbnailUtils.createImageThumbnail(this.path, MediaStore.Images.Thumbnails.MINI_KIND);
                // The MINI_KIND thumbnail is cropped to a centered square of getTargetSize()
                // pixels (128 when isMicro). OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
                thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, getTargetSize(), getTargetSize(),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } else {
            if (!isMicro) {
                thumbnail = ThumbnailUtils.createImageThumbnail(this.path, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else {
                // 生成放大的正方形缩略图
                thumbnail = ThumbnailUtils.createImageThumbnail(this.path, MediaStore.Images.Thumbnails.MINI_KIND);
                thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, getTargetSize(), getTargetSize(),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            // Only paths ending in .jpg or .jpeg, compared case-insensitively, are rotated by
            // their EXIF orientation.
            if (thumbnail != null && (path.toLowerCase(Locale.getDefault()).endsWith(".jpg") || path.toLowerCase(
                Locale.getDefault()).endsWith(".jpeg"))) {
                thumbnail = rotateByExif(thumbnail);
            }
            // The result is saved asynchronously. When isMicro it uses the variant form, matching
            // the readBitmapFromFile(path, true) lookup in run.
            if (!isMicro) {
                DiskBitmapCache.getInstance().saveBitmapAsync(thumbnail, this.path);
            } else {
                DiskBitmapCache.getInstance().saveThumbnailAsync(thumbnail, this.path, true);
            }
        }
        return thumbnail;
    }

    /**
     * Maximum edge in pixels: 128 when isMicro, otherwise 96.
     */
    public final int getTargetSize() {
        return isMicro ? BIG_THUMB_SIZE : MAX_IMAGE_LENGTH;
    }

    /**
     * File-size threshold in bytes for the direct-decode attempt: 102400 when isMicro, otherwise
     * 10240.
     */
    public final int getSizeLimit() {
        return isMicro ? IMAGE_CACHE_FILE_SIZE_LARGE : IMAGE_CACHE_FILE_SIZE_NORMAL;
    }

    /**
     * 由视频文件直接生成缩略图
     *
     * @param context 上下文
     * @return 视频生成的缩略图
     */
    public final Bitmap createVideoThumbnail(android.content.Context context) {
        Bitmap result = null;
        if (!isMicro) {
            // Without isMicro the platform MICRO_KIND frame is returned unchanged.
            result = ThumbnailUtils.createVideoThumbnail(this.path, MediaStore.Video.Thumbnails.MICRO_KIND);
        } else {
            // 生成小的缩略图
            result = ThumbnailUtils.createVideoThumbnail(this.path, MediaStore.Video.Thumbnails.MINI_KIND);
            // With isMicro the MINI_KIND frame is center-cropped to 78x50 density-independent
            // pixels; e.g. at density 2.0 that is 156x100.
            final float scale = context.getResources().getDisplayMetrics().density;
            int width = (int) (78 * scale);
            int height = (int) (50 * scale);
            return ThumbnailUtils.extractThumbnail(result, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return result;
    }

    /**
     * 查询视频缩略图，有则返回
     *
     * @param context 上下文
     * @return 视频缩略图
     */
    public final Bitmap queryVideoThumbnail(Context context) {
        // Without a context no query is made.
        if (context == null) {
            return null;
        }
        Bitmap thumbnail = null;
        ContentResolver cr = context.getContentResolver();

        // 查询出一个video的缩略图
        Cursor cursor = null;
        int videoID = 0;
        try {
            // Looks up the media-store row whose _data column equals path, passing path as a
            // selection argument.
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ID_PROJECTION, "_data = ? ",
                new String[] {path}, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    // If several rows match, the loop keeps the _id of the last one.
                    do {
                        videoID = cursor.getInt(columnIndex);
                    } while (cursor.moveToNext());
                }
                if (!isMicro) {
                    thumbnail =
                        MediaStore.Video.Thumbnails.getThumbnail(cr, videoID, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                } else {
                    // 生成小的缩略图
                    thumbnail =
                        MediaStore.Video.Thumbnails.getThumbnail(cr, videoID, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        // Scale here comes from ExecutorUtil rather than the context; at scale 3.0
                        // the crop is 234x150.
                        final float scale = ExecutorUtil.getScale();
                        int width = (int) (78 * scale);
                        int height = (int) (50 * scale);
                        thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
                // Returning inside try still runs the finally block, so the cursor is closed.
                return thumbnail;
            }
        } catch (IllegalArgumentException e) {
            // After an exception the method falls through and returns whatever thumbnail held at
            // that moment.
            BackupLog.logError(TAG, "getVideoThumbnail() IllegalArgumentException.");
        } catch (Exception e) {
            BackupLog.logError(TAG, "getVideoThumbnail()");
        } finally {
            if (cursor != null) {
                // The cursor is closed on every exit path.
                cursor.close();
            }
        }
        return thumbnail;
    }

    /**
     * 为视频缩略图绘制边框并存入缓存
     *
     * @param context 上下文
     * @return 处理后的视频缩略图
     */
    public final Bitmap createVideoThumbnailExt(Context context) {
        if (context == null) {
            return null;
        }
        Bitmap inputBmp = null;
        Bitmap outputBmp = null;
        Bitmap smallBitmap = null;
        try {
            // If the media store has no thumbnail yet, this waits 2 seconds, asks once more, and
            // only then decodes a frame from the file; the sleep blocks this worker thread.
            inputBmp = queryVideoThumbnail(context);
            if (inputBmp == null) {
                Thread.sleep(2000);
                inputBmp = queryVideoThumbnail(context);
                if (inputBmp == null) {
                    inputBmp = createVideoThumbnail(context);
                }
                if (inputBmp == null) {
                    return null;
                }
            }

            // The border is drawn on a mutable ARGB_8888 copy, since Canvas needs a mutable
            // target.
            outputBmp = Bitmap.createBitmap(inputBmp)
                .copy(Bitmap.Config.ARGB_8888, true);
            // 绘制灰色描边
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setColor(Color.argb(255, 0xac, 0xac, 0xac));
            rectPaint.setStyle(Paint.Style.STROKE);
            Canvas p = new Canvas(outputBmp);
            // The stroke follows the full bitmap bounds. With the Paint's default stroke width of
            // 0, it draws a hairline border.
            p.drawRect(0.0f, 0.0f, inputBmp.getWidth(), inputBmp.getHeight(), rectPaint);
            p.save(Canvas.ALL_SAVE_FLAG);
            p.restore();
            if (outputBmp != null && !outputBmp.isRecycled()) {
                // Without isMicro the bordered bitmap itself is saved. With isMicro a copy scaled
                // to 0.75 of each edge is saved in variant form; e.g. 156x100 becomes 117x75.
                if (!isMicro) {
                    DiskBitmapCache.getInstance().saveBitmapAsync(outputBmp, path);
                } else {
                    // 生成缩小的视频缩略图
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.75f, 0.75f);
                    smallBitmap = Bitmap.createBitmap(outputBmp, 0, 0, outputBmp.getWidth(), outputBmp.getHeight(),
                        matrix, true);
                    DiskBitmapCache.getInstance().saveThumbnailAsync(smallBitmap, path, true);
                }
            }
        } catch (InterruptedException e) {
            BackupLog.logError(TAG, "getVideoThumbnailExt InterruptedException.");
        } catch (Exception e) {
            BackupLog.logError(TAG, "getVideoThumbnailExt");
        } finally {
            // The query or decode result is always recycled. The bordered bitmap is recycled only
            // when isMicro, because otherwise it is the returned value.
            recycleBitmaps(inputBmp, outputBmp);
        }
        // Either result is null if an exception happened before that bitmap was made.
        return isMicro ? smallBitmap : outputBmp;
    }

    /**
     * Callers pass the source and the bordered copy. The copy is kept when isMicro is false,
     * because it is then the result.
     */
    public final void recycleBitmaps(Bitmap input, Bitmap output) {
        if (input != null && !input.isRecycled()) {
            input.recycle();
        }
        if (isMicro && output != null && !output.isRecycled()) {
            output.recycle();
        }
    }

    /**
     * Any orientation other than NORMAL yields a new bitmap. Tags 90, 180 and 270 are rotated;
     * other values keep an identity matrix. The input bitmap is not recycled here.
     */
    public final Bitmap rotateByExif(Bitmap bitmap) {
        Bitmap rotateBmp = bitmap;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (rotate != ExifInterface.ORIENTATION_NORMAL) {
                Matrix m = new Matrix();
                switch (rotate) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        m.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        m.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        m.postRotate(270);
                        break;
                    default:
                        break;
                }
                rotateBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        } catch (IOException e) {
            // On a read failure the unrotated input is returned.
            BackupLog.logError(TAG, "rotateBitmapForJPG");
        }

        return rotateBmp;
    }

    @Override
    public void run() {
        Bitmap thumbnail = null;
        ThumbnailCache cache = ThumbnailCache.getInstance();

        try {
            // The memory cache is checked first, keyed by path, or by its variant key when
            // isMicro.
            if (!isMicro) {
                thumbnail = cache.get(this.path);
            } else {
                thumbnail = cache.getVariant(this.path, true);
            }
            // A recycled bitmap counts as a miss, because it can no longer be drawn.
            if (thumbnail == null || thumbnail.isRecycled()) {
                if (!isMicro) {
                    thumbnail = DiskBitmapCache.getInstance().getBitmap(this.path);
                } else {
                    thumbnail = DiskBitmapCache.getInstance().readBitmapFromFile(this.path, true);
                }
                // Files are processed only when both caches miss. Media types other than 503 and
                // 505 leave thumbnail null, so nothing is sent.
                if (thumbnail == null || thumbnail.isRecycled()) {
                    if (mediaType == FILE_TYPE_IMAGE) {
                        thumbnail = loadImageThumbnail();
                    } else if (mediaType == FILE_TYPE_VIDEO) {
                        thumbnail = createVideoThumbnailExt(
                            HwBackupBaseApplication.getInstance2().getApplicationContext());
                    }
                }
                // A bitmap found on disk or generated is stored in memory. ThumbnailCache keeps an
                // existing entry rather than overwriting it.
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    if (!isMicro) {
                        cache.put(thumbnail, this.path);
                    } else {
                        cache.putVariant(thumbnail, this.path, true);
                    }
                }
            }
            // The Handler gets a message only when a usable bitmap exists; failures send nothing.
            if (thumbnail == null || thumbnail.isRecycled()) {
                return;
            }

            sendResult(thumbnail);
        } catch (IllegalArgumentException e) {
            // Exceptions are logged and no message is sent.
            BackupLog.logError(TAG, "run, IllegalArgument error");
        } catch (Exception e) {
            BackupLog.logError(TAG, "run, error");
        } finally {
            // clear runs on every exit path, after any sendResult.
            clear();
        }
    }

}
