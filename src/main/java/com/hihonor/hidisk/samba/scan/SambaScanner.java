/*
 * Connects to SMB servers through jcifs to check credentials, list shares and probe a path, and
 * starts network discovery through one shared scanner instance. logOn, getShareList and
 * checkNetwork each read domain, user name and password from the device, turn null into an empty
 * string, and build a fresh jcifs context limited to SMB1 through SMB311 with IPC signing not
 * enforced. Each uses anonymous credentials when both user name and password are empty, and hands
 * library failures to DynamicLinkException.rethrow. getServers and shutdown start and stop the
 * InnerScanTask created together with the singleton.
 */
package com.hihonor.hidisk.samba.scan;

import android.content.Context;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.DynamicLinkException;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.net.InetAddress;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.NetbiosAddress;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.context.SingletonContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

public final class SambaScanner {
    /**
     * Set from the context given to the constructor, which runs only on the first getInstance
     * call.
     */
    private static Context appContext;
    private static SambaScanner instance = null;

    /**
     * Created once in the constructor and used by getServers and shutdown.
     */
    private InnerScanTask serverFinder;

    /**
     * Lazily creates the single instance under the class lock, so the context passed on the first
     * call is the one kept and the context argument of later calls is ignored.
     */
    public static SambaScanner getInstance(Context context) {
        synchronized (SambaScanner.class) {
            if (instance == null) {
                HiLog2.info("BackupScanImpl", "ScanImpl getInstance");
                instance = new SambaScanner(context);
            }
        }
        return instance;
    }

    /**
     * Verifies that the stored credentials open the server root, then checks whether the device
     * still has the identity stored for it. Returns null when server is null, the jcifs context
     * cannot be built, or the name lookup gives no IP. Returns AUTH_PASS_NONE_CHANGED when the
     * identity matches, a new IP string when a name logon finds the same MAC at another address,
     * and AUTH_NOT_PASS_FOR_MACADDRESS_CHANED otherwise. Callers must tell an IP string apart from
     * the two fixed results.
     */
    public String logOn(TaskDealCallback taskDealCallback, SambaDevice server, boolean islogonbyip)
            throws DynamicLinkException {
        if (server == null) {
            HiLog2.debug("BackupScanImpl", "log on return for server is null");
            return null;
        }
        HiLog2.debug("BackupScanImpl", "log on use ip:" + islogonbyip);
        String strDomain = "";
        String username = "";
        String pwd = "";
        if (server.getDomain() != null) {
            strDomain = server.getDomain();
        }

        if (server.getUserName() != null) {
            username = server.getUserName();
        }

        if (server.getPwd() != null) {
            pwd = server.getPwd();
        }

        // Built before the branch below but used only when a user name or password is present.
        NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator(strDomain, username, pwd);
        Properties prop = new Properties();
        prop.setProperty("jcifs.smb.client.ipcSigningEnforced", "false");
        prop.setProperty("jcifs.smb.client.minVersion", "SMB1");
        prop.setProperty("jcifs.smb.client.maxVersion", "SMB311");
        if (islogonbyip) {
            HiLog2.debug("BackupScanImpl", "to reset the repsonse timeout bofore logon by ip ");
            // The 5000 ms jcifs response timeout applies only to logons by IP; logons by name keep
            // the library default.
            prop.setProperty("jcifs.smb.client.responseTimeout", "5000");
        }
        CIFSContext c;
        try {
            PropertyConfiguration config = new PropertyConfiguration(prop);
            c = new BaseContext(config);
        } catch (CIFSException se) {
            HiLog2.error("BackupScanImpl", "get servers return for cifsContext is null");
            return null;
        }
        HiLog2.debug("BackupScanImpl", "has got log on :get the auth ");
        try {
            CIFSContext authContext;

            // Anonymous only when both values are empty; a user name with an empty password still
            // goes through NTLM.
            if (username.equals("") && pwd.equals("")) {
                authContext = c.withAnonymousCredentials();
            } else {
                authContext = c.withCredentials(auth);
            }

            String strServer = "smb://"
                    + (islogonbyip ? server.getIp() : server.getServerName()) + "/";
            SmbFile serverFolder = new SmbFile(strServer, authContext);
            try {
                // Listing the root is the credential check: the result is discarded and only an
                // exception counts as failure.
                serverFolder.listFiles();
            } catch (Exception ex) {
                HiLog2.error("BackupScanImpl", "logOn-Exception:" + ex.getLocalizedMessage());
                String errordata = ex.toString();
                // The error code is chosen from the exception text: text containing timeout gives
                // -4 and anything else gives -6. Both exceptions are thrown inside the outer try,
                // so they reach the catch below and pass through DynamicLinkException.rethrow.
                if (errordata.contains("timeout")) {
                    HiLog2.info("BackupScanImpl", "logOn-timeout:");
                    throw new DynamicLinkException(-4, errordata);
                } else {
                    throw new DynamicLinkException(-6, errordata);
                }
            }

            if (islogonbyip) {
                HiLog2.debug("BackupScanImpl", "log on use ip, so to get its name");
                String curMacAddress = "";
                String lastMacAddress = "";
                if (server.getMacAddress() != null) {
                    lastMacAddress = server.getMacAddress();
                }
                String lastIp = server.getIp();
                // The MAC and the NetBIOS name are both looked up for the stored IP, and both must
                // equal the stored values, so a different device answering at the old address
                // fails the check.
                curMacAddress = NetworkUtil.getMacByIp(server.getIp());
                String lastortname = server.getServerName();
                // resolveName gives the IP itself when no NetBIOS name answers and null when the
                // lookup throws; null never passes the comparison.
                String curShortname = resolveName(lastIp);
                if (curMacAddress != null && curMacAddress.equals(lastMacAddress) && curShortname != null && curShortname.equals(lastortname)) {
                    return "AUTH_PASS_NONE_CHANGED";
                } else {
                    return "AUTH_NOT_PASS_FOR_MACADDRESS_CHANED";
                }
            } else {
                HiLog2.debug("BackupScanImpl", "log on use name, so to get its current ip");
                // Resolves the stored server name to its current address through the name service
                // of the authenticated context.
                InetAddress ar = authContext.getNameServiceClient().getNbtByName(server.getServerName()).toInetAddress();
                String curIp = "";
                if (ar != null) {
                    curIp = ar.getHostAddress();
                } else {
                    curIp = null;
                }
                if (curIp == null) {
                    HiLog2.error("BackupScanImpl", "curIp == null");
                    return null;
                }
                String lastMac = "";
                if (server.getMacAddress() != null) {
                    lastMac = server.getMacAddress();
                }
                String latIp = server.getIp();
                String curMacAddress = NetworkUtil.getMacByIp(curIp);

                HiLog2.detail("BackupScanImpl", "lastIp:" + latIp + " ,curIp:" + curIp
                        + " ,lastMac:" + lastMac + " ,curMacAddress:" + curMacAddress);
                // Worked case: stored IP A with MAC m, and the name now resolves to B with MAC m;
                // the first test fails on the IP, the second passes, and B is returned so the
                // caller can update the stored address. A different or missing MAC falls to the
                // last branch.
                if (curMacAddress != null && curMacAddress.equals(lastMac) && curIp.equals(latIp)) {
                    return "AUTH_PASS_NONE_CHANGED";
                } else if (curMacAddress != null && curMacAddress.equals(lastMac) && !curIp.equals(latIp)) {
                    return curIp;
                } else if (curMacAddress != null && curMacAddress.equals(lastMac)) {
                    return "AUTH_PASS_NONE_CHANGED";
                } else {
                    return "AUTH_NOT_PASS_FOR_MACADDRESS_CHANED";
                }
            }
        } catch (Exception e) {
            HiLog2.error("BackupScanImpl", "logOn-Exception");
            DynamicLinkException.rethrow(e);
        }
        // Reached only if DynamicLinkException.rethrow returns without throwing.
        return "AUTH_PASS_NONE_CHANGED";
    }

    /**
     * Reverse-looks up the NetBIOS names for ip through the shared SingletonContext, not a
     * per-call context. Returns the first host name, the ip itself when no name answers, or null
     * when the lookup throws.
     */
    private String resolveName(final String ip) {
        String name = null;
        try {
            NetbiosAddress[] myServers = SingletonContext.getInstance().getNameServiceClient().getNbtAllByAddress(ip);
            if (myServers == null || myServers.length == 0) {
                HiLog2.info("BackupScanImpl", "createSambaDevice-DetectTask run() names == null or names.length == 0");
                name = ip;
            } else {
                name = myServers[0].getHostName();
            }
            HiLog2.detail("BackupScanImpl", "createSambaDevice: ip " + ip);
        } catch (Exception e) {
            HiLog2.error("BackupScanImpl", "createSambaDevice-Exception");
        } finally {
            HiLog2.info("BackupScanImpl", "getSambaDeviceName finish:" + NetworkUtil.getMacSuffix(name));
        }
        return name;
    }

    /**
     * Stops the scan task created in the constructor; the singleton instance itself is kept.
     */
    public void shutdown() {
        serverFinder.stop();
    }

    /**
     * Passes the callback to the scan task created in the constructor, which delivers results
     * through it.
     */
    public void getServers(TaskDealCallback t, boolean ipScan) throws DynamicLinkException {
        HiLog2.info("BackupScanImpl", "getServers-getServersByIp");
        serverFinder.startScan(t);
        HiLog2.info("BackupScanImpl", "getServers-End");
    }

    /**
     * Refreshes the device's share list from the server root. Returns false when server is null or
     * its share list is null. Returns true when the listing yields null, leaving the list as it
     * was, and true after the list has been rebuilt. Library failures go to
     * DynamicLinkException.rethrow.
     */
    public boolean getShareList(SambaDevice server)
            throws DynamicLinkException {
        if (server == null) {
            HiLog2.info("BackupScanImpl", "getSharelist server == null ");
            return false;
        }
        String strDomain = "";
        String strServerName = "";
        String username = "";
        String pwd = "";
        if (server.getDomain() != null) {
            strDomain = server.getDomain();
        }

        if (server.getUserName() != null) {
            username = server.getUserName();
        }

        if (server.getPwd() != null) {
            pwd = server.getPwd();
        }
        // Decides whether the URL below uses the stored IP or the server name.
        boolean islogonbyip = server.isLogOnbyIp();
        try {
            Properties prop = new Properties();
            prop.setProperty("jcifs.smb.client.ipcSigningEnforced", "false");
            prop.setProperty("jcifs.smb.client.minVersion", "SMB1");
            prop.setProperty("jcifs.smb.client.maxVersion", "SMB311");
            PropertyConfiguration config = new PropertyConfiguration(prop);
            CIFSContext baseContext = new BaseContext(config);
            SmbFile serverFolder = null;
            if (username.equals("") && pwd.equals("")) {
                strServerName = "smb://" + (islogonbyip ? server.getIp() : server.getServerName()) + "/";
                serverFolder = new SmbFile(strServerName, baseContext.withAnonymousCredentials());
            } else {
                NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator(strDomain, username,
                        pwd);
                strServerName = "smb://" + (islogonbyip ? server.getIp() : server.getServerName()) + "/";
                serverFolder = new SmbFile(strServerName, baseContext.withCredentials(auth));
            }

            // The listing runs before the share-list null check, so a connection failure is raised
            // even for a device whose list is null.
            SmbFile[] children = serverFolder.listFiles();
            if (server.getShareFolders() == null) {
                HiLog2.info("BackupScanImpl", "getSharelist-getchildren is null");
                return false;
            }
            if (children == null) {
                return true;
            }
            // Cleared only after a non-null listing, so a call that fails while listing leaves the
            // previous shares in place.
            server.getShareFolders().clear();
            // shares ending with "$" are hidden administrative shares
            for (SmbFile share : children) {
                String shareName = share.getShare();
                if (shareName != null && !shareName.endsWith("$")) {
                    SambaFile sFile = new SambaFile(shareName, server);
                    // Each share records the device's IP alongside the device reference.
                    sFile.setIp(server.getIp());
                    server.getShareFolders().add(sFile);
                }
            }
            return true;
        } catch (Exception e) {
            HiLog2.error("BackupScanImpl", "getSharelist-ScanImpl:" + e.getLocalizedMessage());
            DynamicLinkException.rethrow(e);
        }
        return true;
    }

    /**
     * Checks that a path on a mounted share is reachable by calling exists on its SMB URL. The
     * boolean from exists is ignored, so true means only that no exception was raised. Returns
     * false when the directory, its device or rootPath is null.
     */
    public boolean checkNetwork(SambaFile directory, String rootPath)
            throws DynamicLinkException {
        HiLog2.info("BackupScanImpl", "checkNetwork-Start");
        if (directory == null || (directory.getParentDevice() == null) || (rootPath == null)) {
            HiLog2.info("BackupScanImpl", "checkNetwork-null");
            return false;
        }
        HiLog2.info("BackupScanImpl",
                "checkNetwork-parent:" + directory.getParentDevice());
        String domainName = directory.getParentDevice().getDomain() == null ? ""
                : directory.getParentDevice().getDomain();
        String userName = directory.getParentDevice().getUserName() == null ? ""
                : directory.getParentDevice().getUserName();
        String userPwd = directory.getParentDevice().getPwd() == null ? ""
                : directory.getParentDevice().getPwd();
        StringBuilder smbUrl = new StringBuilder();
        smbUrl.append("smb://");
        // This method addresses the device by IP only, unlike getShareList, which can use the
        // server name.
        smbUrl.append(directory.getParentDevice().getIp());
        smbUrl.append("/");
        smbUrl.append(directory.getFileName());
        if ((directory.getMountedPath() != null)
                && rootPath.startsWith(directory.getMountedPath())) {
            smbUrl.append(rootPath.substring(directory.getMountedPath().length()));
        }

        try {
            CIFSContext auth;
            NtlmPasswordAuthenticator authentication;
            if (userName.equals("") && userPwd.equals("")) {
                HiLog2.debug("BackupScanImpl", "checkNetwork-login no name");
                // The anonymous path uses SmbFile's default context, not one built from the SMB1 to
                // SMB311 properties.
                new SmbFile(smbUrl.toString()).exists();
            } else {
                HiLog2.debug("BackupScanImpl", "checkNetwork-login user name");
                authentication = new NtlmPasswordAuthenticator(domainName, userName, userPwd);

                Properties prop = new Properties();
                prop.setProperty("jcifs.smb.client.ipcSigningEnforced", "false");
                prop.setProperty("jcifs.smb.client.minVersion", "SMB1");
                prop.setProperty("jcifs.smb.client.maxVersion", "SMB311");
                PropertyConfiguration config = new PropertyConfiguration(prop);
                auth = new BaseContext(config);
                new SmbFile(smbUrl.toString(), auth.withCredentials(authentication)).exists();
            }
        } catch (Exception e) {
            HiLog2.error("BackupScanImpl", "checkNetwork-Exception");
            // The exception is handed to rethrow. If that throws a DynamicLinkException, its code
            // is logged and it is thrown on; if rethrow returns normally, the method falls through
            // and returns true.
            try {
                DynamicLinkException.rethrow(e);
            } catch (DynamicLinkException smbLoginException) {
                HiLog2.error("BackupScanImpl",
                        "checkNetwork-SambaException:" + smbLoginException.getCode());
                throw smbLoginException;
            }
        }
        return true;
    }

    /**
     * Calls JcifsConfig.configure when the singleton is created, then creates the scan task and
     * stores the context.
     */
    private SambaScanner(Context context) {
        JcifsConfig.configure();
        serverFinder = new InnerScanTask();
        appContext = context;
    }

}
