/*
 * Declares a Binder IPC contract for a backup and restore service, plus the code that carries each
 * call between processes. A caller gets an IRemoteService from RemoteServiceStub.asInterface. In
 * the service's own process that is the implementing object itself; elsewhere it is a
 * RemoteServiceProxy, which writes the interface token and the arguments into a Parcel and sends
 * them under a fixed transaction code. On the service side, RemoteServiceStub.onTransact matches
 * the code, checks the token, reads the arguments back in the same order, calls the abstract
 * method and writes writeNoException followed by the result. Both sides must agree on every code
 * and argument order, and a proxy hands a call to the shared static defaultImpl when transact
 * returns false and one is set.
 */
package com.hihonor.android.backup.backupRemoteService;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Every method declares RemoteException because a proxy call can fail in the Binder layer. Int
 * results reach the caller unchanged from the service, and boolean results travel as the int 1 or
 * 0.
 */
public interface IRemoteService extends IInterface {
    /**
     * Travels as transaction 1. The callback crosses as its IBinder, or as a null binder when
     * callback is null, and the stub rebuilds an IRemoteServiceCallback from that binder with
     * RemoteServiceCallbackStub.asInterface.
     */
    public int registerCallback(int userId, int type, IRemoteServiceCallback callback) throws RemoteException;

    /**
     * Travels as transaction 2, with the callback passed as a binder in the same way as
     * registerCallback.
     */
    public int unregisterCallback(int userId, IRemoteServiceCallback callback) throws RemoteException;

    /**
     * Travels as transaction 3 carrying a single int. The proxy names this parameter type, but
     * only the value crosses, so the name has no effect on the wire format.
     */
    public int abortDoing(int taskId) throws RemoteException;

    /**
     * Travels as transaction 4. The Bundle is optional and goes behind a 1/0 presence marker, so a
     * null Bundle reaches the service as null rather than as an empty Bundle.
     */
    public int doBackup(int userId, String backupPath, String packageName, String[] strings,
            Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 5 with the same wire layout as doBackup: an int, two strings, a
     * string array, then the optional Bundle.
     */
    public int doRestore(int userId, String backupPath, String packageName, String[] modules,
            Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 6 with three strings in the order module, backupPath, task. Because
     * all three are Strings, swapping their order on one side would still compile but would hand
     * the service the wrong values.
     */
    public int doRestoreOneModule(int userId, String module, String backupPath, String task, Bundle overwriteAndBuyFlag) throws RemoteException;

    /**
     * Travels as transaction 7: the userId, the module array, then the optional Bundle behind its
     * marker.
     */
    public int getBackupModuleInfo(int userId, String[] currentModules, Bundle runTimePermission)
            throws RemoteException;

    /**
     * Travels as transaction 8 with an int and a string array. Parcel's array helpers write a null
     * array as null and read it back as null, so the service can see a null pkgNames.
     */
    public int getAppsSize(int userId, String[] pkgNames) throws RemoteException;

    /**
     * Travels as transaction 9 with the same int-plus-string-array layout as getAppsSize.
     */
    public int getAllCMCCBackupFiles(int userId, String[] cloudhomes) throws RemoteException;

    /**
     * Travels as transaction 10: userId, the path array, then the optional Bundle.
     */
    public int getAllBackupFileList(int userId, String[] sdcardPaths, Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 11 with the same layout as getAllBackupFileList.
     */
    public int getBackupFileSummary(int userId, String[] sdcards, Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 12: userId, backupPath, sdCardName, then the optional Bundle.
     */
    public int getRestoreModulesInfo(int userId, String backupPath, String sdCardName, Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 13. The module array follows the two strings, and the optional Bundle
     * comes last.
     */
    public int getRestoreAppInfo(int userId, String backupPath, String sdCardName, String[] modules, Bundle bundle)
            throws RemoteException;

    /**
     * Travels as transaction 14: only the userId and the optional Bundle.
     */
    public int getNewDeviceInfo(int userId, Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 15: userId, two string arrays, then a boolean array. Parcel records
     * each array's own length, and nothing in this layer compares the three lengths.
     */
    public int deleteBackupFiles(int userId, String[] args, String[] args1, boolean[] args3) throws RemoteException;

    /**
     * Travels as transaction 16 with the same int-plus-optional-Bundle layout as getNewDeviceInfo.
     */
    public int checkAppRiskInfo(int userId, Bundle bundle) throws RemoteException;

    /**
     * Travels as transaction 17 with three strings in the order packageName, backupPath,
     * sdcardPath.
     */
    public int doUserAuthWithUserId(int userId, String packageName, String backupPath, String sdcardPath)
            throws RemoteException;

    /**
     * Travels as transaction 18 carrying only the userId.
     */
    public int doInstallFBService(int userId) throws RemoteException;

    /**
     * Travels as transaction 19 carrying only the userId.
     */
    public int checkFBSState(int userId) throws RemoteException;

    /**
     * Travels as transaction 20 with no arguments beyond the interface token. The reply carries a
     * string array, which may be null.
     */
    public String[] checkBackupRunTimePermissons() throws RemoteException;

    /**
     * Travels as transaction 21. fromPc crosses as the int 1 or 0, and the stub turns any non-zero
     * value back into true.
     */
    public boolean getBackupModuleNumber(String todoModule, boolean fromPc, int callingPid)
            throws RemoteException;

    /**
     * Travels as transaction 22: a string, then the int.
     */
    public boolean getBackupItemNumberNew(String todoModule, int callingPid) throws RemoteException;

    /**
     * Travels as transaction 23. The map is written with Parcel.writeMap and rebuilt with
     * readHashMap, so the service always receives a HashMap whatever Map type the caller passed.
     */
    public boolean setParameter(Map parameter, int callingPid) throws RemoteException;

    /**
     * Travels as transaction 24. The boolean goes first as 1 or 0, followed by two strings, the
     * array and the int type.
     */
    public boolean checkStorageState(boolean checkInternalStorage, String tmpModulePath,
            String module, String[] modules, int type) throws RemoteException;

    /**
     * Travels as transaction 25. Only the userId is sent, and a string array, possibly null, comes
     * back.
     */
    public String[] getLocation(int userId) throws RemoteException;

    /**
     * Travels as transaction 26: two strings, then the int.
     */
    public boolean getRestoreModulesInfoFast(String modulePath, String limitEncryptType,
            int callingPid) throws RemoteException;

    /**
     * Travels as transaction 27: a string, then the int.
     */
    public boolean doUpdateBackupFiles(String modulePath, int callingPid) throws RemoteException;

    /**
     * Travels as transaction 28 with the same string-then-int layout as doUpdateBackupFiles.
     */
    public boolean getRestoreOldApkFilesSize(String modulePath, int callingPid) throws RemoteException;
    /**
     * Travels as transaction 29 with the same string-then-int layout.
     */
    public boolean getRestoreFilesSizeNew(String modulePath, int callingPid) throws RemoteException;

    /**
     * Travels as transaction 30, the widest call. Its order is modulePath, passwordToDecrypt, the
     * module array, currentDec as an int, encryptType, encryptVersion, and finally the optional
     * Bundle.
     */
    public boolean doRestoreDecrypt(String modulePath, String passwordToDecrypt,
            String[] modulesToDecrypted, boolean currentDec, String encryptType, int encryptVersion,
            Bundle encryptParams) throws RemoteException;

    /**
     * Travels as transaction 31. Here encryptParams is a String written with writeString, unlike
     * the Bundle of the same name in doRestoreDecrypt, and encryptVersion comes last.
     */
    public boolean doBackupEncrypt(String operation, String modulePath, String[] modulesToBackup,
            boolean currentEnc, String encryptType, String encryptParams,
            int encryptVersion) throws RemoteException;
    /**
     * Travels as transaction 32. userId is written last here, unlike the methods that begin with
     * userId.
     */
    public boolean doBackupNew(String backupPath, String pkgName, String[] modules,
            int userId) throws RemoteException;

    /**
     * Travels as transaction 33: two strings, then the int.
     */
    public boolean getRestoreModulesAndTotalNew(String backupPath, String sdcardName,
            int callingPid) throws RemoteException;

    /**
     * Travels as transaction 34: two strings, the module array, then the int.
     */
    public boolean getRestoreApksInfo(String backupPath, String sdcardName, String[] modules,
            int callingPid) throws RemoteException;

    /**
     * Travels as transaction 35 carrying a single int, like abortDoing.
     */
    public int abortDoingCMCC(int taskId) throws RemoteException;

    /**
     * Travels as transaction 36 with no arguments. The reply holds only the exception status.
     */
    public void releaseCurrentBindingAppID() throws RemoteException;

    /**
     * Travels as transaction 37 with one string. The reply holds only the exception status.
     */
    public void setShareFolderCurMountPath(String path) throws RemoteException;

    /**
     * Travels as transaction 38 with no arguments. The boolean comes back as 1 or 0.
     */
    public boolean isControlThreadAborting() throws RemoteException;

    /**
     * Travels as transaction 39, the highest code. Its layout matches getBackupModuleInfo: userId,
     * the module array, then the optional Bundle.
     */
    public int getTempBackupFiles(int userId, String[] currentModules, Bundle runTimePermission) throws RemoteException;

    /**
     * Service-side base class. An implementation extends it and supplies the IRemoteService
     * methods, and incoming transactions arrive at onTransact, which decodes them and calls those
     * methods on this same object.
     */
    public abstract static class RemoteServiceStub extends Binder implements IRemoteService {
        /**
         * Transaction codes shared with RemoteServiceProxy, which sends the same numbers as
         * literals. The codes run from 1 to 39 with each used once. Changing one on only one side
         * would route calls to the wrong method or into super.onTransact.
         */
        static final int TRANSACTION_abortDoing = 3;
        static final int TRANSACTION_abortDoingCMCC = 35;
        static final int TRANSACTION_checkAppRiskInfo = 16;
        static final int TRANSACTION_checkBackupRunTimePermissons = 20;
        static final int TRANSACTION_checkFBSState = 19;
        static final int TRANSACTION_checkStorageState = 24;
        static final int TRANSACTION_deleteBackupFiles = 15;
        static final int TRANSACTION_doBackup = 4;
        static final int TRANSACTION_doBackupEncrypt = 31;
        static final int TRANSACTION_doBackupNew = 32;
        static final int TRANSACTION_doInstallFBService = 18;
        static final int TRANSACTION_doRestore = 5;
        static final int TRANSACTION_doRestoreDecrypt = 30;
        static final int TRANSACTION_doRestoreOneModule = 6;
        static final int TRANSACTION_doUpdateBackupFiles = 27;
        static final int TRANSACTION_doUserAuthWithUserId = 17;
        static final int TRANSACTION_getAllBackupFileList = 10;
        static final int TRANSACTION_getAllCMCCBackupFiles = 9;
        static final int TRANSACTION_getAppsSize = 8;
        static final int TRANSACTION_getBackupFileSummary = 11;
        static final int TRANSACTION_getBackupItemNumberNew = 22;
        static final int TRANSACTION_getBackupModuleInfo = 7;
        static final int TRANSACTION_getBackupModuleNumber = 21;
        static final int TRANSACTION_getLocation = 25;
        static final int TRANSACTION_getNewDeviceInfo = 14;
        static final int TRANSACTION_getRestoreAppInfo = 13;
        static final int TRANSACTION_getRestoreApksInfo = 34;
        static final int TRANSACTION_getRestoreFilesSizeNew = 29;
        static final int TRANSACTION_getRestoreModulesAndTotalNew = 33;
        static final int TRANSACTION_getRestoreModulesInfo = 12;
        static final int TRANSACTION_getRestoreModulesInfoFast = 26;
        static final int TRANSACTION_getRestoreOldApkFilesSize = 28;
        static final int TRANSACTION_getTempBackupFiles = 39;
        static final int TRANSACTION_isControlThreadAborting = 38;
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_releaseCurrentBindingAppID = 36;
        static final int TRANSACTION_setParameter = 23;
        static final int TRANSACTION_setShareFolderCurMountPath = 37;
        static final int TRANSACTION_unregisterCallback = 2;

        /**
         * A stub is its own binder, which is why asInterface can hand back the local object
         * without any marshalling.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface records this object under the descriptor, so that queryLocalInterface in
         * the same process returns it instead of null.
         */
        public RemoteServiceStub() {
            attachInterface(this, "com.hihonor.android.backup.backupRemoteService.IRemoteService");
        }

        /**
         * Returns null for a null binder. If the binder is local and implements IRemoteService, it
         * returns that object so calls run directly, skipping Parcels. Otherwise it wraps the
         * binder in a new RemoteServiceProxy on every call.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
            if (iin != null && (iin instanceof IRemoteService)) {
                return (IRemoteService) iin;
            }
            return new RemoteServiceProxy(obj);
        }

        /**
         * Exposes the static fallback the proxies use when transact returns false. It stays null
         * until something assigns RemoteServiceProxy.defaultImpl.
         */
        public static IRemoteService getDefaultImpl() {
            return RemoteServiceProxy.defaultImpl;
        }

        /**
         * Decodes one incoming call. For each known code it first checks the interface token with
         * enforceInterface, then reads the arguments in exactly the order the matching proxy wrote
         * them. It then invokes the abstract method, writes writeNoException followed by the
         * result, and returns true to mark the call as handled. INTERFACE_TRANSACTION is answered
         * with the descriptor string, and every other code goes to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the leading boolean argument for the two cases that receive one as an int:
            // fromPc in case 21 and checkInternalStorage in case 24. It starts false, and only a
            // non-zero int sets it to true.
            boolean runTimePermission = false;
            // INTERFACE_TRANSACTION skips the switch and drops to the end, where the descriptor is
            // written back.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Scratch locals shared by the cases. result and result2 hold int results, and in
                // several cases result2 first holds the leading userId argument. result3 holds
                // boolean results.
                int result;
                int result2;
                boolean result3;
                switch (code) {
                    // The case label is the literal 1, which equals TRANSACTION_registerCallback.
                    // Java evaluates arguments left to right, so userId, type and then the
                    // callback binder are read in the order the proxy wrote them.
                    case 1:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result = registerCallback(data.readInt(), data.readInt(),IRemoteServiceCallback.RemoteServiceCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_unregisterCallback /*2*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The callback binder follows the userId. asInterface on a null binder
                        // yields a null callback for the implementation.
                        result2 = unregisterCallback(data.readInt(), IRemoteServiceCallback.RemoteServiceCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(result2);
                        return true;
                    case TRANSACTION_abortDoing /*3*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The single int is read and handed straight to the implementation.
                        result2 = abortDoing(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result2);
                        return true;
                    case TRANSACTION_doBackup /*4*/:
                        Bundle _arg4;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Reads userId, backupPath, packageName and the module array before the
                        // Bundle marker, mirroring RemoteServiceProxy.doBackup.
                        int _arg0 = data.readInt();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        String[] _arg33 = data.createStringArray();
                        // A non-zero marker means a Bundle follows and is rebuilt with
                        // Bundle.CREATOR. A zero marker means the caller passed null, and no
                        // further bytes belong to this argument.
                        if (data.readInt() != 0) {
                            _arg4 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg4 = null;
                        }
                        result = doBackup(_arg0, _arg1, _arg2, _arg33, _arg4);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_doRestore /*5*/:
                        Bundle _arg42;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // result2 briefly holds the userId argument here, before result receives
                        // the call's return value.
                        result2 = data.readInt();
                        String _arg12 = data.readString();
                        String _arg22 = data.readString();
                        String[] _arg34 = data.createStringArray();
                        if (data.readInt() != 0) {
                            _arg42 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg42 = null;
                        }
                        result = doRestore(result2, _arg12, _arg22, _arg34, _arg42);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_doRestoreOneModule /*6*/:
                        Bundle _arg43;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        String _arg13 = data.readString();
                        String _arg23 = data.readString();
                        // The third string is the task. The read order module, backupPath, task
                        // must match the proxy because all three are Strings and a swap would go
                        // unnoticed.
                        String _arg35 = data.readString();
                        if (data.readInt() != 0) {
                            _arg43 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg43 = null;
                        }
                        result = doRestoreOneModule(result2, _arg13, _arg23, _arg35, _arg43);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getBackupModuleInfo /*7*/:
                        Bundle _arg24;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        // After the userId comes the module array, then the Bundle marker.
                        String[] _arg14 = data.createStringArray();
                        if (data.readInt() != 0) {
                            _arg24 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg24 = null;
                        }
                        result = getBackupModuleInfo(result2, _arg14, _arg24);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getAppsSize /*8*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Arguments are read inline, and left-to-right evaluation keeps the int
                        // before the array, matching the proxy.
                        result = getAppsSize(data.readInt(), data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getAllCMCCBackupFiles /*9*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Same inline int-then-array decoding as case 8.
                        result = getAllCMCCBackupFiles(data.readInt(), data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getAllBackupFileList /*10*/:
                        Bundle _arg25;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        // The path array is read before the marker because the proxy writes it
                        // first.
                        String[] _arg15 = data.createStringArray();
                        if (data.readInt() != 0) {
                            _arg25 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg25 = null;
                        }
                        result = getAllBackupFileList(result2, _arg15, _arg25);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getBackupFileSummary /*11*/:
                        Bundle _arg26;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        // Same layout as case 10: userId, array, marker, optional Bundle.
                        String[] _arg16 = data.createStringArray();
                        if (data.readInt() != 0) {
                            _arg26 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg26 = null;
                        }
                        result = getBackupFileSummary(result2, _arg16, _arg26);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getRestoreModulesInfo /*12*/:
                        Bundle _arg36;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        // Two strings, backupPath then sdCardName, precede the Bundle marker.
                        String _arg17 = data.readString();
                        String _arg27 = data.readString();
                        if (data.readInt() != 0) {
                            _arg36 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg36 = null;
                        }
                        result = getRestoreModulesInfo(result2, _arg17, _arg27, _arg36);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getRestoreAppInfo /*13*/:
                        Bundle _arg37;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        String _arg18 = data.readString();
                        String _arg28 = data.readString();
                        // The module array is read into _arg38 before the Bundle marker, and the
                        // Bundle lands in _arg37. The wire order is userId, backupPath,
                        // sdCardName, modules, marker, which is the order of the call below.
                        String[] _arg38 = data.createStringArray();
                        if (data.readInt() != 0) {
                            _arg37 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg37 = null;
                        }
                        result = getRestoreAppInfo(result2, _arg18, _arg28, _arg38, _arg37);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getNewDeviceInfo /*14*/:
                        Bundle _arg19;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        // Only the userId precedes the Bundle marker in this transaction.
                        if (data.readInt() != 0) {
                            _arg19 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg19 = null;
                        }
                        result = getNewDeviceInfo(result2, _arg19);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_deleteBackupFiles /*15*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Reads the userId, two string arrays and a boolean array in the proxy's
                        // order. Any array the caller passed as null comes back as null.
                        result = deleteBackupFiles(data.readInt(), data.createStringArray(), data.createStringArray(), data.createBooleanArray());
                    	reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_checkAppRiskInfo /*16*/:
                        Bundle _arg110;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result2 = data.readInt();
                        // Same int-plus-optional-Bundle decoding as case 14.
                        if (data.readInt() != 0) {
                            _arg110 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg110 = null;
                        }
                        result = checkAppRiskInfo(result2, _arg110);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_doUserAuthWithUserId /*17*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The three strings arrive as packageName, backupPath, sdcardPath, read
                        // inline in that order.
                        result2 = doUserAuthWithUserId(data.readInt(), data.readString(), data.readString(),data.readString());
                        reply.writeNoException();
                        reply.writeInt(result2);
                        return true;
                    case TRANSACTION_doInstallFBService /*18*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The userId is the only argument.
                        result2 = doInstallFBService(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result2);
                        return true;
                    case TRANSACTION_checkFBSState /*19*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The userId is the only argument.
                        result2 = checkFBSState(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result2);
                        return true;
                    case TRANSACTION_checkBackupRunTimePermissons /*20*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // No arguments follow the token. The returned array, possibly null, is
                        // written with writeStringArray and read by the proxy with
                        // createStringArray.
                        String[] _result = checkBackupRunTimePermissons();
                        reply.writeNoException();
                        reply.writeStringArray(_result);
                        return true;
                    case TRANSACTION_getBackupModuleNumber /*21*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The module string comes first, then the fromPc flag as an int, then
                        // callingPid. For example, an incoming sequence of "x", 1, 42 yields
                        // getBackupModuleNumber("x", true, 42).
                        String _arg111 = data.readString();
                        if (data.readInt() != 0) {
                            runTimePermission = true;
                        }
                        result3 = getBackupModuleNumber(_arg111, runTimePermission, data.readInt());
                        reply.writeNoException();
                        // Booleans are returned as 1 for true and 0 for false, and the proxy
                        // treats any non-zero reply as true.
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_getBackupItemNumberNew /*22*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The string is read before the int, matching the proxy.
                        result3 = getBackupItemNumberNew(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_setParameter /*23*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // readHashMap needs a class loader to rebuild values of custom types, and
                        // the stub's own class loader is used. The map is read before callingPid
                        // because the proxy writes it first.
                        result3 = setParameter(data.readHashMap(getClass().getClassLoader()), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_checkStorageState /*24*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // checkInternalStorage is read first, before the inline reads of the path,
                        // module, array and type that follow in the call.
                        if (data.readInt() != 0) {
                            runTimePermission = true;
                        }
                        result3 = checkStorageState(runTimePermission, data.readString(), data.readString(), data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_getLocation /*25*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The userId is the only argument, and the returned array may be null.
                        String[] _result2 = getLocation(data.readInt());
                        reply.writeNoException();
                        reply.writeStringArray(_result2);
                        return true;
                    case TRANSACTION_getRestoreModulesInfoFast /*26*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Two strings then the int, read inline in argument order.
                        result3 = getRestoreModulesInfoFast(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_doUpdateBackupFiles /*27*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // A string then the int, as in cases 28 and 29.
                        result3 = doUpdateBackupFiles(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_getRestoreOldApkFilesSize /*28*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result3 = getRestoreOldApkFilesSize(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_getRestoreFilesSizeNew /*29*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result3 = getRestoreFilesSizeNew(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_doRestoreDecrypt /*30*/:
                        Bundle _arg55;
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Wire order is modulePath, password, module array, currentDec as an int,
                        // encryptType, encryptVersion, then the Bundle marker. currentDec is true
                        // for any non-zero int.
                        String _arg112 = data.readString();
                        String _arg29 = data.readString();
                        String[] _arg39 = data.createStringArray();
                        boolean _arg44 = data.readInt() != 0;
                        String _arg52 = data.readString();
                        int _arg6 = data.readInt();
                        if (data.readInt() != 0) {
                            _arg55 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg55 = null;
                        }
                        result3 = doRestoreDecrypt(_arg112, _arg29, _arg39, _arg44, _arg52, _arg6, _arg55);
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_doBackupEncrypt /*31*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        String _arg113 = data.readString();
                        String _arg210 = data.readString();
                        String[] _arg310 = data.createStringArray();
                        boolean _arg45 = data.readInt() != 0;
                        // The first four arguments were read into locals and the rest are read
                        // inline. Left-to-right evaluation reads encryptType, encryptParams and
                        // then encryptVersion, matching the proxy.
                        result3 = doBackupEncrypt(_arg113, _arg210, _arg310, _arg45, data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_doBackupNew /*32*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The userId is read last, after the module array, because doBackupNew
                        // puts it last.
                        result3 = doBackupNew(data.readString(), data.readString(), data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
                    case TRANSACTION_getRestoreModulesAndTotalNew /*33*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result3 = getRestoreModulesAndTotalNew(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
					// The case label is the literal 34, which equals
					// TRANSACTION_getRestoreApksInfo. The array comes between the two strings and
					// callingPid.
					case 34:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        result3 = getRestoreApksInfo(data.readString(), data.readString(), data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
					case TRANSACTION_abortDoingCMCC /*35*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The single int is passed through, and the int result is written back, as
                        // in case 3.
                        result = abortDoingCMCC(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_releaseCurrentBindingAppID /*36*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // Void method, so only writeNoException goes into the reply, and the proxy
                        // reads nothing after it.
                        releaseCurrentBindingAppID();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setShareFolderCurMountPath /*37*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The path string is the only argument, and the reply carries only the
                        // exception status.
                        setShareFolderCurMountPath(data.readString());
                        reply.writeNoException();
                        return true;
					case TRANSACTION_isControlThreadAborting /*38*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // No arguments follow the token, and the boolean result goes back as 1 or
                        // 0.
                        result3 = isControlThreadAborting();
                        reply.writeNoException();
                        reply.writeInt(result3 ? 1 : 0);
                        return true;
					case TRANSACTION_getTempBackupFiles /*39*/:
                        data.enforceInterface("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                        // The optional Bundle is decoded inline: the marker int is read and, when
                        // it is non-zero, the Bundle follows. Argument order keeps both reads
                        // after the module array.
                        result = getTempBackupFiles(data.readInt(), data.createStringArray(),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    // Any code without a case here is left to Binder.onTransact, so a new
                    // transaction needs both a case here and a matching proxy method.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached only for INTERFACE_TRANSACTION. The reply carries the descriptor string so a
            // caller can learn which interface this binder implements.
            reply.writeString("com.hihonor.android.backup.backupRemoteService.IRemoteService");
            return true;
        }

        /**
         * Client-side implementation around a remote IBinder. Each method obtains two Parcels,
         * writes the interface token and its arguments, and calls transact with the method's code
         * and flags 0, a two-way call that waits for the reply. It then reads the exception status
         * and the result. Both Parcels are recycled in finally, even when transact or
         * readException throws.
         */
        public static class RemoteServiceProxy implements IRemoteService {
            /**
             * Shared by every proxy instance. When non-null, it receives any call whose transact
             * returned false. It is public and is not assigned anywhere in this file.
             */
            public static IRemoteService defaultImpl;
            /**
             * The service's binder. Every call goes through it, and asBinder returns it.
             */
            public IBinder remote;

            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Writes userId, type, then the callback's binder, with a null callback sent as a null
             * binder. The fallback path passes the original callback object to defaultImpl, not
             * its binder.
             */
            public int registerCallback(int userId, int type, IRemoteServiceCallback callback) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeInt(type);
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // When transact returns false and defaultImpl is set, the call is re-run on
                    // defaultImpl with the same arguments and the reply is ignored. Otherwise
                    // readException rethrows any exception the service reported, before readInt
                    // takes the result. A RemoteException thrown by transact itself propagates
                    // without reaching either branch.
                    if (!this.remote.transact(1, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().registerCallback(userId, type, callback);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    // The reply is recycled before the data Parcel. Neither may be touched after
                    // this point because both go back to Parcel's pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same binder-passing scheme as registerCallback, but without the type int. Stub case
             * 2 reads userId and then the binder.
             */
            public int unregisterCallback(int userId, IRemoteServiceCallback callback) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(2, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().unregisterCallback(userId, callback);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one int under code 3. The result is the int the service wrote after
             * writeNoException.
             */
            public int abortDoing(int type) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(type);
                    if (!this.remote.transact(3, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().abortDoing(type);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes userId, backupPath, packageName and the module array, then the Bundle behind
             * a presence marker: 1 followed by the Bundle's contents when it is non-null, or 0
             * alone when it is null. Stub case 4 reads the same sequence.
             */
            public int doBackup(int userId, String backupPath, String packageName, String[] strings,
                    Bundle bundle) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeString(backupPath);
                    _data.writeString(packageName);
                    _data.writeStringArray(strings);
                    // writeToParcel with flags 0 writes the Bundle inline right after the marker.
                    // The marker is what lets the stub tell null apart from an empty Bundle.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(4, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doBackup(userId, backupPath,
                                packageName, strings, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Identical wire layout to doBackup but under code 5. The array parameter is called
             * strings here and modules in the interface, and only its contents cross.
             */
            public int doRestore(int userId, String backupPath, String packageName, String[] strings,
                    Bundle bundle) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeString(backupPath);
                    _data.writeString(packageName);
                    _data.writeStringArray(strings);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(5, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doRestore(userId, backupPath,
                                packageName, strings, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the three strings as module, backupPath, task to match stub case 6, then the
             * overwriteAndBuyFlag Bundle behind its 1/0 marker.
             */
            public int doRestoreOneModule(int userId, String module, String backupPath, String task, Bundle overwriteAndBuyFlag) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeString(module);
                    _data.writeString(backupPath);
                    _data.writeString(task);
                    if (overwriteAndBuyFlag != null) {
                        _data.writeInt(1);
                        overwriteAndBuyFlag.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(6, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doRestoreOneModule(userId, module,
                                backupPath, task, overwriteAndBuyFlag);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes userId and the module array, then the Bundle behind its marker. The stub
             * decodes it under code 7 in the same order.
             */
            public int getBackupModuleInfo(int userId, String[] currentModules,
                    Bundle runTimePermission) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(currentModules);
                    if (runTimePermission != null) {
                        _data.writeInt(1);
                        runTimePermission.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(7, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getBackupModuleInfo(userId, currentModules, runTimePermission);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the userId and the package array are written. A null array is sent as null and
             * arrives as null.
             */
            public int getAppsSize(int userId, String[] pkgNames) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(pkgNames);
                    if (!this.remote.transact(8, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getAppsSize(userId, pkgNames);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 9 carries the userId and the string array, and an int comes back.
             */
            public int getAllCMCCBackupFiles(int userId, String[] cloudhomes) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(cloudhomes);
                    if (!this.remote.transact(9, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getAllCMCCBackupFiles(userId, cloudhomes);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 10: userId, the path array, then the optional Bundle with its 1/0 marker.
             */
            public int getAllBackupFileList(int userId, String[] sdcardPaths, Bundle bundle)
                    throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(sdcardPaths);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(10, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getAllBackupFileList(userId, sdcardPaths, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 11 uses the same layout as getAllBackupFileList, so each stub case must read
             * its own code's arguments.
             */
            public int getBackupFileSummary(int userId, String[] sdcards, Bundle bundle)
                    throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(sdcards);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(11, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getBackupFileSummary(userId, sdcards, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 12: userId, then two strings in the order backupPath, sdCardName, then the
             * optional Bundle.
             */
            public int getRestoreModulesInfo(int userId, String backupPath, String sdCardName, Bundle bundle) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeString(backupPath);
                    _data.writeString(sdCardName);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(12, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreModulesInfo(userId, backupPath, sdCardName, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 13: userId, two strings, the module array, then the optional Bundle. Stub case
             * 13 reads these into differently numbered locals but in this same order.
             */
            public int getRestoreAppInfo(int userId, String backupPath, String sdCardName, String[] modules, Bundle bundle)
                    throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeString(backupPath);
                    _data.writeString(sdCardName);
                    _data.writeStringArray(modules);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(13, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreAppInfo(userId, backupPath, sdCardName, modules, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 14: only the userId precedes the optional Bundle.
             */
            public int getNewDeviceInfo(int userId, Bundle bundle) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(14, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getNewDeviceInfo(userId, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 15: userId, two string arrays and a boolean array, each written with its own
             * length.
             */
            public int deleteBackupFiles(int userId, String[] args, String[] args1, boolean[] args3) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(args);
                    _data.writeStringArray(args1);
                    _data.writeBooleanArray(args3);
                    if (!this.remote.transact(15, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().deleteBackupFiles(userId, args, args1, args3);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 16 uses the same int-plus-optional-Bundle layout as getNewDeviceInfo.
             */
            public int checkAppRiskInfo(int userId, Bundle bundle) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(16, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().checkAppRiskInfo(userId, bundle);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 17: the userId, then packageName, backupPath and sdcardPath, read back by the
             * stub in that order.
             */
            public int doUserAuthWithUserId(int userId, String packageName, String backupPath, String sdcardPath)
                    throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeString(backupPath);
                    _data.writeString(sdcardPath);
                    if (!this.remote.transact(17, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doUserAuthWithUserId(userId, packageName, backupPath, sdcardPath);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 18 carries only the userId, and the service's int result is returned.
             */
            public int doInstallFBService(int userId) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    if (!this.remote.transact(18, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doInstallFBService(userId);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 19 carries only the userId, as in doInstallFBService.
             */
            public int checkFBSState(int userId) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    if (!this.remote.transact(19, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().checkFBSState(userId);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the token is written. The reply's array is rebuilt with createStringArray,
             * which gives null if the service returned null.
             */
            public String[] checkBackupRunTimePermissons() throws RemoteException {
                String[] result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    if (!this.remote.transact(20, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().checkBackupRunTimePermissons();
                    } else {
                        _reply.readException();
                        result = _reply.createStringArray();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the module string, fromPc as 1 or 0, then callingPid, matching the three
             * reads of stub case 21.
             */
            public boolean getBackupModuleNumber(String todoModule, boolean fromPc, int callingPid)
                    throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(todoModule);
                    _data.writeInt(fromPc ? 1 : 0);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(21, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getBackupModuleNumber(todoModule, fromPc, callingPid);
                    } else {
                        _reply.readException();
                        // Decodes the boolean reply so that any non-zero int is true: a reply of 1
                        // gives true and 0 gives false.
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 22: the string, then callingPid, with a boolean reply.
             */
            public boolean getBackupItemNumberNew(String todoModule, int callingPid) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(todoModule);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(22, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getBackupItemNumberNew(todoModule, callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeMap stores each key and value with Parcel's generic value writer, so every
             * entry must be a type a Parcel can write or the call throws before reaching transact.
             * callingPid follows the map.
             */
            public boolean setParameter(Map parameter, int callingPid) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeMap(parameter);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(23, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().setParameter(parameter, callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes checkInternalStorage as 1 or 0 first, then the path, module, array and type.
             * Stub case 24 reads the flag before the rest.
             */
            public boolean checkStorageState(boolean checkInternalStorage, String tmpModulePath,
                    String module, String[] modules, int type) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(checkInternalStorage ? 1 : 0);
                    _data.writeString(tmpModulePath);
                    _data.writeString(module);
                    _data.writeStringArray(modules);
                    _data.writeInt(type);
                    if (!this.remote.transact(24, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().checkStorageState(checkInternalStorage,
                                tmpModulePath, module, modules, type);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 25 sends the userId and reads back a string array that may be null.
             */
            public String[] getLocation(int userId) throws RemoteException {
                String[] result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    if (!this.remote.transact(25, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getLocation(userId);
                    } else {
                        _reply.readException();
                        result = _reply.createStringArray();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 26: modulePath, limitEncryptType, then callingPid.
             */
            public boolean getRestoreModulesInfoFast(String modulePath, String limitEncryptType,
                    int callingPid) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(modulePath);
                    _data.writeString(limitEncryptType);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(26, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreModulesInfoFast(modulePath,
                                limitEncryptType, callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 27: modulePath, then callingPid, with a boolean reply.
             */
            public boolean doUpdateBackupFiles(String modulePath, int callingPid) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(modulePath);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(27, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doUpdateBackupFiles(modulePath,
                                callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 28 uses the same string-then-int layout as code 27.
             */
            public boolean getRestoreOldApkFilesSize(String modulePath, int callingPid)
                    throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(modulePath);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(28, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreOldApkFilesSize(modulePath,
                                callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 29 uses the same string-then-int layout, under its own code.
             */
            public boolean getRestoreFilesSizeNew(String modulePath, int callingPid)
                    throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(modulePath);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(29, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreFilesSizeNew(modulePath,
                                callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes seven values in the order stub case 30 reads them: two strings, the array,
             * currentDec as 1 or 0, encryptType, encryptVersion, then the Bundle behind its
             * marker.
             */
            public boolean doRestoreDecrypt(String modulePath, String passwordToDecrypt,
                    String[] modulesToDecrypted, boolean currentDec, String encryptType, int encryptVersion,
                    Bundle encryptParams) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(modulePath);
                    _data.writeString(passwordToDecrypt);
                    _data.writeStringArray(modulesToDecrypted);
                    _data.writeInt(currentDec ? 1 : 0);
                    _data.writeString(encryptType);
                    _data.writeInt(encryptVersion);
                    if (encryptParams != null) {
                        _data.writeInt(1);
                        encryptParams.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(30, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doRestoreDecrypt(modulePath,
                                passwordToDecrypt, modulesToDecrypted, currentDec, encryptType, encryptVersion, encryptParams);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes operation, modulePath, the array, currentEnc as 1 or 0, encryptType, the
             * encryptParams string and encryptVersion. No Bundle is involved in this transaction.
             */
            public boolean doBackupEncrypt(String operation, String modulePath, String[] modulesToBackup,
                    boolean currentEnc, String encryptType, String encryptParams,
                    int encryptVersion) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(operation);
                    _data.writeString(modulePath);
                    _data.writeStringArray(modulesToBackup);
                    _data.writeInt(currentEnc ? 1 : 0);
                    _data.writeString(encryptType);
                    _data.writeString(encryptParams);
                    _data.writeInt(encryptVersion);
                    if (!this.remote.transact(31, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doBackupEncrypt(operation, modulePath,
                                modulesToBackup, currentEnc, encryptType, encryptParams, encryptVersion);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 32 puts userId after the strings and the array, and the stub reads it last.
             */
            public boolean doBackupNew(String backupPath, String pkgName, String[] modules,
                    int userId) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(backupPath);
                    _data.writeString(pkgName);
                    _data.writeStringArray(modules);
                    _data.writeInt(userId);
                    if (!this.remote.transact(32, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().doBackupNew(backupPath, pkgName,
                                modules, userId);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 33: backupPath, sdcardName, then callingPid, with a boolean reply.
             */
            public boolean getRestoreModulesAndTotalNew(String backupPath, String sdcardName,
                    int callingPid) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(backupPath);
                    _data.writeString(sdcardName);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(33, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreModulesAndTotalNew(backupPath,
                                sdcardName,callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 34: two strings, the module array, then callingPid.
             */
            public boolean getRestoreApksInfo(String backupPath, String sdcardName, String[] modules,
                    int callingPid) throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(backupPath);
                    _data.writeString(sdcardName);
                    _data.writeStringArray(modules);
                    _data.writeInt(callingPid);
                    if (!this.remote.transact(34, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getRestoreApksInfo(backupPath,
                                sdcardName, modules, callingPid);
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 35 sends one int and returns the int reply, mirroring abortDoing.
             */
            public int abortDoingCMCC(int type) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(type);
                    if (!this.remote.transact(35, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().abortDoingCMCC(type);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Void call with only the token. Nothing is read after the exception status.
             */
            public void releaseCurrentBindingAppID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    // The condition is inverted compared with the other methods but selects the
                    // same paths: the reply is checked when transact succeeds or no defaultImpl is
                    // set, and the call goes to defaultImpl otherwise.
                    if (this.remote.transact(36, _data, _reply, 0) || RemoteServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        RemoteServiceStub.getDefaultImpl().releaseCurrentBindingAppID();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the path string under code 37 and, like releaseCurrentBindingAppID, expects
             * only the exception status back.
             */
            public void setShareFolderCurMountPath(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeString(path);
                    if (this.remote.transact(37, _data, _reply, 0) || RemoteServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        RemoteServiceStub.getDefaultImpl().setShareFolderCurMountPath(path);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 38 sends only the token, and a non-zero reply int means true.
             */
            public boolean isControlThreadAborting() throws RemoteException {
                boolean result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    if (!this.remote.transact(38, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().isControlThreadAborting();
                    } else {
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 39 uses the same layout as getBackupModuleInfo: userId, the module array, then
             * the optional Bundle behind its marker. The stub decodes it with an inline
             * conditional.
             */
            public int getTempBackupFiles(int userId, String[] currentModules, Bundle runTimePermission) throws RemoteException {
                int result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.android.backup.backupRemoteService.IRemoteService");
                    _data.writeInt(userId);
                    _data.writeStringArray(currentModules);
                    if (runTimePermission != null) {
                        _data.writeInt(1);
                        runTimePermission.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(39, _data, _reply, 0) && RemoteServiceStub.getDefaultImpl() != null) {
                        result = RemoteServiceStub.getDefaultImpl().getTempBackupFiles(userId, currentModules, runTimePermission);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
