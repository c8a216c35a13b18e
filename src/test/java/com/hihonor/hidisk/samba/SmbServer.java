package com.hihonor.hidisk.samba;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * The tests' SMB server: smbd on the loopback interface only, started by
 * src/test/resources/smbd/start.sh (one share, one user) unless it already runs. The share's
 * folder DIR/nas is the CIFS mount stand-in's mount point for it.
 */
public final class SmbServer {
    public static final String IP = "127.0.0.1";
    public static final String USER = "nasuser";
    public static final String PASSWORD = "nas-pass";
    public static final String SHARE = "nas";
    public static final File DIR = new File("target/smbd").getAbsoluteFile();

    private SmbServer() {
    }

    /**
     * Synchronized, as every test's setup calls it. The script leaves an smbd that already runs as
     * it is.
     */
    public static synchronized void start() throws Exception {
        // Points the property cifs.mount.nas at DIR/nas before smbd is started.
        System.setProperty("cifs.mount." + SHARE, new File(DIR, SHARE).getPath());
        Process script = new ProcessBuilder("sh", "src/test/resources/smbd/start.sh", DIR.getPath())
                .inheritIO().start();
        if (script.waitFor() != 0) {
            throw new IllegalStateException("smbd did not start");
        }
        // Up to 100 tries 100 ms apart, about 10 seconds, before giving up.
        for (int i = 0; !listens(); i++) {
            if (i == 100) {
                throw new IllegalStateException("smbd does not listen");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listens() {
        // Port 445 is SMB's TCP port. An open port counts only once the pid file exists too.
        try (Socket socket = new Socket(IP, 445)) {
            return new File(DIR, "run/smbd.pid").exists();
        } catch (IOException e) {
            return false;
        }
    }
}
