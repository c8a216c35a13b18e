package app.powerkit;

/**
 * Stand-in for the power service SDK's connection callback.
 */
public interface PowerKitCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
