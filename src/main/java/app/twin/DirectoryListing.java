/*
 * Static helpers around the secondary clone user that holds twin copies of apps: finding its user
 * id and storage paths, creating and starting it, installing existing packages into it, and
 * deciding whether a package or the device supports twins. Vendor package-manager features are
 * reached through reflection or through SystemInterface.getAdapter(), and their failures are
 * logged and turned into -1, null, 3 or fallback answers. Support for a package is asked of the
 * platform first; only when that answer is unknown does isAppSupportClone fall back to a package
 * list read from the platform or a config file, kept in the shared cachedPackages field after the
 * first load.
 */
package app.twin;

import android.annotation.NonNull;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Xml;

import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.flavor.systemadapter.SystemParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.log.BackupLog;
import app.log.HiLogger;

import org.apache.commons.compress.utils.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DirectoryListing {
    private static final String TAG = "AppTwinUtil";
    private static final String TWIN_APP = "#TwinApp";
    /**
     * Shared by all callers and filled by isAppSupportClone whenever it is null; loadCloneAppList
     * never returns null, so once filled it is reused unless reset from outside.
     */
    public static List<String> cachedPackages = null;

    public static void createCloneUser(@NonNull Context context, @NonNull String userName) {
        // A null profile means creation failed; that is only logged, and callers get no result
        // back.
        UserInfo profile = UserManager.get(context).createProfileForUser(userName, 67108864, UserHandle.myUserId());
        if (profile != null) {
            BackupLog.logInfoArgs(TAG, "create clone twin user success, userId is ", Integer.valueOf(profile.id));
        } else {
            BackupLog.logError(TAG, "create clone twin user fail");
        }
    }

    @TargetApi(17)
    public static int getCloneUserId(Context context) {
        int id = -1;
        // -1 comes back when the support check fails, the context is null, or the adapter call
        // throws; the exception is swallowed and only the resulting id is logged.
        if (!isUnsupported() && context != null) {
            Object systemService = context.getSystemService("user");
            UserManager userManager = null;
            // A service that is not a UserManager leaves userManager null, and that null is still
            // passed to the adapter.
            if (systemService instanceof UserManager) {
                userManager = (UserManager) systemService;
            }
            try {
                id = SystemInterface.getAdapter().getUserHandleEx().getCloneUserId(userManager);
            } catch (Exception e) {
            }
            BackupLog.logInfoArgs(TAG, "clone user id : ", Integer.valueOf(id));
        }
        return id;
    }

    public static String getCloneStoragePath(Context context) {
        // Without a context only the base directory comes back, with no user id appended;
        // otherwise clone id 128 gives /storage/emulated/128.
        if (context == null) {
            return "/storage/emulated/";
        }
        return "/storage/emulated/" + getCloneUserId(context);
    }

    public static int[] getUserIds(Context context) {
        // User 0 comes first; the second entry is -1 when no clone user is found.
        return new int[]{0, getCloneUserId(context)};
    }

    public static int[] getUserIdsByFlag(Context context, boolean needClonePath) {
        // Without the clone path only user 0 is listed and the clone-user lookup is skipped.
        if (!needClonePath) {
            return new int[]{0};
        }
        return new int[]{0, getCloneUserId(context)};
    }

    public static int getPmsVersionCode() {
        // isDeviceSupportTwinApp treats any value above zero as support.
        int versionCode = SystemInterface.getAdapter().getPackageManagerEx().executeBackupTask(-1, "getVersionCode");
        BackupLog.logInfoArgs(TAG, "pms version is ", Integer.valueOf(versionCode));
        return versionCode;
    }

    public static String getStoragePathForUser(int userId) {
        return "/storage/emulated/" + userId;
    }

    public static ArraySet<String> getSupportClonePackageNames() {
        BackupLog.logInfo(TAG, "enter getSupportClonePackageNames");
        ArraySet<String> twinsSet = new ArraySet<>();
        try {
            // Reaching the class by name means a missing class or method ends in the catch blocks
            // and yields null rather than failing at link time.
            Class<?> packageManagerExClass = Class.forName("com.hihonor.android.content.pm.PackageManagerEx");
            Method method = packageManagerExClass.getMethod("getSupportClonePackages", new Class[0]);
            // The method is invoked once to check that its result is an ArraySet and again to
            // return it; any other result type gives an empty set, while errors give null.
            if (method == null || !(method.invoke(packageManagerExClass, new Object[0]) instanceof ArraySet)) {
                return twinsSet;
            }
            return (ArraySet) method.invoke(packageManagerExClass, new Object[0]);
        } catch (ClassNotFoundException e) {
            BackupLog.logError(TAG, "class packageManagerEx can not be found.");
            return null;
        } catch (NoSuchMethodException e2) {
            BackupLog.logError(TAG, "no packageManagerEx method.");
            return null;
        } catch (Exception e3) {
            BackupLog.logErrorArgs(TAG, "getSupportClonePackageNames exception:", e3.getMessage());
            return null;
        }
    }

    public static List<String> getTwinAppNames(String dirPath) {
        List<String> twinApps = new ArrayList<>();
        if (TextUtils.isEmpty(dirPath)) {
            return twinApps;
        }
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    String fileName = f.getName();
                    // Only regular files whose name contains #TwinApp count, and the name is cut
                    // at the first '#'; e.g. com.example.mail#TwinApp gives com.example.mail.
                    if (fileName.contains(TWIN_APP) && f.isFile()) {
                        String twinAppName = fileName.substring(0, fileName.indexOf("#"));
                        BackupLog.logInfoArgs(TAG, "twin app name = ", twinAppName);
                        twinApps.add(twinAppName);
                    }
                }
            }
        }
        return twinApps;
    }

    public static List<String> loadCloneAppList() {
        List<String> xmlPackages = new ArrayList<>();
        ArraySet<String> twinsSet = getSupportClonePackageNames();
        BackupLog.logInfoArgs(TAG, "getXmlFromCust twinsSet", twinsSet);
        // Any non-null set wins, even an empty one, which then yields an empty list; only a null
        // result falls through to the config file.
        if (twinsSet != null) {
            return new ArrayList(twinsSet);
        }
        BackupLog.logInfo(TAG, "getSupportClonePackageNames is empty and get local list");
        File cfgFile = SystemInterface.getAdapter().getHwCfgFilePolicy().getCloneAppListConfigFile();
        // A null config file from the adapter yields an empty list.
        if (cfgFile == null) {
            return xmlPackages;
        }
        if (cfgFile.exists()) {
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(cfgFile);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(fileIn, "utf-8");
                while (true) {
                    // Collects the name attribute of every start tag named package, in document
                    // order.
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (eventType == XmlPullParser.START_TAG && "package".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        // When a nameless entry stops the scan, the names collected so far are
                        // still returned.
                        if (!"".equals(name) && name != null) {
                            xmlPackages.add(name);
                        } else {
                            // A package entry without a name ends the parsing
                            IOUtils.closeQuietly(fileIn);
                            return xmlPackages;
                        }
                    }
                }
                IOUtils.closeQuietly(fileIn);
                BackupLog.logInfoArgs(TAG, "getSupportClonePackageNames xmlpackages:", xmlPackages);
                return xmlPackages;
            } catch (FileNotFoundException e) {
                BackupLog.logError(TAG, "Error FileNotFound while reading from hw_clone_app_list");
                IOUtils.closeQuietly(fileIn);
                BackupLog.logInfoArgs(TAG, "getSupportClonePackageNames xmlpackages:", xmlPackages);
            } catch (XmlPullParserException e2) {
                BackupLog.logError(TAG, "Error XmlPullParser while reading from hw_clone_app_list");
                IOUtils.closeQuietly(fileIn);
                BackupLog.logInfoArgs(TAG, "getSupportClonePackageNames xmlpackages:", xmlPackages);
            } catch (Exception e3) {
                BackupLog.logError(TAG, "Error while reading from hw_clone_app_list");
                IOUtils.closeQuietly(fileIn);
                BackupLog.logInfoArgs(TAG, "getSupportClonePackageNames xmlpackages:", xmlPackages);
            } catch (Throwable th) {
                IOUtils.closeQuietly(fileIn);
                throw th;
            }
        }
        return xmlPackages;
    }

    public static boolean installAppForUser(Context context, String packageName, int userid) {
        if (context == null) {
            BackupLog.logInfo(TAG, "context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // The target user is started before the install, either through
            // ActivityManager.startProfile reached by reflection or through the adapter's
            // background start; the backup setting chooses which.
            if (BackupSettings.shouldStartProfile()) {
                try {
                    Object[] profileArgs = {UserHandle.class.getMethod("of", new Class[]{Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(userid)})};
                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                    Class<?> activityManagerClz = Class.forName("android.app.ActivityManager");
                    Method startProfile = activityManagerClz.getMethod("startProfile", new Class[]{UserHandle.class});
                    startProfile.setAccessible(true);
                    BackupLog.logErrorArgs(TAG, "startProfile begin isStartProfile:", Boolean.valueOf(((Boolean) startProfile.invoke(activityManager, profileArgs)).booleanValue()));
                } catch (NoSuchMethodException e) {
                    BackupLog.logError(TAG, "startProfile NoSuchMethodException");
                } catch (IllegalAccessException e2) {
                    BackupLog.logError(TAG, "startProfile IllegalAccessException");
                } catch (InvocationTargetException e3) {
                    BackupLog.logError(TAG, "startProfile InvocationTargetException");
                } catch (ClassNotFoundException e4) {
                    BackupLog.logError(TAG, "startProfile ClassNotFoundException");
                }
            } else {
                SystemInterface.getAdapter().getActivityManagerEx().startUserInBackground(userid);
            }
            // True is returned once this call completes; only RemoteException or
            // NameNotFoundException turn the result into false.
            packageManager.installExistingPackageAsUser(packageName, userid);
            return true;
        } catch (RemoteException e5) {
            BackupLog.logError(TAG, "installExistingPackageAsUser failed");
            return false;
        } catch (PackageManager.NameNotFoundException e6) {
            BackupLog.logError(TAG, "installExistingPackageAsUser failed");
            return false;
        }
    }

    // Returns 1 if the app supports cloning, 2 if it does not, 3 if the state is unknown
    public static int getAppCloneSupportState(String packageName) {
        BackupLog.logInfo(TAG, "enter isSupportBackUpClone");
        try {
            Class<?> packageManagerExClass = Class.forName("com.hihonor.android.content.pm.PackageManagerEx");
            Method method = packageManagerExClass.getDeclaredMethod("isAppSupportClone", new Class[]{String.class});
            // Any result that is not Boolean true, including null, maps to 2; every failure path
            // maps to 3, which lets isAppSupportClone fall back to the package list.
            if (method != null) {
                Object result = method.invoke(packageManagerExClass, new Object[]{packageName});
                if (!(result instanceof Boolean) || !((Boolean) result).booleanValue()) {
                    return 2;
                }
                return 1;
            }
        } catch (ClassNotFoundException e) {
            BackupLog.logError(TAG, "class packageManagerEx can not be found.");
            return 3;
        } catch (NoSuchMethodException e2) {
            BackupLog.logError(TAG, "no packageManagerEx method.");
            return 3;
        } catch (Exception e3) {
            BackupLog.logErrorArgs(TAG, "isAppSupportBackUpAndClone exception:", e3.getMessage());
            return 3;
        }
        return 3;
    }

    public static boolean isAppSupportClone(String packageName) {
        // Empty or null names are rejected before any reflective call.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        int isSupportTwins = getAppCloneSupportState(packageName);
        BackupLog.logInfoArgs(TAG, "isAppSupportCloneOnThePhone isSupportTwins：", Integer.valueOf(isSupportTwins));
        if (isSupportTwins == 1) {
            return true;
        }
        if (isSupportTwins == 2) {
            return false;
        }
        // Only the unknown state reaches this point; the list is loaded once and reused, so later
        // changes to the platform list or the config file go unseen while the cache holds.
        if (cachedPackages == null) {
            cachedPackages = loadCloneAppList();
        }
        List<String> list = cachedPackages;
        // An empty list answers false for every package.
        if (list != null && !list.isEmpty()) {
            return cachedPackages.contains(packageName);
        }
        return false;
    }

    public static boolean hasCloneUser(Context context) {
        // Relies on getCloneUserId returning -1 for no clone user, a null context or a failed
        // lookup.
        if (getCloneUserId(context) != -1) {
            return true;
        }
        return false;
    }

    public static boolean isDeviceSupportTwinApp() {
        boolean isSupported = false;
        // Both the system property and a positive package manager version are required; the
        // version is queried only when the property is set.
        if (!isUnsupported() && isSystemSupportTwinApp()) {
            if (getPmsVersionCode() > 0) {
                isSupported = true;
            }
            BackupLog.logInfoArgs(TAG, "isDeviceSupportTwinApp : ", isSupported);
        }
        return isSupported;
    }

    public static boolean isUnsupported() {
        // Returns false unconditionally, so every guard that tests it goes on to the real checks.
        return false;
    }

    public static boolean isSystemSupportTwinApp() {
        // Reads a boolean system property whose key comes from SystemParams, defaulting to false
        // when it is unset.
        boolean isSupported = SystemProperties.getBoolean(SystemParams.IS_SUPPORT_CLONE_APP, (boolean) false);
        BackupLog.logInfoArgs(TAG, "isSystemSupportTwinApp ", Boolean.valueOf(isSupported));
        return isSupported;
    }

    public static ArrayList<String> getTwinAppPackageNames(Context context) {
        if (isUnsupported() || context == null) {
            return new ArrayList<>(0);
        }
        HiLogger.printAuth(TAG, "读取应用软件列表");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Launcher activities are queried as the clone user sees them; the names are not
        // deduplicated, so a package with several launcher activities appears once per activity.
        List<ResolveInfo> twinAppInfos = context.getPackageManager().queryIntentActivitiesAsUser(intent, 0, getCloneUserId(context));
        ArrayList<String> twinAppPkgNames = new ArrayList<>(twinAppInfos.size());
        for (ResolveInfo info : twinAppInfos) {
            twinAppPkgNames.add(info.activityInfo.packageName);
            BackupLog.logInfoArgs(TAG, "twin app is ", info.activityInfo.packageName);
        }
        return twinAppPkgNames;
    }
}
