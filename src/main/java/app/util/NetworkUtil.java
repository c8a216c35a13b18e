/*
 * Steers this process's network traffic onto a Wi-Fi network that has internet capability.
 * bindNetWorkToWifi sends a network request and then polls for up to about 1.25 s while the
 * callback from createNetworkCallback binds the process to the first network Android offers.
 * Afterwards it checks which network the process is actually bound to, and only logs the result.
 * The instance fields are shared between the calling thread and the callback, which runs on a
 * ConnectivityManager thread. When needUnReg is false the callback stays registered, and
 * unRegWifiCallback2 must be called later to release it.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import app.log.BackupLog;

/**
 * Binds the process to a wifi network.
 *
 */
public class NetworkUtil {
    /**
     * Written by bindNetWorkToWifi and read by the callback created in createNetworkCallback, so
     * they must be set before requestNetwork is called.
     */
    public ConnectivityManager connectivityManager;
    public Network boundNetwork;
    public ConnectivityManager.NetworkCallback wifiCallback;
    public boolean needUnregister;

    /**
     * Bind synchronized WIFI network.
     *
     * @param context application
     * @param needUnReg need Unregister
     */
    public synchronized void bindNetWorkToWifi(Context context, boolean needUnReg) {
        boolean bindOK = false;
        if (context == null) {
            BackupLog.logDebug("NetworkUtil", "bindNetWorkToWifi: context is null");
            return;
        }

        // Cleared so that the wait loop below ends early only when this request delivers a
        // network, not on one left from an earlier call.
        this.boundNetwork = null;
        this.needUnregister = needUnReg;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (this.connectivityManager == null) {
            BackupLog.logDebug("NetworkUtil", "connectivityManager is null");
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        this.wifiCallback = createNetworkCallback();
        this.connectivityManager.requestNetwork(request, this.wifiCallback);
        // At most five sleeps of 250 ms, so 1250 ms in total; the loop stops as soon as
        // onAvailable sets boundNetwork, and an interrupt is logged and the count continues.
        for (int i = 5; i > 0 && this.boundNetwork == null; i--) {
            try {
                BackupLog.logInfoArgs("NetworkUtil", "reTry... = ", i);
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                BackupLog.logDebug("NetworkUtil", "Interrupted error");
            }
        }

        // Reads the process binding rather than boundNetwork, so after a timeout this reflects
        // whatever binding was already in place.
        Network network = this.connectivityManager.getBoundNetworkForProcess();
        NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(network);
        // The type keeps this starting value when no NetworkInfo is available, and that value is
        // what the error log then reports.
        int type = 8;
        if (networkInfo != null) {
            type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                BackupLog.logInfoArgs("NetworkUtil", "Bind OK! wifi is connected = ",
                        networkInfo.isConnected());
                bindOK = true;
            }
        }
        // The result is only logged; the method returns nothing, so callers cannot tell whether
        // binding succeeded.
        if (!bindOK) {
            BackupLog.logErrorArgs("NetworkUtil", "Careful! wifi not ok, other net is connected, "
                    + "like Mobile, VPN and soon. type = ", type);
        }
    }

    /**
     * Each onAvailable stores the network and binds the whole process to it. If needUnregister is
     * true, the callback removes itself after the first call, even when the network is null.
     * Otherwise later onAvailable calls rebind the process to each new network.
     */
    public final ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (network != null) {
                    BackupLog.logInfoArgs("NetworkUtil", "onAvailable, network = ",
                            network.toString());
                    boundNetwork = network;
                    BackupLog.logInfo("NetworkUtil", "Version >=23, bindProcessToNetwork "
                            + "ing ...");
                    connectivityManager.bindProcessToNetwork(network);
                }

                if (needUnregister) {
                    BackupLog.logInfo("NetworkUtil", "It need unregistere now. "
                            + "Do unRegCallBack() now!");
                    connectivityManager.unregisterNetworkCallback(this);
                } else {
                    BackupLog.logInfo("NetworkUtil", "It need not unregistere now. Wait to "
                            + "call unRegWifiCallback().");
                }
            }
        };
    }

    /**
     * Unregister wifi callback.
     */
    public void unRegWifiCallback2() {
        // Unregisters the callback saved by the last bindNetWorkToWifi; it is meant for the
        // needUnReg false case, where the callback did not remove itself.
        if (this.connectivityManager != null && this.wifiCallback != null) {
            BackupLog.logInfo("NetworkUtil", "unRegWifiCallback(), unregisterNetworkCallback "
                    + "now..");
            this.connectivityManager.unregisterNetworkCallback(this.wifiCallback);
        } else {
            BackupLog.logDebug("NetworkUtil", "connectivityManager or networkCallback is null.");
        }
    }
}
