package account;

import android.content.Context;

import com.android.packageinstaller.aidl.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the client of the vendor account and app-risk service (a sign-in service
 * of the phone): this host has no such service, so nothing connects, nobody is logged in and no
 * app is marked risky.
 */
public class AccountLoginChecker {
    public AccountLoginChecker(Context context) {
    }

    public boolean connect() {
        return false;
    }

    public void disconnect() {
    }

    public Map<String, Integer> checkApps(List<AppInfo> apps) {
        return new HashMap<>();
    }

    public boolean isLoggedIn() {
        return false;
    }

    public void handleLogin() {
    }
}
