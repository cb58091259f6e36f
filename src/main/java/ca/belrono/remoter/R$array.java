package ca.belrono.remoter;

/**
 * Array resource ids, such as the labels for the colour and orientation pickers.
 */
public final class R$array
{
    /**
     * Any code that indexes into this array must stay in step with its entries.
     */
    public static final int color_choice_labels = 2131099648;
    public static final int default_resolutions = 2131099649;
    public static final int orientation_labels = 2131099650;
}
