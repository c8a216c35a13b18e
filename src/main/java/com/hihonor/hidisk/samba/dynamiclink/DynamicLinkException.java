/*
 * Turns failures from SMB access into one checked exception type that carries an integer code from
 * SambaConstant.ErrCode. Callers pass a caught exception to rethrow or handleSmbException, which
 * tests it against a fixed order of cases. The order is: malformed URL, unknown host, jcifs auth
 * failures by NT status, then SMB network failures by Wi-Fi state and by text in the exception and
 * its root cause. The first case that matches throws a DynamicLinkException wrapping the original,
 * and anything unmatched ends as ERR_UNKNOWN. Only a null exception, or one whose message is null
 * or empty, passes through without a throw.
 */
package com.hihonor.hidisk.samba.dynamiclink;

import android.text.TextUtils;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.SambaConstant.ErrCode;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

/**
 * Samba exception carrying an error code
 *
 */
public class DynamicLinkException extends Exception {
    /**
     * Holds a value from SambaConstant.ErrCode when built by the handlers here, though the
     * constructors accept any int.
     */
    private final int errorCode;

    public DynamicLinkException(int errCode, String message) {
        super(message);
        this.errorCode = errCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the same field as getErrorCode, so the two accessors always agree.
     */
    public int getCode() {
        return errorCode;
    }

    /**
     * Throws the exception on as it is when it already carries a code, else maps it as
     * handleSmbException does.
     */
    public static void rethrow(Exception exception) throws DynamicLinkException {
        // Checked first so an exception that already has a code keeps it. Otherwise
        // handleSmbException would remap it to ERR_UNKNOWN, since it matches none of the SMB
        // cases.
        if (exception instanceof DynamicLinkException) {
            throw (DynamicLinkException) exception;
        }
        // Returns normally, with nothing thrown, when the exception is null or its message is null
        // or empty, so callers of rethrow must still handle that path.
        handleSmbException(exception);
    }

    /**
     * Delegates to rethrow unchanged; the two names behave the same.
     */
    public static void rethrowIfNeeded(Exception exception) throws DynamicLinkException {
        rethrow(exception);
    }

    public DynamicLinkException(final int errCode, Throwable e, String message) {
        super(message, e);
        this.errorCode = errCode;
    }

    /**
     * handleSmbException
     *
     * @param exception exception
     * @throws DynamicLinkException DynamicLinkException
     */
    public static void handleSmbException(Exception exception) throws DynamicLinkException {
        // TextUtils.isEmpty is true for both null and an empty string, so an exception without a
        // message skips all mapping and the method returns without throwing.
        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
            // The toString form (class name plus message) is what every handler here uses as the
            // message of the new exception.
            String message = exception.toString();
            if (exception instanceof MalformedURLException) {
                // Always throws for this type because the exception is non-null here, so the
                // checks below never see a MalformedURLException.
                handleMalformedUrlException((MalformedURLException) exception);
            }
            if (exception instanceof UnknownHostException) {
                HiLog2.logInfo("SambaException", "handleSmbExceptionException-UnknownHostException");
                throw new DynamicLinkException(ErrCode.ERR_UNKNOWN_HOST, exception, message);
            }
            boolean isNetworkException = exception instanceof SmbException;
            // Only SmbException exceptions supply a cause, so the check at the end can match only for
            // them.
            Throwable cause = isNetworkException ? ((SmbException) exception).getRootCause() : null;
            // An SmbAuthException goes only to the auth handler, even if it is also an SmbException.
            if (exception instanceof SmbAuthException) {
                // Throws only for the two NT statuses it maps. Any other status returns here and
                // falls through to the root-cause check and then to ERR_UNKNOWN.
                handleSmbAuthException((SmbAuthException) exception);
            } else if (isNetworkException) {
                // May return without throwing when no message pattern matches, which also leads on
                // to the checks below.
                handleSmbNetworkException((SmbException) exception, cause);
            }
            // Reached only when the handlers above did not throw; a root cause of type
            // UnknownHostException still yields ERR_UNKNOWN_HOST at this point.
            if (cause != null && (cause instanceof UnknownHostException)) {
                HiLog2.logInfo("SambaException", "handleSmbExceptionException-UnknownHostException");
                throw new DynamicLinkException(ErrCode.ERR_UNKNOWN_HOST, exception, message);
            }
            HiLog2.logInfo("SambaException", "handleSmbExceptionException-SambaConstant.ErrCode.ERR_UNKNOWN-SambarException row113");
            // Fallback for every exception with a message that no earlier case claimed, for
            // example an IOException that is not an SmbException.
            throw new DynamicLinkException(ErrCode.ERR_UNKNOWN, exception, message);
        }
    }

    /**
     * handleMalformedUrlException
     *
     * @param exception exception
     * @throws DynamicLinkException DynamicLinkException
     */
    public static void handleMalformedUrlException(MalformedURLException exception) throws DynamicLinkException {
        // A null argument returns without throwing; any non-null input always ends in ERR_UNKNOWN.
        if (exception != null) {
            String message = exception.toString();
            HiLog2.logInfo("SambaException", "handleMalformedURLException-MalformedURLException");
            throw new DynamicLinkException(ErrCode.ERR_UNKNOWN, exception, message);
        }
    }

    private static void handleSmbAuthException(SmbAuthException e) throws DynamicLinkException {
        // The jcifs NT status as a signed int; only the two values that the log lines below label
        // are mapped to codes.
        int statusCode = e.getNtStatus();
        String message = e.toString();
        if (statusCode == -1073741715) {
            HiLog2.logInfo("SambaException", "handleSmbAuthException-NT_STATUS_LOGON_FAILURE");
            throw new DynamicLinkException(ErrCode.ERR_BAD_USERPWD, e, message);
        } else if (statusCode == -1073741790) {
            HiLog2.logInfo("SambaException", "handleSmbAuthException-NT_STATUS_ACCESS_DENIED");
            throw new DynamicLinkException(ErrCode.ERR_ACCESS_DENIED, e, message);
        } else {
            // An unlisted status is only logged, and handleSmbException then decides the code.
            HiLog2.logInfo("SambaException", "handleSmbAuthException-errorCode:" + statusCode);
        }
    }

    private static void handleSmbNetworkException(SmbException networkException, Throwable throwable)
            throws DynamicLinkException {
        // Null inputs become empty strings so the contains checks below never dereference null.
        String networkMessage = networkException != null ? networkException.toString() : "";
        String throwableMessage = throwable != null ? throwable.toString() : "";
        // Checked before any message text: when NetworkUtil does not report Wi-Fi as connected,
        // every SMB network failure maps to ERR_BAD_NETWORK whatever its message.
        if (!NetworkUtil.isWifiConnected(null)) {
            HiLog2.logInfo("SambaException", "no network handleSmbException-ErrCode.ERR_BAD_NETWORK");
            throw new DynamicLinkException(ErrCode.ERR_BAD_NETWORK, networkException, networkMessage);
        } else if (networkMessage.contains("Failed to connect") && throwableMessage.contains("EHOSTUNREACH")) {
            HiLog2.logInfo("SambaException", "handleSmbException-ErrCode.ERR_NO_CONNECT_TO_SERVER");
            throw new DynamicLinkException(ErrCode.ERR_NO_CONNECT_TO_SERVER, networkException, networkMessage);
        } else if (networkMessage.contains("The network name cannot be found")) {
            HiLog2.logInfo("SambaException", "handleSmbException-The network name cannot be found");
            throw new DynamicLinkException(ErrCode.ERR_BAD_NETWORK_NAME, networkException, networkMessage);
        } else if (networkMessage.contains("UnknownHostException") || throwableMessage.contains("UnknownHostException")) {
            HiLog2.logInfo("SambaException", "handleSmbException-UnknownHostException");
            throw new DynamicLinkException(ErrCode.ERR_UNKNOWN_HOST, networkException, networkMessage);
        } else if (throwable != null && (throwable instanceof UnknownHostException)) {
            HiLog2.logInfo("SambaException", "handleSmbException-ErrCode.ERR_UNKNOWN_HOST");
            throw new DynamicLinkException(ErrCode.ERR_UNKNOWN_HOST, networkException, networkMessage);
        } else if (throwableMessage.contains("EHOSTUNREACH (No route to host)") || throwableMessage.contains("EHOSTUNREACH (Connection refused)")) {
            HiLog2.logInfo("SambaException", "handleSmbException-ErrCode.ERR_NO_CONNECT_TO_SERVER by server");
            throw new DynamicLinkException(ErrCode.ERR_NO_CONNECT_TO_SERVER, networkException, networkMessage);
        } else if (networkMessage.contains("timeout")
                || (networkMessage.contains("Failed to connect") && throwableMessage.equals("Connection timeout"))
                || networkMessage.contains("timedout waiting for response to SmbComSessionSetupAndX")) {
            HiLog2.logInfo("SambaException", "handleSmbException-ErrCode.ERR_NETWORK_TIMEOUT");
            throw new DynamicLinkException(ErrCode.ERR_NETWORK_TIMEOUT, networkException, networkMessage);
        } else if (networkMessage.contains("Failed to connect") || throwableMessage.contains("ENETUNREACH")) {
            HiLog2.logInfo("SambaException", "handleSmbException-ErrCode.ERR_BAD_NETWORK");
            throw new DynamicLinkException(ErrCode.ERR_BAD_NETWORK, networkException, networkMessage);
        }
    }
}
