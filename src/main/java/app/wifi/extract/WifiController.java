/*
 * Wraps the WifiManager taken from the application context to turn Wi-Fi on for a restore and to
 * add networks. enableWifi records whether Wi-Fi was already on. restoreWifiState uses that record
 * to switch Wi-Fi off only if it was off before, so the two are called as a pair in that order.
 * createConfiguration builds the configurations that addNetwork registers and enables.
 */
package app.wifi.extract;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches Wi-Fi on for a restore and back as it was, lists the saved networks and adds new
 * ones.
 */
public class WifiController {
    /**
     * How a network is secured.
     */
    public enum CipherType {
        WIFI_CIPHER_NO_PASS, WIFI_CIPHER_WEP, WIFI_CIPHER_WPA_EPA, WIFI_CIPHER_WPA
    }

    private final WifiManager wifiManager;

    /**
     * False until enableWifi runs, so calling restoreWifiState first turns Wi-Fi off.
     */
    private boolean wasEnabled;

    public WifiController(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean enableWifi() {
        if (wifiManager == null) {
            return false;
        }
        wasEnabled = wifiManager.isWifiEnabled();
        // Requests Wi-Fi on only when it was off; the result reports whether that request was
        // accepted.
        return wasEnabled || wifiManager.setWifiEnabled(true);
    }

    public void restoreWifiState() {
        if (wifiManager != null && !wasEnabled) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public List<WifiConfiguration> listConfiguredNetworks() {
        List<WifiConfiguration> networks = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        // Never null: a missing manager or a null list gives an empty list.
        return networks == null ? new ArrayList<>() : networks;
    }

    public boolean addNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork gives -1 when refused; enableNetwork with false enables the network without
        // disabling the others.
        return networkId != -1 && wifiManager.enableNetwork(networkId, false);
    }

    public static WifiConfiguration createConfiguration(String ssid, String password, CipherType type, boolean isHidden) {
        if (ssid == null) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.hiddenSSID = isHidden;
        // WIFI_CIPHER_WPA_EPA sets only EAP key management and ignores the password;
        // WIFI_CIPHER_NO_PASS takes the open default.
        switch (type) {
            case WIFI_CIPHER_WEP:
                config.wepKeys[0] = password;
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFI_CIPHER_WPA:
                config.preSharedKey = password;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case WIFI_CIPHER_WPA_EPA:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }
}
