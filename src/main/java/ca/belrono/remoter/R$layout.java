package ca.belrono.remoter;

/**
 * Layout resource ids. Each value must match a packaged layout.
 */
public final class R$layout
{
    public static final int about = 2130903040;
    public static final int authentication = 2130903041;
    public static final int custom_resolution = 2130903042;
    public static final int finger_delay = 2130903043;
    public static final int host_item = 2130903044;
    public static final int host_settings = 2130903045;
    public static final int host_settings_adv = 2130903046;
    public static final int main = 2130903047;
    public static final int oss_licenses = 2130903048;
    /**
     * rate_dialog holds the views whose ids are the rating_* entries in R$id.
     */
    public static final int rate_dialog = 2130903049;
    public static final int rdp_connection = 2130903050;
    public static final int three_fingers = 2130903051;
    public static final int two_fingers = 2130903052;
}
