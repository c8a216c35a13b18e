package com.hihonor.hidisk.samba.dynamiclink;

/**
 * SambaConstant
 *
 */
public final class SambaConstant {
    /**
     * General error codes
     *
     */
    public static class ErrCode {
        /**
         * no net work connection
         */
        public static final int ERR_BAD_NETWORK = -1;
        /**
         * username or password wrong
         */
        public static final int ERR_BAD_USERPWD = -8;
        /**
         * unknown
         */
        public static final int ERR_UNKNOWN = -5;

        /**
         * access denied
         */
        public static final int ERR_ACCESS_DENIED = -6;

        /**
         * unknown host
         */
        public static final int ERR_UNKNOWN_HOST = -7;

        /**
         * Codes in this class are read by value, not by sign. 0 is no error, while the scan codes
         * below use 1 for success.
         */
        public static final int ERR_NONE = 0;

        /**
         * no connect to server
         */
        public static final int ERR_NO_CONNECT_TO_SERVER = -10;

        /**
         * bad network name
         */
        public static final int ERR_BAD_NETWORK_NAME = -11;

        /**
         * 网络超时
         */
        public static final int ERR_NETWORK_TIMEOUT = -4;

        /**
         * A positive value does not mean success: 10 is a failed authentication, while 9 and 11
         * pass.
         */
        public static final int AUTH_PASS_IP_CHANGED = 9;

        public static final int AUTH_NOT_PASS_FOR_MACADDRESS_CHANGED = 10;

        public static final int AUTH_PASS_MAC_AND_IP_CHANGED = 11;

        public static final int STOP_SCAN_ERROR_CODE_FINISHED = 8;

        /**
         * Scan results span -3, -2 and 1 to 8, mixed with the auth and log-on codes in the same
         * number space.
         */
        public static final int SCAN_ERROR_CODE_IP_NOT_PROCESSECD = -3;

        public static final int SCAN_ERROR_CODE_IS_SCANNING = 5;

        public static final int SCAN_ERROR_CODE_SAME_WIFI_CACHE_PART_OK = 7;

        public static final int SCAN_ERROR_CODE_AUTO_SCANNING = 6;

        /**
         * Scan success is 1, not ERR_NONE's 0.
         */
        public static final int SCAN_ERROR_NONE_SUCCESS = 1;

        public static final int SCAN_ERROR_CODE_NULL_LOCAL_IP = -2;

        public static final int LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE = 12;

        /**
         * -14 is also MountCode.MOUNT_METHOD_NOT_EXIST, which MountInterface.isCifsSupported
         * returns. A code must be read against the call that produced it.
         */
        public static final int AUTH_NOT_PASS_FOR_STORE_DEVICE_INFO_FAILED = -14;

        public static final int SCAN_ERROR_NONE_BROADCAST_FINISHED = 2;

        public static final int SCAN_ERROR_NONE_BROADCAST_PART_OK = 3;

        public static final int SCAN_ERROR_NONE_QUERY_SAMBA_SERVER_PART_OK = 4;

        /**
         * MountCode uses -12 for no connection to server. Here -12 means log-on before init.
         */
        public static final int LOG_ON_ERROR_CODE_NOT_INIT = -12;

        public static final int GET_SHARE_FAIL_FOR_NOT_LOG_ON = -13;
    }

    /**
     * ErrCode init class
     *
     */
    public static class InitErrCode {
        /**
         * 初始化成功
         */
        public static final int SCAN_ERROR_INIT_SUCCESS = 0;

        /**
         * 不支持samba
         */
        public static final int SCAN_ERROR_INIT_NOT_SUPPORT_SAMBA = -1;

        /**
         * jcifs类库加载失败
         */
        public static final int SCAN_ERROR_INIT_LOAD_JCIFS_FAILED = -2;
    }

    /**
     * MountCode for mount
     *
     */
    public static class MountCode {
        /**
         * no net work connection
         */
        public static final int MOUNT_BAD_NETWORK = -3;
        /**
         * username or password wrong
         */
        public static final int MOUNT_BAD_USER_OR_PASSWD = -2;
        /**
         * internal system error
         */
        public static final int MOUNT_SYSTEM_ERROR = -4;
        /**
         * Parameter wrong
         */
        public static final int MOUNT_BAD_PARAMS = -5;
        /**
         * Device or resource busy
         */
        public static final int MOUNT_BUSY_DEVICE = -6;
        /**
         * Access denied
         */
        public static final int MOUNT_ACCESS_DENIED = -10;
        /**
         * Mount operation timed out
         */
        public static final int MOUNT_TIMEOUT = -9;
        /**
         * IP does not exist
         */
        public static final int MOUNT_IP_NONEXISTENT = -8;
        /**
         * Invalid shared source address
         */
        public static final int MOUNT_NONEXISTENT_SHARE = -1;
        /**
         * Mount success
         */
        public static final int MOUNT_SUCCESS = 0;

        /**
         * Mount Other errors
         */
        public static final int MOUNT_OTHER = -11;
        /**
         * No connect to server
         */
        public static final int ERR_NO_CONNECT_TO_SERVER = -12;

        /**
         * bad network name
         */
        public static final int ERR_BAD_NETWORK_NAME = -13;

        /**
         * method not exist
         */
        public static final int MOUNT_METHOD_NOT_EXIST = -14;
    }

    /**
     * UnMountCode for unmount
     *
     */
    public static class UnMountCode {
        /**
         * Device or resource busy
         */
        public static final int UNMOUNT_BUSY_DEVICE = -6;
        /**
         * Device does not exist
         */
        public static final int UNMOUNT_DEVICE_NONEXISTENT = -7;
        /**
         * Unmount success
         */
        public static final int UNMOUNT_SUCCESS = 0;
        /**
         * Unmount failed because of unknow reason
         */
        public static final int UNMOUNT_OTHER = -9;
        /**
         * Params is null
         */
        public static final int UNMOUNT_PARAM_NULL = -10;
        /**
         * Access denied when unmount
         */
        public static final int UNMOUNT_ACCESS_DENIED = -11;
    }
}
