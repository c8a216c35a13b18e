/*
 * Turns per-chunk progress calls into a broadcast Intent on every 64th call, carrying the
 * decrypted byte count and file path.
 */
package app.crypto.aes;

import android.content.Intent;

import app.context.BackupServiceContext;
import broadcast.IntentSender;

// Sends a decrypt progress broadcast on every 64th call.
public class ProgressBroadcaster {
    /**
     * Static and never reset per file, so a new file's first broadcast can come before its own
     * 64th chunk.
     */
    public static int callCount;

    public static void reportProgress(int decrypted, String filePath) {
        callCount++;
        if (callCount >= 64) {
            callCount = 0;
            Intent intent = new Intent();
            intent.setAction("DecryptProgressBroadcast");
            intent.putExtra("KeyDecryptedSize", decrypted);
            intent.putExtra("KeyFilePath", filePath);
            IntentSender sender = IntentSender.getInstance(BackupServiceContext.getContext());
            if (sender != null) {
                sender.send(intent);
            }
        }
    }
}
