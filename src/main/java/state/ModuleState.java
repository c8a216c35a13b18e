package state;

/**
 * Install states of an app on restore (AppInfo2.getState).
 */
public final class ModuleState {
    /**
     * The values AppInfo2.getState gives. Any other value matches neither.
     */
    public static final int not_installed = 1;
    public static final int installed = 2;

    private ModuleState() {
    }
}
