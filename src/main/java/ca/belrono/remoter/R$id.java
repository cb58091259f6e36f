package ca.belrono.remoter;

/**
 * View and menu item ids used by layouts and menus. Lookups by these ids return the views or items
 * that carry them.
 */
public final class R$id
{
    public static final int btnConnect = 2131361820;
    public static final int cbSaveCredentials = 2131361801;
    public static final int colors_dropdown = 2131361814;
    public static final int ctxAndroidKb = 2131361834;
    public static final int ctxHostDelete = 2131361828;
    public static final int ctxHostEdit = 2131361827;
    public static final int ctxWindowsKb = 2131361835;
    public static final int display_height = 2131361803;
    public static final int display_width = 2131361802;
    public static final int gesture_image = 2131361805;
    public static final int host_address = 2131361812;
    public static final int host_domain = 2131361799;
    public static final int host_password = 2131361800;
    public static final int host_title = 2131361811;
    public static final int host_username = 2131361798;
    public static final int imageButton1 = 2131361792;
    public static final int imgPreview = 2131361808;
    public static final int imgStatus = 2131361807;
    public static final int lblHostsWeclome = 2131361817;
    public static final int mnuAbout = 2131361830;
    public static final int mnuCloseKeyboard = 2131361832;
    public static final int mnuDisconnect = 2131361833;
    public static final int mnuNewHost = 2131361829;
    public static final int mnuShowTips = 2131361831;
    public static final int orientation_spinner = 2131361804;
    /**
     * The rating_* ids here are different constants from the same-named entries in R$string. Using
     * one in place of the other finds nothing or shows the wrong resource.
     */
    public static final int rating_already_rated = 2131361825;
    public static final int rating_message = 2131361822;
    public static final int rating_rate = 2131361823;
    public static final int rating_remind = 2131361824;
    /**
     * The values are not in declaration order. The constants are matched by value, so reordering
     * them changes nothing.
     */
    public static final int rdpSurface = 2131361826;
    public static final int resolution_dropdown = 2131361813;
    public static final int serial_dropdown = 2131361815;
    public static final int tbHostName = 2131361819;

    /**
     * The textViewN names come from their layouts. Renaming one here without renaming it in its
     * layout breaks the lookup.
     */
    public static final int textView1 = 2131361794;
    public static final int textView2 = 2131361793;
    public static final int textView3 = 2131361797;
    public static final int textView4 = 2131361795;
    public static final int text_description = 2131361806;
    public static final int tvApache = 2131361821;
    public static final int tvDetails = 2131361810;
    public static final int tvTitle = 2131361809;
    public static final int tvVersionLabel = 2131361796;
    public static final int viewAddHost = 2131361818;
    public static final int viewWelcome = 2131361816;
}
