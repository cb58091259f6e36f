package ca.belrono.remoter;

/**
 * Style resource ids.
 */
public final class R$style
{
    /**
     * Applied to dialogs to animate how they appear and disappear.
     */
    public static final int DialogAnimation = 2131230720;
}
