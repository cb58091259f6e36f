package ca.belrono.remoter;

public final class R {
    /**
     * Animation resource ids. Each value must match the packaged resources, so do not edit them by
     * hand.
     */
    public static final class anim
    {
        /**
         * Referenced by resource id, not by file path.
         */
        public static final int slide_in_right = 2130968576;
        public static final int slide_out_left = 2130968577;
    }

    /**
     * Array resource ids, such as the labels for the colour and orientation pickers.
     */
    public static final class array
    {
        /**
         * Any code that indexes into this array must stay in step with its entries.
         */
        public static final int color_choice_labels = 2131099648;
        public static final int default_resolutions = 2131099649;
        public static final int orientation_labels = 2131099650;
    }

    /**
     * There are no attribute resources, so this class declares no constants.
     */
    public static final class attr
    {
    }

    /**
     * Drawable resource ids. The values must match the packaged resources and stay unique.
     */
    public static final class drawable
    {
        public static final int computer = 2130837504;
        public static final int computer_active = 2130837505;
        /**
         * finger_delay, three_fingers and two_fingers also exist in R.layout with different ids.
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

    /**
     * View and menu item ids used by layouts and menus. Lookups by these ids return the views or items
     * that carry them.
     */
    public static final class id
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
         * The rating_* ids here are different constants from the same-named entries in R.string. Using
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

    /**
     * Layout resource ids. Each value must match a packaged layout.
     */
    public static final class layout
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
         * rate_dialog holds the views whose ids are the rating_* entries in R.id.
         */
        public static final int rate_dialog = 2130903049;
        public static final int rdp_connection = 2130903050;
        public static final int three_fingers = 2130903051;
        public static final int two_fingers = 2130903052;
    }

    /**
     * Menu resource ids. host_context carries the ctxHost* items, and main carries the mnu* items in
     * R.id.
     */
    public static final class menu
    {
        public static final int host_context = 2131296256;
        public static final int main = 2131296257;
        public static final int remote = 2131296258;
    }

    /**
     * Raw resource ids. These are opened as streams rather than inflated.
     */
    public static final class raw
    {
        /**
         * Raw licence text, referenced through the tvApache view id.
         */
        public static final int apache_license = 2131034112;
    }

    /**
     * String resource ids. The text itself depends on the locale, so code should read these through
     * the id, never as literal text.
     */
    public static final class string
    {
        /**
         * Each value must stay unique and must match the packaged strings. A mismatch shows the wrong
         * text or fails the lookup.
         */
        public static final int about_copyright_belrono_inc = 2131165184;
        public static final int about_open_source_licenses = 2131165185;
        public static final int about_remoter = 2131165186;
        public static final int about_remoter_logo = 2131165187;
        public static final int about_support_web_page = 2131165188;
        public static final int about_version_label = 2131165189;
        public static final int address = 2131165190;
        public static final int advanced_button_text = 2131165191;
        public static final int advanced_label = 2131165192;
        public static final int advanced_settings_title = 2131165193;
        public static final int android_keyboard = 2131165194;
        public static final int another_user_connected = 2131165195;
        public static final int app_name = 2131165196;
        public static final int app_short_name = 2131165197;
        public static final int auth_dialog_title = 2131165198;
        public static final int auth_domain = 2131165199;
        public static final int auth_password = 2131165200;
        public static final int auth_required_notice = 2131165201;
        public static final int auth_save_settings = 2131165202;
        public static final int auth_user = 2131165203;
        public static final int cert_always_accept = 2131165204;
        public static final int cert_common_name = 2131165205;
        public static final int cert_expiry_date = 2131165206;
        public static final int cert_issued_date = 2131165207;
        public static final int cert_org_unit = 2131165208;
        public static final int cert_organization = 2131165209;
        public static final int cert_parse_fail_info = 2131165210;
        public static final int cert_parse_fail_section = 2131165211;
        public static final int cert_parse_failed = 2131165212;
        public static final int cert_serial = 2131165213;
        public static final int certificate_accept = 2131165214;
        public static final int certificate_cancel = 2131165215;
        public static final int certificate_changed = 2131165216;
        public static final int certificate_notice_section = 2131165217;
        public static final int certificate_viewer_title = 2131165218;
        public static final int choose_keyboard = 2131165219;
        public static final int close_keyboard = 2131165220;
        public static final int colors = 2131165221;
        public static final int connect_label = 2131165222;
        public static final int connected_to_host = 2131165223;
        public static final int connecting = 2131165224;
        public static final int connection_failed = 2131165225;
        public static final int connection_item_details = 2131165226;
        public static final int connection_not_found = 2131165227;
        public static final int connection_status = 2131165228;
        public static final int connection_title = 2131165229;
        public static final int connection_with_host_lost = 2131165230;
        public static final int custom_layout_orientation = 2131165231;
        public static final int custom_res_height = 2131165232;
        public static final int custom_res_width = 2131165233;
        public static final int desktop_resolution_title = 2131165234;
        public static final int dialog_cancel = 2131165235;
        public static final int dialog_ok = 2131165236;
        public static final int disconnect = 2131165237;
        public static final int display_height_hint = 2131165238;
        public static final int display_width_hint = 2131165239;
        public static final int domain = 2131165240;
        public static final int edit_connection_title = 2131165241;
        public static final int fullscreen = 2131165242;
        public static final int fullscreen_landscape = 2131165243;
        public static final int fullscreen_portrait = 2131165244;
        public static final int go = 2131165245;
        public static final int host_address = 2131165246;
        public static final int host_cert_mismatch = 2131165247;
        public static final int host_delete = 2131165248;
        public static final int host_edit = 2131165249;
        public static final int host_lookup_dns = 2131165250;
        public static final int host_lookup_failed = 2131165251;
        public static final int host_lookup_netbios = 2131165252;
        public static final int hosts_welcome = 2131165253;
        public static final int issued_by_section = 2131165254;
        public static final int issued_to_section = 2131165255;
        public static final int keyboard_shortcut = 2131165256;
        public static final int new_connection_menu = 2131165257;
        public static final int new_connection_title = 2131165258;
        public static final int orientation_landscape_suffix = 2131165259;
        public static final int orientation_portrait_suffix = 2131165260;
        public static final int oss_freerdp_www = 2131165261;
        public static final int pan_and_zoom = 2131165262;
        public static final int password = 2131165263;
        public static final int quick_connect = 2131165264;
        /**
         * The rating_* strings are text ids. The same names in R.id refer to views, and their values
         * differ.
         */
        public static final int rating_already_rated = 2131165265;
        public static final int rating_message = 2131165266;
        public static final int rating_rate = 2131165267;
        public static final int rating_rate_this_app = 2131165268;
        public static final int rating_remind_later = 2131165269;
        public static final int rdp_shortcut = 2131165270;
        public static final int resolution = 2131165271;
        public static final int resolution_custom = 2131165272;
        public static final int right_click = 2131165273;
        public static final int screen_preview = 2131165274;
        public static final int serial_redirect = 2131165275;
        public static final int show_tips = 2131165276;
        public static final int thumbprint_section = 2131165277;
        public static final int tip_close = 2131165278;
        public static final int tip_dont_show = 2131165279;
        public static final int tip_more = 2131165280;
        public static final int title = 2131165281;
        public static final int touch_to_activate = 2131165282;
        public static final int unsupported_resolution = 2131165283;
        public static final int username = 2131165284;
        public static final int validity_section = 2131165285;
        public static final int windows_keyboard = 2131165286;
    }

    /**
     * Style resource ids.
     */
    public static final class style
    {
        /**
         * Applied to dialogs to animate how they appear and disappear.
         */
        public static final int DialogAnimation = 2131230720;
    }
}
