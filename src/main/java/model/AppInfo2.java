package model;

import android.graphics.drawable.Drawable;

import state.ModuleState;

/**
 * One app of the app lists (type 507), or a title row between them (type 509): its package, label,
 * icon and version, its apk and total sizes, and what of it is chosen. The size type (also the
 * data backup type, app type and select state) is 1 for the apk only, 3 for the apk with its
 * data and -1 when the app is not chosen. On restore it also holds the install state on this
 * phone and what the backed-up split apk needs (cpu, density, languages).
 */
public class AppInfo2 extends AppInfoItem {
    private String appName;
    private Drawable icon;
    private String versionName;
    private int versionCode;
    private int installedVersionCode;
    private int versionCompare;
    private long apkSize;
    /**
     * -1 until a choice is set, so a new app starts unchosen. The size type, data backup type, app
     * type and select state getters all read this one field.
     */
    private int sizeType = -1;
    private int installState;
    private boolean bundleApp;
    private boolean systemApp;
    private boolean marketApp;
    private int appRisk;
    private boolean splitInstalled;
    private String cpuArch;
    private String abiBits;
    private int deviceDensityDpi;
    private int densityDpi;
    private String supportedLanguages;
    private String locale;

    /**
     * Without a package name; getPackageName returns null until setLogicName is called.
     */
    public AppInfo2(int type) {
        super(type);
    }

    public AppInfo2(int type, String packageName) {
        // The package is kept as the logic name, with no title or icon resource.
        super(packageName, 0, 0, type);
    }

    public String getPackageName() {
        return getLogicName();
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * setAppName, setLabel and setDisplayName all write the same name; the last call wins.
     */
    public void setLabel(String label) {
        this.appName = label;
    }

    public void setDisplayName(String displayName) {
        this.appName = displayName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * versionCode and installedVersionCode are only stored; compareVersion reads the separately
     * set versionCompare, not these.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setInstalledVersionCode(int installedVersionCode) {
        this.installedVersionCode = installedVersionCode;
    }

    /**
     * -1 when the installed copy is older than the backed-up one, 0 the same, 1 newer.
     */
    public int compareVersion() {
        return versionCompare;
    }

    public void setVersionCompare(int versionCompare) {
        this.versionCompare = versionCompare;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public long getAppSize() {
        return apkSize;
    }

    /**
     * The app's data: its total size less the apk.
     */
    @Override
    public long getDataSize() {
        // Not clamped: total 500 and apk 120 give 380, and a total below the apk size gives a
        // negative value.
        return getTotalSize() - apkSize;
    }

    public int getSizeType() {
        return sizeType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public int getDataBackupType() {
        return sizeType;
    }

    public void setDataBackupType(int dataBackupType) {
        this.sizeType = dataBackupType;
    }

    public int getAppType() {
        return sizeType;
    }

    public int getSelectState() {
        return sizeType;
    }

    /**
     * Overrides the base item's fixed 10 with the install state.
     */
    public int getState() {
        return installState;
    }

    public int getInstallState() {
        return installState;
    }

    public boolean isInstalled() {
        // Only ModuleState.installed counts; an install state never set stays 0, which counts as
        // installed only if that constant is 0.
        return installState == ModuleState.installed;
    }

    public void setInstalled(boolean installed) {
        this.installState = installed ? ModuleState.installed : ModuleState.not_installed;
    }

    /**
     * Apps that can't be chosen (locked or not supported) sort after the others.
     */
    public boolean isInactive() {
        return isLocked() || !isSupported();
    }

    public boolean isNotSupported() {
        return !isSupported();
    }

    public boolean isCheckDisabled() {
        return isLocked();
    }

    public boolean isHarmonyApp() {
        return isHapApp();
    }

    public boolean isBundleApp() {
        return bundleApp;
    }

    public void setBundleApp(boolean bundleApp) {
        this.bundleApp = bundleApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /**
     * Apps whose package asks to be reinstalled from the app market rather than from the backup.
     */
    public void setPermZaMeta(boolean marketApp) {
        this.marketApp = marketApp;
    }

    public boolean isMarketApp() {
        return marketApp;
    }

    /**
     * needsMarketUpdate and isMarketApp read the same flag.
     */
    public boolean needsMarketUpdate() {
        return marketApp;
    }

    public void setAppRisk(int appRisk) {
        this.appRisk = appRisk;
    }

    public int getRestoreMode() {
        return 0;
    }

    public void setSplitApk(boolean splitInstalled) {
        this.splitInstalled = splitInstalled;
    }

    public boolean isSplitInstalled() {
        return splitInstalled;
    }

    public void setCpuArch(String cpuArch) {
        this.cpuArch = cpuArch;
    }

    /**
     * getSourceSignature, getTargetSignature, getDensity, getTargetDensity, getSplitSources and
     * getSource return the split apk values set just above each of them.
     */
    public String getSourceSignature() {
        return cpuArch;
    }

    public void setAbiBits(String abiBits) {
        this.abiBits = abiBits;
    }

    public String getTargetSignature() {
        return abiBits;
    }

    public void setDeviceDensityDpi(int deviceDensityDpi) {
        this.deviceDensityDpi = deviceDensityDpi;
    }

    public int getDensity() {
        return deviceDensityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public int getTargetDensity() {
        return densityDpi;
    }

    public void setSupportedLanguages(String supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public String getSplitSources() {
        return supportedLanguages;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSource() {
        return locale;
    }
}
