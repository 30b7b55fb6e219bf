package app.rfp.core;

/**
 * Holds one Android resource id as a compile-time int constant.
 */
public final class ResourceIds {
    // Android resource id
    public static final int resourceId = 2131166710;
}
