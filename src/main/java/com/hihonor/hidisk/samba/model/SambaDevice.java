/*
 * Holds one SMB server's connection settings and share list in memory, keeping the user name and
 * password only as ciphertext. Each credential setter creates its own per-instance key on first
 * use and encrypts the UTF-8 bytes with CfbCipher, and the matching getter decrypts with that key
 * on every call. The server key that identifies the device in storage is derived lazily from the
 * server name and upper-cased MAC address, then cached. SambaFile entries in shareFolders point
 * back to their device.
 */
package com.hihonor.hidisk.samba.model;

import com.hihonor.hidisk.crypto.CfbCipher;
import com.hihonor.hidisk.crypto.CryptoUtils;
import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class SambaDevice {
    private boolean connected;

    private String domain;

    /**
     * Ciphertext of the password under pwdKey; null until setPwd succeeds.
     */
    private byte[] encryptedPwd = null;

    private byte[] encryptedUserName = null;

    private String ip;

    private boolean logOnByIp;

    private String macAddress;

    /**
     * Created by the first setPwd and kept for the object's life, so every later password is
     * encrypted under the same key; null means no password was ever set.
     */
    private byte[] pwdKey;

    private boolean rememberPwd;

    /**
     * Cached once computed, so later changes to the name or MAC do not alter it.
     */
    private String serverKey;

    private String serverName;

    /**
     * Marked transient, so Java serialization leaves the share list out; setShareFolders can also
     * set it to null, which clearShareFolder and toString check for.
     */
    private transient ArrayList<SambaFile> shareFolders;

    private byte[] userNameKey;

    public SambaDevice() {
        this.serverKey = null;
        this.domain = null;
        this.serverName = null;
        this.encryptedUserName = null;
        this.encryptedPwd = null;
        this.logOnByIp = false;
        this.ip = null;
        this.userNameKey = null;
        this.pwdKey = null;
        this.macAddress = null;
        this.shareFolders = new ArrayList<>();
    }

    public SambaDevice(String name) {
        this.serverKey = null;
        this.domain = null;
        this.serverName = null;
        this.encryptedUserName = null;
        this.encryptedPwd = null;
        this.logOnByIp = false;
        this.ip = null;
        this.userNameKey = null;
        this.pwdKey = null;
        this.macAddress = null;
        this.serverName = name;
        this.shareFolders = new ArrayList<>();
    }

    /**
     * Concatenates name and MAC with no separator, e.g. "NAS" and "AA:BB" give the input
     * "NASAA:BB"; if either is null the key stays null and the next getServerKey tries again.
     */
    private void generateServerKey(String name, String mac) {
        if (!(name == null || mac == null)) {
            this.serverKey = CryptoUtils.sha256Hex(name + mac);
        }
    }

    public void clearShareFolder() {
        ArrayList<SambaFile> folders = this.shareFolders;
        if (folders != null) {
            folders.clear();
        }
    }

    public String getDomain() {
        return this.domain;
    }

    public String getIp() {
        return this.ip;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     * Returns null when setPwd was never called; otherwise it decrypts on each call, so a password
     * set as null comes back as an empty string. Either failure is logged and gives null.
     */
    public String getPwd() {
        byte[] key = this.pwdKey;
        if (key == null) {
            return null;
        }
        String errorMessage = "UnsupportedEncodingException";
        try {
            return new String(CfbCipher.decrypt(this.encryptedPwd, key), "UTF-8");
        } catch (CfbCipher.CipherException e) {
            errorMessage = "EncryptCfbFailException";
        } catch (UnsupportedEncodingException e) {
        }
        HiLog2.error("SambaDevice", errorMessage);
        return null;
    }

    /**
     * The key is only computed on first need, so both name and MAC must be set before the first
     * call for the result to be non-null.
     */
    public String getServerKey() {
        if (this.serverKey == null) {
            generateServerKey(this.serverName, this.macAddress);
        }
        return this.serverKey;
    }

    public String getServerName() {
        return this.serverName;
    }

    public ArrayList<SambaFile> getShareFolders() {
        return this.shareFolders;
    }

    public String getUserName() {
        byte[] key = this.userNameKey;
        if (key == null) {
            return null;
        }
        String errorMessage = "UnsupportedEncodingException";
        try {
            return new String(CfbCipher.decrypt(this.encryptedUserName, key), "UTF-8");
        } catch (CfbCipher.CipherException e) {
            errorMessage = "EncryptCfbFailException";
        } catch (UnsupportedEncodingException e) {
        }
        HiLog2.error("SambaDevice", errorMessage);
        return null;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isLogOnbyIp() {
        return this.logOnByIp;
    }

    public boolean isRememberPWD() {
        return this.rememberPwd;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLogOnbyIp(boolean logOnByIp) {
        this.logOnByIp = logOnByIp;
    }

    public void setMacAddress(String mac) {
        if (mac != null) {
            // Upper-casing with a fixed locale makes the server key independent of the MAC's input
            // case, e.g. "aa:bb" and "AA:BB" give the same key.
            this.macAddress = mac.toUpperCase(Locale.US);
        } else {
            this.macAddress = null;
        }
    }

    public void setPwd(String pwd) {
        // The key is made before the null check, so even an empty password gets a key and getPwd
        // then returns "" rather than null.
        if (this.pwdKey == null) {
            this.pwdKey = CfbCipher.generateSalt();
        }
        if (pwd == null) {
            pwd = "";
        }
        // Wipe the previous ciphertext before replacing it
        if (this.encryptedPwd != null) {
            for (int i = 0; i < this.encryptedPwd.length; i++) {
                this.encryptedPwd[i] = 0;
            }
            this.encryptedPwd = null;
        }
        String errorMessage = "UnsupportedEncodingException";
        try {
            // The return skips the error log; on either exception encryptedPwd stays null because
            // the old ciphertext was already dropped.
            this.encryptedPwd = CfbCipher.encrypt(pwd.getBytes("UTF-8"), this.pwdKey);
            return;
        } catch (CfbCipher.CipherException e) {
            errorMessage = "EncryptCfbFailException";
        } catch (UnsupportedEncodingException e) {
        }
        HiLog2.error("SambaDevice", errorMessage);
    }

    public void setRememberPWD(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setShareFolders(ArrayList<SambaFile> shareFolders) {
        this.shareFolders = shareFolders;
    }

    public void setUserName(String userName) {
        // Same key-and-wipe scheme as setPwd, with a separate key of its own.
        if (this.userNameKey == null) {
            this.userNameKey = CfbCipher.generateSalt();
        }
        if (userName == null) {
            userName = "";
        }
        // Wipe the previous ciphertext before replacing it
        if (this.encryptedUserName != null) {
            for (int i = 0; i < this.encryptedUserName.length; i++) {
                this.encryptedUserName[i] = 0;
            }
            this.encryptedUserName = null;
        }
        String errorMessage = "UnsupportedEncodingException";
        try {
            this.encryptedUserName = CfbCipher.encrypt(userName.getBytes("UTF-8"), this.userNameKey);
            return;
        } catch (CfbCipher.CipherException e) {
            errorMessage = "EncryptCfbFailException";
        } catch (UnsupportedEncodingException e) {
        }
        HiLog2.error("SambaDevice", errorMessage);
    }

    @Override
    public String toString() {
        if (getShareFolders() != null) {
            int size = getShareFolders().size();
            for (int i = 0; i < size; i++) {
                getShareFolders().get(i).toString();
            }
        }
        // Only the server name, passed through NetworkUtil.getMacSuffix, and the log-on-by-IP flag
        // appear; credentials, IP and MAC are left out of the text.
        return "SambaDevice {serverName='" + NetworkUtil.getMacSuffix(this.serverName) + "', Log=" + this.logOnByIp + '\'' + '}';
    }
}
