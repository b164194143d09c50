/*
 * Maps resource names to fixed integer identifiers, with one nested holder class per resource
 * kind: animations, animators, attributes, colors, dimensions, drawables, view ids, integers,
 * layouts, mipmaps, strings, styles, styleables and xml files. In the plain groups each name holds
 * one int. Values in a group share their upper four hex digits, and their lower digits rise as the
 * names run in case-sensitive character order. The styleable group instead pairs int arrays of
 * attribute values with index constants that point into them. No method runs here; callers read
 * the static fields directly, as in ResourceIds.layout.sentry_dialog_user_feedback.
 */
package com.melririx.rogue.plugin.sentry;

/**
 * Serves only as a namespace with every value inside a nested class, so one simple name can appear
 * in several groups without clashing, as time_remaining does in id and string.
 */
public final class ResourceIds {
    /**
     * Private so the holder cannot be instantiated; each nested class repeats this pattern, which
     * leaves static field access as the only way in.
     */
    private ResourceIds() {}

    /**
     * Animation entries use the 0x7f01 prefix; the lone entry sits at low half 0x0018.
     */
    public static final class anim {
        /**
         * Fields throughout are public static but not final, so they are not constant expressions:
         * they cannot label a switch case or fill an annotation value, and each use reads the
         * field at run time.
         */
        public static int fragment_fast_out_extra_slow_in = 0x7f010018;

        private anim() {}
    }

    /**
     * Six animator ids run contiguously from 0x7f020000 to 0x7f020005 in name order: close_enter,
     * close_exit, fade_enter, fade_exit, open_enter, open_exit.
     */
    public static final class animator {
        public static int fragment_close_enter = 0x7f020000;
        public static int fragment_close_exit = 0x7f020001;
        public static int fragment_fade_enter = 0x7f020002;
        public static int fragment_fade_exit = 0x7f020003;
        public static int fragment_open_enter = 0x7f020004;
        public static int fragment_open_exit = 0x7f020005;

        private animator() {}
    }

    /**
     * Attribute ids under the 0x7f04 prefix; several reappear as elements of the styleable arrays
     * below, which is how a styleable index resolves to one of these names.
     */
    public static final class attr {
        /**
         * alpha, 0x7f04002a, is element 3 of styleable.ColorStateListItem, matching
         * ColorStateListItem_alpha = 3.
         */
        public static int alpha = 0x7f04002a;
        public static int coordinatorLayoutStyle = 0x7f040080;
        public static int font = 0x7f04009d;
        /**
         * The fontProvider entries from 0x7f04009f to 0x7f0400a4 are elements 0 to 5 of
         * styleable.FontFamily, in the order given here.
         */
        public static int fontProviderAuthority = 0x7f04009f;
        public static int fontProviderCerts = 0x7f0400a0;
        public static int fontProviderFetchStrategy = 0x7f0400a1;
        public static int fontProviderFetchTimeout = 0x7f0400a2;
        public static int fontProviderPackage = 0x7f0400a3;
        public static int fontProviderQuery = 0x7f0400a4;
        public static int fontStyle = 0x7f0400a6;
        public static int fontVariationSettings = 0x7f0400a7;
        public static int fontWeight = 0x7f0400a8;
        /**
         * keylines, 0x7f0400ba, is element 0 of styleable.CoordinatorLayout, and
         * statusBarBackground, 0x7f040109, is element 1, as CoordinatorLayout_keylines = 0 and
         * CoordinatorLayout_statusBarBackground = 1 state.
         */
        public static int keylines = 0x7f0400ba;
        /**
         * The six layout_ attributes from 0x7f0400be to 0x7f0400c3 fill elements 1 to 6 of
         * styleable.CoordinatorLayout_Layout in this same order, after the single 0x0101 value at
         * element 0.
         */
        public static int layout_anchor = 0x7f0400be;
        public static int layout_anchorGravity = 0x7f0400bf;
        public static int layout_behavior = 0x7f0400c0;
        public static int layout_dodgeInsetEdges = 0x7f0400c1;
        public static int layout_insetEdge = 0x7f0400c2;
        public static int layout_keyline = 0x7f0400c3;
        public static int statusBarBackground = 0x7f040109;
        public static int ttcIndex = 0x7f04013d;

        private attr() {}
    }

    /**
     * Color ids under 0x7f06; values rise with the names but are not contiguous, for example
     * 0x7f060020 is followed by 0x7f060064.
     */
    public static final class color {
        public static int androidx_core_ripple_material_light = 0x7f06001f;
        public static int androidx_core_secondary_text_default_material_light = 0x7f060020;
        public static int notification_action_color_filter = 0x7f060064;
        public static int notification_icon_bg_color = 0x7f060065;
        public static int notification_material_background_media_default_color = 0x7f060066;
        public static int primary_text_default_material_dark = 0x7f06006b;
        public static int ripple_material_light = 0x7f060070;
        public static int secondary_text_default_material_dark = 0x7f060071;
        public static int secondary_text_default_material_light = 0x7f060072;

        private color() {}
    }

    /**
     * Dimension ids under 0x7f07 ascend in name order, with gaps between the compat_,
     * notification_ and subtitle_ runs, such as the jump from 0x7f070075 to 0x7f07007f.
     */
    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x7f07006f;
        public static int compat_button_inset_vertical_material = 0x7f070070;
        public static int compat_button_padding_horizontal_material = 0x7f070071;
        public static int compat_button_padding_vertical_material = 0x7f070072;
        public static int compat_control_corner_material = 0x7f070073;
        public static int compat_notification_large_icon_max_height = 0x7f070074;
        public static int compat_notification_large_icon_max_width = 0x7f070075;
        public static int notification_action_icon_size = 0x7f07007f;
        public static int notification_action_text_size = 0x7f070080;
        public static int notification_big_circle_margin = 0x7f070081;
        public static int notification_content_margin_start = 0x7f070082;
        public static int notification_large_icon_height = 0x7f070083;
        public static int notification_large_icon_width = 0x7f070084;
        public static int notification_main_column_padding_top = 0x7f070085;
        public static int notification_media_narrow_margin = 0x7f070086;
        public static int notification_right_icon_size = 0x7f070087;
        public static int notification_right_side_padding_top = 0x7f070088;
        public static int notification_small_icon_background_padding = 0x7f070089;
        public static int notification_small_icon_size_as_large = 0x7f07008a;
        public static int notification_subtext_size = 0x7f07008b;
        public static int notification_top_pad = 0x7f07008c;
        public static int notification_top_pad_large_text = 0x7f07008d;
        public static int subtitle_corner_radius = 0x7f070095;
        public static int subtitle_outline_width = 0x7f070096;
        public static int subtitle_shadow_offset = 0x7f070097;
        public static int subtitle_shadow_radius = 0x7f070098;
        public static int text_edit_height = 0x7f070099;

        private dimen() {}
    }

    /**
     * Drawable ids under 0x7f08; the four sentry_ entries take the consecutive values 0x7f0800a0
     * to 0x7f0800a3 after the notification and notify entries.
     */
    public static final class drawable {
        public static int notification_action_background = 0x7f080091;
        public static int notification_bg = 0x7f080092;
        public static int notification_bg_low = 0x7f080093;
        public static int notification_bg_low_normal = 0x7f080094;
        public static int notification_bg_low_pressed = 0x7f080095;
        public static int notification_bg_normal = 0x7f080096;
        public static int notification_bg_normal_pressed = 0x7f080097;
        public static int notification_icon_background = 0x7f080099;
        public static int notification_template_icon_bg = 0x7f08009a;
        public static int notification_template_icon_low_bg = 0x7f08009b;
        public static int notification_tile_bg = 0x7f08009c;
        public static int notify_panel_notification_icon_bg = 0x7f08009d;
        public static int sentry_edit_text_border = 0x7f0800a0;
        public static int sentry_logo_dark = 0x7f0800a1;
        public static int sentry_oval_button_ripple_background = 0x7f0800a2;
        public static int sentry_user_feedback_button_logo_24 = 0x7f0800a3;

        private drawable() {}
    }

    /**
     * View ids under 0x7f0a are ordered by comparing names character by character with case.
     * Uppercase letters sort before the underscore and the underscore before lowercase, so
     * progressTimeRemaining (0x7f0a00b6) precedes progress_bar (0x7f0a00b7), and appIcon precedes
     * approveCellular.
     */
    public static final class id {
        public static int accessibility_action_clickable_span = 0x7f0a0006;
        /**
         * The 32 accessibility_custom_action entries, numbered 0 to 31, fill 0x7f0a0007 to
         * 0x7f0a0026 without a gap, but in string order rather than numeric order, so no value can
         * be computed as a base plus its suffix.
         */
        public static int accessibility_custom_action_0 = 0x7f0a0007;
        public static int accessibility_custom_action_1 = 0x7f0a0008;
        public static int accessibility_custom_action_10 = 0x7f0a0009;
        public static int accessibility_custom_action_11 = 0x7f0a000a;
        public static int accessibility_custom_action_12 = 0x7f0a000b;
        public static int accessibility_custom_action_13 = 0x7f0a000c;
        public static int accessibility_custom_action_14 = 0x7f0a000d;
        public static int accessibility_custom_action_15 = 0x7f0a000e;
        public static int accessibility_custom_action_16 = 0x7f0a000f;
        public static int accessibility_custom_action_17 = 0x7f0a0010;
        public static int accessibility_custom_action_18 = 0x7f0a0011;
        public static int accessibility_custom_action_19 = 0x7f0a0012;
        /**
         * Worked case of string order: _2 is 0x7f0a0013, one after _19 at 0x7f0a0012, because "2"
         * compares greater than "19"; _3 likewise follows _29.
         */
        public static int accessibility_custom_action_2 = 0x7f0a0013;
        public static int accessibility_custom_action_20 = 0x7f0a0014;
        public static int accessibility_custom_action_21 = 0x7f0a0015;
        public static int accessibility_custom_action_22 = 0x7f0a0016;
        public static int accessibility_custom_action_23 = 0x7f0a0017;
        public static int accessibility_custom_action_24 = 0x7f0a0018;
        public static int accessibility_custom_action_25 = 0x7f0a0019;
        public static int accessibility_custom_action_26 = 0x7f0a001a;
        public static int accessibility_custom_action_27 = 0x7f0a001b;
        public static int accessibility_custom_action_28 = 0x7f0a001c;
        public static int accessibility_custom_action_29 = 0x7f0a001d;
        public static int accessibility_custom_action_3 = 0x7f0a001e;
        public static int accessibility_custom_action_30 = 0x7f0a001f;
        public static int accessibility_custom_action_31 = 0x7f0a0020;
        public static int accessibility_custom_action_4 = 0x7f0a0021;
        public static int accessibility_custom_action_5 = 0x7f0a0022;
        public static int accessibility_custom_action_6 = 0x7f0a0023;
        public static int accessibility_custom_action_7 = 0x7f0a0024;
        public static int accessibility_custom_action_8 = 0x7f0a0025;
        public static int accessibility_custom_action_9 = 0x7f0a0026;
        /**
         * action0 sorts ahead of action_container because the digit 0 precedes the underscore.
         */
        public static int action0 = 0x7f0a0027;
        public static int action_container = 0x7f0a002f;
        public static int action_divider = 0x7f0a0031;
        public static int action_image = 0x7f0a0032;
        public static int action_text = 0x7f0a0038;
        public static int actions = 0x7f0a0039;
        public static int appIcon = 0x7f0a0048;
        public static int approveCellular = 0x7f0a0049;
        public static int async = 0x7f0a004a;
        public static int blocking = 0x7f0a004e;
        public static int bottom = 0x7f0a004f;
        public static int buttonRow = 0x7f0a0058;
        public static int cancelButton = 0x7f0a0059;
        public static int cancel_action = 0x7f0a005a;
        public static int chronometer = 0x7f0a0061;
        public static int description = 0x7f0a0077;
        public static int dialog_button = 0x7f0a0078;
        public static int downloadButton = 0x7f0a007b;
        public static int downloaderDashboard = 0x7f0a007c;
        public static int end = 0x7f0a007e;
        public static int end_padder = 0x7f0a007f;
        public static int forever = 0x7f0a0085;
        public static int fragment_container_view_tag = 0x7f0a0086;
        public static int godot_fragment_container = 0x7f0a0087;
        public static int icon = 0x7f0a008b;
        public static int icon_group = 0x7f0a008c;
        public static int info = 0x7f0a0090;
        public static int italic = 0x7f0a0092;
        public static int left = 0x7f0a0095;
        public static int line1 = 0x7f0a0097;
        public static int line3 = 0x7f0a0098;
        public static int media_actions = 0x7f0a009b;
        public static int none = 0x7f0a00a2;
        public static int normal = 0x7f0a00a3;
        public static int notificationLayout = 0x7f0a00a4;
        public static int notification_background = 0x7f0a00a5;
        public static int notification_main_column = 0x7f0a00a6;
        public static int notification_main_column_container = 0x7f0a00a7;
        public static int pauseButton = 0x7f0a00b0;
        public static int progressAsFraction = 0x7f0a00b2;
        public static int progressAsPercentage = 0x7f0a00b3;
        public static int progressAverageSpeed = 0x7f0a00b4;
        public static int progressBar = 0x7f0a00b5;
        public static int progressTimeRemaining = 0x7f0a00b6;
        public static int progress_bar = 0x7f0a00b7;
        public static int progress_bar_frame = 0x7f0a00b8;
        public static int progress_text = 0x7f0a00bb;
        public static int resumeOverCellular = 0x7f0a00be;
        public static int right = 0x7f0a00bf;
        public static int right_icon = 0x7f0a00c0;
        public static int right_side = 0x7f0a00c1;
        /**
         * The eleven sentry_dialog_user_feedback_ ids run consecutively from 0x7f0a00d1 to
         * 0x7f0a00db, followed directly by sentry_privacy at 0x7f0a00dc.
         */
        public static int sentry_dialog_user_feedback_btn_cancel = 0x7f0a00d1;
        public static int sentry_dialog_user_feedback_btn_send = 0x7f0a00d2;
        public static int sentry_dialog_user_feedback_edt_description = 0x7f0a00d3;
        public static int sentry_dialog_user_feedback_edt_email = 0x7f0a00d4;
        public static int sentry_dialog_user_feedback_edt_name = 0x7f0a00d5;
        public static int sentry_dialog_user_feedback_layout = 0x7f0a00d6;
        public static int sentry_dialog_user_feedback_logo = 0x7f0a00d7;
        public static int sentry_dialog_user_feedback_title = 0x7f0a00d8;
        public static int sentry_dialog_user_feedback_txt_description = 0x7f0a00d9;
        public static int sentry_dialog_user_feedback_txt_email = 0x7f0a00da;
        public static int sentry_dialog_user_feedback_txt_name = 0x7f0a00db;
        public static int sentry_privacy = 0x7f0a00dc;
        public static int special_effects_controller_view_tag = 0x7f0a00e3;
        public static int start = 0x7f0a00ea;
        public static int statusText = 0x7f0a00eb;
        public static int status_bar_latest_event_content = 0x7f0a00ec;
        public static int tag_accessibility_actions = 0x7f0a00f0;
        public static int tag_accessibility_clickable_spans = 0x7f0a00f1;
        public static int tag_accessibility_heading = 0x7f0a00f2;
        public static int tag_accessibility_pane_title = 0x7f0a00f3;
        public static int tag_screen_reader_focusable = 0x7f0a00f7;
        public static int tag_transition_group = 0x7f0a00f9;
        public static int tag_unhandled_key_event_manager = 0x7f0a00fa;
        public static int tag_unhandled_key_listeners = 0x7f0a00fb;
        public static int text = 0x7f0a00fd;
        public static int text2 = 0x7f0a00fe;
        public static int textPausedParagraph1 = 0x7f0a00ff;
        public static int textPausedParagraph2 = 0x7f0a0100;
        public static int time = 0x7f0a0103;
        /**
         * This time_remaining (0x7f0a0104) is a different value from string.time_remaining
         * (0x7f100093); only the enclosing class decides which one a reference means.
         */
        public static int time_remaining = 0x7f0a0104;
        public static int title = 0x7f0a0105;
        public static int top = 0x7f0a0108;
        public static int view_tree_lifecycle_owner = 0x7f0a010f;
        public static int view_tree_saved_state_registry_owner = 0x7f0a0111;
        public static int view_tree_view_model_store_owner = 0x7f0a0112;
        public static int visible_removing_fragment_view_tag = 0x7f0a0113;
        public static int wifiSettingsButton = 0x7f0a0115;

        private id() {}
    }

    /**
     * Integer resource ids under 0x7f0b; only two entries, at low halves 0x0002 and 0x0006.
     */
    public static final class integer {
        public static int cancel_button_image_alpha = 0x7f0b0002;
        public static int status_bar_notification_info_maxnum = 0x7f0b0006;

        private integer() {}
    }

    /**
     * Layout ids under 0x7f0d. The eighteen entries from custom_dialog to
     * notification_template_part_time are contiguous, 0x7f0d0028 through 0x7f0d0039, before
     * sentry_dialog_user_feedback and status_bar_ongoing_event_progress_bar break the run.
     */
    public static final class layout {
        public static int custom_dialog = 0x7f0d0028;
        public static int downloading_expansion = 0x7f0d0029;
        public static int godot_app_layout = 0x7f0d002a;
        public static int notification_action = 0x7f0d002b;
        public static int notification_action_tombstone = 0x7f0d002c;
        public static int notification_media_action = 0x7f0d002d;
        public static int notification_media_cancel_action = 0x7f0d002e;
        public static int notification_template_big_media = 0x7f0d002f;
        public static int notification_template_big_media_custom = 0x7f0d0030;
        public static int notification_template_big_media_narrow = 0x7f0d0031;
        public static int notification_template_big_media_narrow_custom = 0x7f0d0032;
        public static int notification_template_custom_big = 0x7f0d0033;
        public static int notification_template_icon_group = 0x7f0d0034;
        public static int notification_template_lines_media = 0x7f0d0035;
        public static int notification_template_media = 0x7f0d0036;
        public static int notification_template_media_custom = 0x7f0d0037;
        public static int notification_template_part_chronometer = 0x7f0d0038;
        public static int notification_template_part_time = 0x7f0d0039;
        public static int sentry_dialog_user_feedback = 0x7f0d003e;
        public static int status_bar_ongoing_event_progress_bar = 0x7f0d0040;

        private layout() {}
    }

    /**
     * Mipmap ids start at the bottom of the 0x7f0e range, 0x7f0e0000 to 0x7f0e0002, for icon,
     * icon_background and icon_foreground.
     */
    public static final class mipmap {
        /**
         * id.icon is 0x7f0a008b, a distinct value that only the group name tells apart from this
         * one.
         */
        public static int icon = 0x7f0e0000;
        public static int icon_background = 0x7f0e0001;
        public static int icon_foreground = 0x7f0e0002;

        private mipmap() {}
    }

    /**
     * String ids under 0x7f10, rising in name order.
     */
    public static final class string {
        public static int error_engine_setup_message = 0x7f10004a;
        public static int error_missing_vulkan_requirements_message = 0x7f10004b;
        public static int godot_project_name_string = 0x7f100054;
        public static int kilobytes_per_second = 0x7f100059;
        public static int notification_download_complete = 0x7f10005d;
        public static int notification_download_failed = 0x7f10005e;
        /**
         * The eighteen state_ strings are contiguous, from 0x7f100074 (state_completed) to
         * 0x7f100085 (state_unknown); state_failed_ entries sort before state_fetching_url because
         * 'a' precedes 'e' after the shared "state_f".
         */
        public static int state_completed = 0x7f100074;
        public static int state_connecting = 0x7f100075;
        public static int state_downloading = 0x7f100076;
        public static int state_failed = 0x7f100077;
        public static int state_failed_cancelled = 0x7f100078;
        public static int state_failed_fetching_url = 0x7f100079;
        public static int state_failed_sdcard_full = 0x7f10007a;
        public static int state_failed_unlicensed = 0x7f10007b;
        public static int state_fetching_url = 0x7f10007c;
        public static int state_idle = 0x7f10007d;
        public static int state_paused_by_request = 0x7f10007e;
        public static int state_paused_network_setup_failure = 0x7f10007f;
        public static int state_paused_network_unavailable = 0x7f100080;
        public static int state_paused_roaming = 0x7f100081;
        public static int state_paused_sdcard_unavailable = 0x7f100082;
        public static int state_paused_wifi_disabled = 0x7f100083;
        public static int state_paused_wifi_unavailable = 0x7f100084;
        public static int state_unknown = 0x7f100085;
        public static int status_bar_notification_info_overflow = 0x7f100086;
        public static int text_button_cancel = 0x7f100087;
        public static int text_button_cancel_verify = 0x7f100088;
        public static int text_button_pause = 0x7f100089;
        public static int text_button_resume = 0x7f10008a;
        public static int text_button_resume_cellular = 0x7f10008b;
        public static int text_button_wifi_settings = 0x7f10008c;
        public static int text_error_title = 0x7f10008d;
        public static int text_paused_cellular = 0x7f10008e;
        public static int text_paused_cellular_2 = 0x7f10008f;
        public static int text_validation_complete = 0x7f100090;
        public static int text_validation_failed = 0x7f100091;
        public static int text_verifying_download = 0x7f100092;
        public static int time_remaining = 0x7f100093;
        public static int time_remaining_notification = 0x7f100094;

        private string() {}
    }

    /**
     * Style ids under 0x7f11; capitalised names still follow character order, so ButtonBackground
     * (0x7f1100a9) leads and the Widget_ entries (0x7f110177 to 0x7f110179) close the group.
     */
    public static final class style {
        public static int ButtonBackground = 0x7f1100a9;
        public static int NotificationText = 0x7f1100af;
        public static int NotificationTextShadow = 0x7f1100b0;
        public static int NotificationTitle = 0x7f1100b1;
        /**
         * The ten TextAppearance_Compat_Notification styles are contiguous from 0x7f1100fd to
         * 0x7f110106.
         */
        public static int TextAppearance_Compat_Notification = 0x7f1100fd;
        public static int TextAppearance_Compat_Notification_Info = 0x7f1100fe;
        public static int TextAppearance_Compat_Notification_Info_Media = 0x7f1100ff;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f110100;
        public static int TextAppearance_Compat_Notification_Line2_Media = 0x7f110101;
        public static int TextAppearance_Compat_Notification_Media = 0x7f110102;
        public static int TextAppearance_Compat_Notification_Time = 0x7f110103;
        public static int TextAppearance_Compat_Notification_Time_Media = 0x7f110104;
        public static int TextAppearance_Compat_Notification_Title = 0x7f110105;
        public static int TextAppearance_Compat_Notification_Title_Media = 0x7f110106;
        public static int Widget_Compat_NotificationActionContainer = 0x7f110177;
        public static int Widget_Compat_NotificationActionText = 0x7f110178;
        public static int Widget_Support_CoordinatorLayout = 0x7f110179;

        private style() {}
    }

    /**
     * Values here are not ids. Each int[] lists attribute values, and each Name_attr constant
     * gives the position of that attribute inside the array called Name. Entries prefixed android_
     * select elements in the 0x0101 range; the rest select 0x7f04 values that also appear in attr.
     * A constant is read against its own array, for example
     * CoordinatorLayout[CoordinatorLayout_keylines].
     */
    public static final class styleable {
        /**
         * Constants are listed by name, not by position: alpha is 3, android_alpha 1,
         * android_color 0, android_lStar 2 and lStar 4, which covers all five elements of
         * ColorStateListItem.
         */
        public static int ColorStateListItem_alpha = 0x0000_0003;
        public static int ColorStateListItem_android_alpha = 0x0000_0001;
        public static int ColorStateListItem_android_color = 0x0000_0000;
        public static int ColorStateListItem_android_lStar = 0x0000_0002;
        public static int ColorStateListItem_lStar = 0x0000_0004;
        /**
         * CoordinatorLayout_Layout indices 0 to 6 cover its seven elements; android_layout_gravity
         * alone is at 0, the position of the single 0x0101 value, 0x010100b3.
         */
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0x0000_0000;
        public static int CoordinatorLayout_Layout_layout_anchor = 0x0000_0001;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 0x0000_0002;
        public static int CoordinatorLayout_Layout_layout_behavior = 0x0000_0003;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x0000_0004;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 0x0000_0005;
        public static int CoordinatorLayout_Layout_layout_keyline = 0x0000_0006;
        /**
         * These sort after the CoordinatorLayout_Layout_ keys because uppercase L precedes
         * lowercase k and s.
         */
        public static int CoordinatorLayout_keylines = 0x0000_0000;
        public static int CoordinatorLayout_statusBarBackground = 0x0000_0001;
        /**
         * FontFamilyFont puts its five android_ attributes at positions 0 to 4 and the plain ones
         * at 5 to 9, so name order and index order differ: android_fontWeight is 1 while
         * android_fontStyle is 2. Trace: FontFamilyFont_ttcIndex = 9 selects 0x7f04013d, which is
         * attr.ttcIndex.
         */
        public static int FontFamilyFont_android_font = 0x0000_0000;
        public static int FontFamilyFont_android_fontStyle = 0x0000_0002;
        public static int FontFamilyFont_android_fontVariationSettings = 0x0000_0004;
        public static int FontFamilyFont_android_fontWeight = 0x0000_0001;
        public static int FontFamilyFont_android_ttcIndex = 0x0000_0003;
        public static int FontFamilyFont_font = 0x0000_0005;
        public static int FontFamilyFont_fontStyle = 0x0000_0006;
        public static int FontFamilyFont_fontVariationSettings = 0x0000_0007;
        public static int FontFamilyFont_fontWeight = 0x0000_0008;
        public static int FontFamilyFont_ttcIndex = 0x0000_0009;
        /**
         * FontFamily has seven positions, 0 to 6; the first six select attr.fontProviderAuthority
         * through attr.fontProviderQuery in order, so index 3 gives 0x7f0400a2,
         * attr.fontProviderFetchTimeout.
         */
        public static int FontFamily_fontProviderAuthority = 0x0000_0000;
        public static int FontFamily_fontProviderCerts = 0x0000_0001;
        public static int FontFamily_fontProviderFetchStrategy = 0x0000_0002;
        public static int FontFamily_fontProviderFetchTimeout = 0x0000_0003;
        public static int FontFamily_fontProviderPackage = 0x0000_0004;
        public static int FontFamily_fontProviderQuery = 0x0000_0005;
        public static int FontFamily_fontProviderSystemFontFamily = 0x0000_0006;
        /**
         * Same value, different index: FragmentContainerView_android_tag is 1 and
         * Fragment_android_tag is 2, yet both select 0x010100d1, because Fragment has an extra
         * element at 1. An index is only meaningful against its own array.
         */
        public static int FragmentContainerView_android_name = 0x0000_0000;
        public static int FragmentContainerView_android_tag = 0x0000_0001;
        /**
         * Fragment_android_id is 1 while android_name is 0, so the listing order again differs
         * from the position order.
         */
        public static int Fragment_android_id = 0x0000_0001;
        public static int Fragment_android_name = 0x0000_0000;
        public static int Fragment_android_tag = 0x0000_0002;
        public static int GradientColorItem_android_color = 0x0000_0000;
        public static int GradientColorItem_android_offset = 0x0000_0001;
        /**
         * GradientColor indices are written in hex and reach 0x000b, the last of its twelve
         * elements; endX = 10 and endY = 11 select 0x01010512 and 0x01010513.
         */
        public static int GradientColor_android_centerColor = 0x0000_0007;
        public static int GradientColor_android_centerX = 0x0000_0003;
        public static int GradientColor_android_centerY = 0x0000_0004;
        public static int GradientColor_android_endColor = 0x0000_0001;
        public static int GradientColor_android_endX = 0x0000_000a;
        public static int GradientColor_android_endY = 0x0000_000b;
        public static int GradientColor_android_gradientRadius = 0x0000_0005;
        public static int GradientColor_android_startColor = 0x0000_0000;
        public static int GradientColor_android_startX = 0x0000_0008;
        public static int GradientColor_android_startY = 0x0000_0009;
        public static int GradientColor_android_tileMode = 0x0000_0006;
        public static int GradientColor_android_type = 0x0000_0002;
        /**
         * All seven SentryUserFeedbackButton entries are android_ attributes, so each index from 0
         * to 6 selects a 0x0101 value: textColor at 0 gives 0x01010098 and drawableStart at 6
         * gives 0x01010392.
         */
        public static int SentryUserFeedbackButton_android_background = 0x0000_0001;
        public static int SentryUserFeedbackButton_android_drawablePadding = 0x0000_0004;
        public static int SentryUserFeedbackButton_android_drawableStart = 0x0000_0006;
        public static int SentryUserFeedbackButton_android_padding = 0x0000_0002;
        public static int SentryUserFeedbackButton_android_text = 0x0000_0003;
        public static int SentryUserFeedbackButton_android_textAllCaps = 0x0000_0005;
        public static int SentryUserFeedbackButton_android_textColor = 0x0000_0000;
        /**
         * Each array's values rise from first to last element. Inserting an attribute in the
         * middle shifts the position of every later one, and each affected index constant above
         * must change with it. Here 0x7f04002a at position 3 is attr.alpha.
         */
        public static int[] ColorStateListItem = {0x010101a5, 0x0101031f, 0x01010647, 0x7f04002a,
                0x7f0400bb};
        /**
         * Two elements, both from attr: keylines, then statusBarBackground.
         */
        public static int[] CoordinatorLayout = {0x7f0400ba, 0x7f040109};
        /**
         * Element 0 is the 0x0101 value 0x010100b3; elements 1 to 6 are attr.layout_anchor through
         * attr.layout_keyline.
         */
        public static int[] CoordinatorLayout_Layout = {0x010100b3, 0x7f0400be, 0x7f0400bf, 0x7f0400c0,
                0x7f0400c1, 0x7f0400c2, 0x7f0400c3};
        public static int[] FontFamily = {0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3,
                0x7f0400a4, 0x7f0400a5};
        /**
         * Ten elements: five 0x0101 values, then attr.font, fontStyle, fontVariationSettings,
         * fontWeight and ttcIndex in that order, matching indices 5 to 9.
         */
        public static int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f04009d, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f04013d};
        /**
         * Shares its first and last values with FragmentContainerView but adds 0x010100d0 in the
         * middle.
         */
        public static int[] Fragment = {0x01010003, 0x010100d0, 0x010100d1};
        public static int[] FragmentContainerView = {0x01010003, 0x010100d1};
        public static int[] GradientColor = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
                0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        /**
         * Its first value, 0x010101a5, also opens ColorStateListItem, where
         * ColorStateListItem_android_color = 0 selects it, just as GradientColorItem_android_color
         * = 0 does here.
         */
        public static int[] GradientColorItem = {0x010101a5, 0x01010514};
        /**
         * Seven elements, matched by SentryUserFeedbackButton indices 0 to 6.
         */
        public static int[] SentryUserFeedbackButton = {0x01010098, 0x010100d4, 0x010100d5, 0x0101014f,
                0x01010171, 0x0101038c, 0x01010392};

        private styleable() {}
    }

    /**
     * A single xml resource id under 0x7f13.
     */
    public static final class xml {
        public static int godot_provider_paths = 0x7f130003;

        private xml() {}
    }
}
