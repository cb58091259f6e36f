package ca.belrono.remoter;

/**
 * Drawable resource ids. The values must match the packaged resources and stay unique.
 */
public final class R$drawable
{
    public static final int computer = 2130837504;
    public static final int computer_active = 2130837505;
    /**
     * finger_delay, three_fingers and two_fingers also exist in R$layout with different ids.
     * Passing an id from the wrong class loads the wrong kind of resource.
     */
    public static final int finger_delay = 2130837506;
    public static final int float_menu = 2130837507;
    public static final int icon = 2130837508;
    public static final int keyboard_en = 2130837509;
    public static final int new_connection = 2130837510;
    public static final int notification = 2130837511;
    public static final int notification_broken = 2130837512;
    public static final int three_fingers = 2130837513;
    public static final int two_fingers = 2130837514;
}
