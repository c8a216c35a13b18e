/*
 * Static helpers for reaching hosts on the local network: TCP probing of SMB ports, reachability
 * checks, looking up a host's MAC address in the kernel ARP table, checking Wi-Fi state, and
 * validating or masking IPv4 strings for logs. Static fields hold a Context and an SSID/BSSID
 * pair. isConnectedToLastWifi compares the current Wi-Fi network with the stored pair, then
 * overwrites the pair with the current values, so each call compares against the network seen on
 * the previous call. isWifiConnected uses the stored Context when it is passed null, so setContext
 * must have been called first in that case.
 */
package com.hihonor.hidisk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hihonor.hidisk.logging.HiLog2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtil {
    private static Context context = null;
    private static final Pattern ipv4Pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
    /**
     * Matches two to six colon-separated groups of one or two hex digits, such as
     * "aa:bb:cc:dd:ee:ff". Group 1 is the whole address.
     */
    private static final Pattern macPattern = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})");
    /**
     * Stays null until a setter or isConnectedToLastWifi stores a value.
     */
    private static String ssid = null;
    private static String bssid = null;

    public static String getSsid() {
        return ssid;
    }

    public static String getBssid() {
        return bssid;
    }

    public static void setContext(Context context) {
        NetworkUtil.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setBssid(String bssid) {
        NetworkUtil.bssid = bssid;
    }

    public static void setSsid(String ssid) {
        NetworkUtil.ssid = ssid;
    }

    // Tries SMB on port 445; falls back to NetBIOS port 139 only when 445 was refused for a reason other than an unreachable host.
    public static boolean isSmbReachable(String ip) {
        // For example, if port 445 refuses the connection, probePort returns -2 and port 139 is
        // tried. If 445 fails with EHOSTUNREACH, the result is -1 and no second probe is made.
        int result = probePort(ip, 445);
        return result == -2 ? probePort(ip, 139) == 0 : result == 0;
    }

    // Returns 0 on success, -2 on an IOException other than EHOSTUNREACH, -1 on any other failure.
    private static int probePort(String ip, int port) {
        Socket socket = null;
        try {
            socket = new Socket();
            // The timeout is 1000 ms. A timeout raises SocketTimeoutException, which is an
            // IOException, so it yields -2 and triggers the 139 fallback.
            socket.connect(new InetSocketAddress(ip, port), 1000);
            HiLog2.verbose("BackupUtil", "testConnect ip :" + ip + "port :" + port + " success");
            return 0;
        } catch (UnknownHostException unused) {
            HiLog2.error("BackupUtil", "testConnect-connect-UnknownHostException:");
            return -1;
        } catch (IOException e) {
            HiLog2.verbose("BackupUtil", "testConnect-connect-IOException:" + e.getLocalizedMessage());
            // toString() contains the exception class name and its message, so the errno text is
            // searched for there.
            if (e.toString() == null || e.toString().contains("EHOSTUNREACH")) {
                return -1;
            }
            return -2;
        } catch (Exception e) {
            HiLog2.error("BackupUtil", "testConnect-connect-Exception:" + e.getLocalizedMessage());
            return -1;
        } finally {
            // Runs on every path, including after return 0, so the probe socket is always closed.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    HiLog2.error("BackupUtil", "testConnect-connect-close ioexception:" + e.getLocalizedMessage());
                }
            }
        }
    }

    public static boolean isHostReachable(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            // Waits at most 100 ms. Any exception, including failure to resolve a hostname, is
            // reported as false.
            if (address.isReachable(100)) {
                HiLog2.info("BackupUtil", maskIp(ip) + " is reachable.");
                return true;
            }
            return false;
        } catch (Exception e) {
            HiLog2.error("BackupUtil", " exception: " + e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean isConnectedToLastWifi(Context context) {
        String lastSsid = getSsid();
        String lastBssid = getBssid();
        // "wifi" is the value of Context.WIFI_SERVICE.
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo == null) {
                return false;
            }
            // The current values are stored before the comparison, so a later call compares
            // against them even when this call returns false.
            setBssid(connectionInfo.getBSSID());
            setSsid(connectionInfo.getSSID());
            // Returns true only when both current values are non-null and equal the previously
            // stored BSSID and SSID.
            if (connectionInfo.getBSSID() == null || connectionInfo.getSSID() == null || !connectionInfo.getBSSID().equals(lastBssid) || !connectionInfo.getSSID().equals(lastSsid)) {
                return false;
            }
            HiLog2.debug("BackupUtil", "Connect Lastest Wifi.");
            return true;
        }
        return false;
    }

    /**
     * Reads one character at a time up to '\n', and the newline is dropped. A line that reaches
     * 1000 characters is cut there, and the rest is returned by the next call. It returns null
     * only at end of stream with nothing read, so a final line without a newline is still
     * returned.
     */
    private static String readLine(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int read = reader.read();
            if (read != -1) {
                char c = (char) read;
                if (c == '\n') {
                    break;
                }
                sb.append(c);
                if (sb.length() >= 1000) {
                    HiLog2.error("BackupUtil", "line too long, cannot read!");
                    break;
                }
            } else if (sb.length() > 0) {
                break;
            } else {
                return null;
            }
        }
        return sb.toString();
    }

    public static String getMacByIp(String ip) {
        BufferedReader bufferedReader = null;
        if (ip == null) {
            HiLog2.error("BackupUtil", "enter getIpMacFromFile: ip is null");
            return null;
        }
        HiLog2.debug("BackupUtil", "enter getIpMacFromFile");
        try {
            // In /proc/net/arp, each row after the header starts with the IP address, followed by
            // space-separated columns that include the hardware address.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/arp"), "UTF-8"));
            // Skip the ARP table header line
            readLine(bufferedReader);
            String mac = null;
            while (true) {
                String line = readLine(bufferedReader);
                if (line == null) {
                    break;
                }
                // The IP is taken as the text before the first space on the row.
                String lineIp = line.substring(0, line.indexOf(" "));
                if (lineIp.equals(ip)) {
                    Matcher matcher = macPattern.matcher(line);
                    if (matcher.find()) {
                        mac = matcher.group(1);
                        // An all-zero address is not accepted. Scanning continues through later
                        // rows, and null is returned if no other match is found.
                        if (mac.equals("00:00:00:00:00:00")) {
                            mac = null;
                            continue;
                        } else {
                            // Locale.US keeps the case conversion independent of the device
                            // locale. For example "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF".
                            mac = mac.toUpperCase(Locale.US);
                            HiLog2.verbose("BackupUtil", "ip_mac = " + lineIp + " ," + mac);
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }
            return mac;
        } catch (FileNotFoundException e) {
            HiLog2.error("BackupUtil", "FileNotFoundException:" + e.getLocalizedMessage());
            return null;
        } catch (IOException e) {
            HiLog2.error("BackupUtil", "IOException:" + e.getLocalizedMessage());
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    HiLog2.error("BackupUtil", "getIpMacFromFile read ARP-close ioexception:" + e.getLocalizedMessage());
                }
            }
        }
    }

    public static boolean isWifiConnected(Context context) {
        // If both the argument and the stored Context are null, the next line throws a
        // NullPointerException.
        if (context == null) {
            context = getContext();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Active network types other than TYPE_WIFI count as no Wi-Fi.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected() || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                HiLog2.info("BackupUtil", "Wifi has no network");
                return false;
            }
            return true;
        }
        return false;
    }

    public static String getMacSuffix(String value) {
        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" (12 digits), and substring(6)
        // returns "DDEEFF". For an odd length the extra digit goes to the returned half, so 5
        // digits return the last 3.
        String hexDigits = String.valueOf(value).replace(":", "");
        return hexDigits.substring(hexDigits.length() / 2);
    }

    public static boolean looksLikeIp(String text) {
        // find() accepts a valid address anywhere inside the text, so the 7 to 15 character bounds
        // are the only limit on surrounding characters. isValidIp requires the whole string to
        // match instead.
        if (text == null || text.length() < 7 || text.length() > 15 || "".equals(text)) {
            return false;
        }
        return ipv4Pattern.matcher(text).find();
    }

    public static boolean isValidIp(String ip) {
        // matches() requires the entire string to be one address, with nothing around it.
        return ip != null && ipv4Pattern.matcher(ip).matches();
    }

    public static String maskIp(String ip) {
        if (isValidIp(ip)) {
            String[] octets = ip.split("\\.");
            if (octets.length == 4) {
                return String.format("*.*.%s.%s", octets[2], octets[3]);
            }
        }
        HiLog2.error("BackupUtil", "Ip is invalid");
        return "Bad Ip";
    }

    public static void copyArray(Object src, int srcPos, Object dest, int destPos, int length) {
        // Delegates directly, so argument checks and exceptions are those of System.arraycopy.
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
