package ca.belrono.remoter;

/**
 * Animation resource ids. Each value must match the packaged resources, so do not edit them by
 * hand.
 */
public final class R$anim
{
    /**
     * Referenced by resource id, not by file path.
     */
    public static final int slide_in_right = 2130968576;
    public static final int slide_out_left = 2130968577;
}
