package com.hihonor.android.os;

import android.os.IBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jcifs.context.SingletonContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

/**
 * Stand-in for the vendor system's CIFS mount service (HwMountManagerEx), which the NAS code
 * reaches by reflection. On the phone the kernel mounts the SMB share at a mount point as deep as
 * /storage/ID; this host has no such mount, so mountCifs logs on to the share as the mount does
 * (jcifs-ng, with the options' user and password), fails as it does when the server refuses them
 * or can't be reached, and then gives the share's mount point: the folder that the system
 * property "cifs.mount.SHARE" names, which this host's set-up has the server serve.
 */
public final class HwMountManagerEx {
    private HwMountManagerEx() {
    }

    public static int isSupportedCifs() {
        return 0;
    }

    /** Logs on to the share named at the end of unc ("\\ip\share") and returns its mount point. */
    public static String mountCifs(String unc, String options, IBinder binder) throws IOException {
        Map<String, String> option = parseOptions(options);
        String share = unc.substring(unc.lastIndexOf('\\') + 1);
        NtlmPasswordAuthenticator user = new NtlmPasswordAuthenticator("", option.get("username"),
                option.get("password"));
        try (SmbFile root = new SmbFile("smb://" + option.get("ip") + "/" + share + "/",
                SingletonContext.getInstance().withCredentials(user))) {
            if (!root.exists()) {
                throw new FileNotFoundException(unc);
            }
        }
        String mountPoint = System.getProperty("cifs.mount." + share);
        if (mountPoint == null || !new File(mountPoint).isDirectory()) {
            throw new FileNotFoundException("no mount point for " + unc);
        }
        return mountPoint;
    }

    /** "key=value,key=value": a comma inside a value is written twice. */
    private static Map<String, String> parseOptions(String options) {
        Map<String, String> values = new HashMap<>();
        StringBuilder field = new StringBuilder();
        for (int i = 0; i <= options.length(); i++) {
            if (i < options.length() && options.charAt(i) != ',') {
                field.append(options.charAt(i));
            } else if (i + 1 < options.length() && options.charAt(i + 1) == ',') {
                field.append(',');
                i++;
            } else {
                int equals = field.indexOf("=");
                values.put(field.substring(0, Math.max(equals, 0)), field.substring(equals + 1));
                field.setLength(0);
            }
        }
        return values;
    }

    public static void unmountCifs(String mountPoint) {
    }
}
