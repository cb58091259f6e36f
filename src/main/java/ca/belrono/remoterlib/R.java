package ca.belrono.remoterlib;

public final class R {
    public static final class anim {
        public static final int slide_in_right = 0x7f040000;
        public static final int slide_out_left = 0x7f040001;
    }
    public static final class array {
        public static final int color_choice_labels = 0x7f060000;
        public static final int default_resolutions = 0x7f060001;
        public static final int orientation_labels = 0x7f060002;
    }
    public static final class drawable {
        public static final int computer = 0x7f020000;
        public static final int computer_active = 0x7f020001;
        public static final int finger_delay = 0x7f020002;
        public static final int float_menu = 0x7f020003;
        public static final int icon = 0x7f020004;
        public static final int keyboard_en = 0x7f020005;
        public static final int new_connection = 0x7f020006;
        public static final int notification = 0x7f020007;
        public static final int notification_broken = 0x7f020008;
        public static final int three_fingers = 0x7f020009;
        public static final int two_fingers = 0x7f02000a;
    }
    public static final class id {
        public static final int btnConnect = 0x7f0a001c;
        public static final int button_advanced = 0x7f0a002c;
        public static final int cbSaveCredentials = 0x7f0a0009;
        public static final int colors_dropdown = 0x7f0a0016;
        public static final int ctxAndroidKb = 0x7f0a002a;
        public static final int ctxHostDelete = 0x7f0a0024;
        public static final int ctxHostEdit = 0x7f0a0023;
        public static final int ctxWindowsKb = 0x7f0a002b;
        public static final int display_height = 0x7f0a000b;
        public static final int display_width = 0x7f0a000a;
        public static final int gesture_image = 0x7f0a000d;
        public static final int host_address = 0x7f0a0014;
        public static final int host_domain = 0x7f0a0007;
        public static final int host_password = 0x7f0a0008;
        public static final int host_title = 0x7f0a0013;
        public static final int host_username = 0x7f0a0006;
        public static final int imageButton1 = 0x7f0a0000;
        public static final int imgPreview = 0x7f0a0010;
        public static final int imgStatus = 0x7f0a000f;
        public static final int lblHostsWeclome = 0x7f0a0019;
        public static final int mnuAbout = 0x7f0a0026;
        public static final int mnuCloseKeyboard = 0x7f0a0028;
        public static final int mnuDisconnect = 0x7f0a0029;
        public static final int mnuNewHost = 0x7f0a0025;
        public static final int mnuShowTips = 0x7f0a0027;
        public static final int orientation_spinner = 0x7f0a000c;
        public static final int rdpSurface = 0x7f0a0022;
        public static final int resolution_dropdown = 0x7f0a0015;
        public static final int serial_dropdown = 0x7f0a0017;
        public static final int tbHostName = 0x7f0a001b;
        public static final int textView1 = 0x7f0a0002;
        public static final int textView2 = 0x7f0a0001;
        public static final int textView3 = 0x7f0a0005;
        public static final int textView4 = 0x7f0a0003;
        public static final int text_description = 0x7f0a000e;
        public static final int tvApache = 0x7f0a001d;
        public static final int tvDetails = 0x7f0a0012;
        public static final int tvTitle = 0x7f0a0011;
        public static final int tvVersionLabel = 0x7f0a0004;
        public static final int viewAddHost = 0x7f0a001a;
        public static final int viewWelcome = 0x7f0a0018;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int authentication = 0x7f030001;
        public static final int custom_resolution = 0x7f030002;
        public static final int finger_delay = 0x7f030003;
        public static final int host_item = 0x7f030004;
        public static final int host_settings = 0x7f030005;
        public static final int host_settings_adv = 0x7f030006;
        public static final int main = 0x7f030007;
        public static final int oss_licenses = 0x7f030008;
        public static final int rdp_connection = 0x7f03000a;
        public static final int three_fingers = 0x7f03000b;
        public static final int two_fingers = 0x7f03000c;
    }
    public static final class menu {
        public static final int host_context = 0x7f090000;
        public static final int main = 0x7f090001;
        public static final int remote = 0x7f090002;
    }
    public static final class raw {
        public static final int apache_license = 0x7f050000;
    }
    public static final class string {
        public static final int about_copyright_belrono_inc = 0x7f070000;
        public static final int about_open_source_licenses = 0x7f070001;
        public static final int about_remoter = 0x7f070002;
        public static final int about_remoter_logo = 0x7f070003;
        public static final int about_support_web_page = 0x7f070004;
        public static final int about_version_label = 0x7f070005;
        public static final int address = 0x7f070006;
        public static final int advanced_button_text = 0x7f070007;
        public static final int advanced_label = 0x7f070008;
        public static final int advanced_settings_title = 0x7f070009;
        public static final int android_keyboard = 0x7f07000a;
        public static final int another_user_connected = 0x7f07000b;
        public static final int app_name = 0x7f07000c;
        public static final int app_short_name = 0x7f07000d;
        public static final int auth_dialog_title = 0x7f07000e;
        public static final int auth_domain = 0x7f07000f;
        public static final int auth_password = 0x7f070010;
        public static final int auth_required_notice = 0x7f070011;
        public static final int auth_save_settings = 0x7f070012;
        public static final int auth_user = 0x7f070013;
        public static final int cert_always_accept = 0x7f070014;
        public static final int cert_common_name = 0x7f070015;
        public static final int cert_expiry_date = 0x7f070016;
        public static final int cert_issued_date = 0x7f070017;
        public static final int cert_org_unit = 0x7f070018;
        public static final int cert_organization = 0x7f070019;
        public static final int cert_parse_fail_info = 0x7f07001a;
        public static final int cert_parse_fail_section = 0x7f07001b;
        public static final int cert_parse_failed = 0x7f07001c;
        public static final int cert_serial = 0x7f07001d;
        public static final int certificate_accept = 0x7f07001e;
        public static final int certificate_cancel = 0x7f07001f;
        public static final int certificate_changed = 0x7f070020;
        public static final int certificate_notice_section = 0x7f070021;
        public static final int certificate_viewer_title = 0x7f070022;
        public static final int choose_keyboard = 0x7f070023;
        public static final int close_keyboard = 0x7f070024;
        public static final int colors = 0x7f070025;
        public static final int connect_label = 0x7f070026;
        public static final int connected_to_host = 0x7f070027;
        public static final int connecting = 0x7f070028;
        public static final int connection_failed = 0x7f070029;
        public static final int connection_item_details = 0x7f07002a;
        public static final int connection_not_found = 0x7f07002b;
        public static final int connection_status = 0x7f07002c;
        public static final int connection_title = 0x7f07002d;
        public static final int connection_with_host_lost = 0x7f07002e;
        public static final int custom_layout_orientation = 0x7f07002f;
        public static final int custom_res_height = 0x7f070030;
        public static final int custom_res_width = 0x7f070031;
        public static final int desktop_resolution_title = 0x7f070032;
        public static final int dialog_cancel = 0x7f070033;
        public static final int dialog_ok = 0x7f070034;
        public static final int disconnect = 0x7f070035;
        public static final int display_height_hint = 0x7f070036;
        public static final int display_width_hint = 0x7f070037;
        public static final int domain = 0x7f070038;
        public static final int edit_connection_title = 0x7f070039;
        public static final int fullscreen = 0x7f07003a;
        public static final int fullscreen_landscape = 0x7f07003b;
        public static final int fullscreen_portrait = 0x7f07003c;
        public static final int go = 0x7f07003d;
        public static final int host_address = 0x7f07003e;
        public static final int host_cert_mismatch = 0x7f07003f;
        public static final int host_delete = 0x7f070040;
        public static final int host_edit = 0x7f070041;
        public static final int host_lookup_dns = 0x7f070042;
        public static final int host_lookup_failed = 0x7f070043;
        public static final int host_lookup_netbios = 0x7f070044;
        public static final int hosts_welcome = 0x7f070045;
        public static final int issued_by_section = 0x7f070046;
        public static final int issued_to_section = 0x7f070047;
        public static final int keyboard_shortcut = 0x7f070048;
        public static final int new_connection_menu = 0x7f070049;
        public static final int new_connection_title = 0x7f07004a;
        public static final int orientation_landscape_suffix = 0x7f07004b;
        public static final int orientation_portrait_suffix = 0x7f07004c;
        public static final int oss_freerdp_www = 0x7f07004d;
        public static final int pan_and_zoom = 0x7f07004e;
        public static final int password = 0x7f07004f;
        public static final int quick_connect = 0x7f070050;
        public static final int rdp_shortcut = 0x7f070056;
        public static final int resolution = 0x7f070057;
        public static final int resolution_custom = 0x7f070058;
        public static final int right_click = 0x7f070059;
        public static final int screen_preview = 0x7f07005a;
        public static final int serial_redirect = 0x7f07005b;
        public static final int show_tips = 0x7f07005c;
        public static final int thumbprint_section = 0x7f07005d;
        public static final int tip_close = 0x7f07005e;
        public static final int tip_dont_show = 0x7f07005f;
        public static final int tip_more = 0x7f070060;
        public static final int title = 0x7f070061;
        public static final int touch_to_activate = 0x7f070062;
        public static final int unsupported_resolution = 0x7f070063;
        public static final int username = 0x7f070064;
        public static final int validity_section = 0x7f070065;
        public static final int windows_keyboard = 0x7f070066;
    }
    public static final class style {
        public static final int DialogAnimation = 0x7f080000;
    }
}
