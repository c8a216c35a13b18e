package app.res;

/**
 * Identifier for resources
 */

public final class DrawableResources {
    /**
     * The only drawable identifier here; the value is a lookup handle, not image data.
     */
    public static final int icon = 2131623936;
}
