/*
 * Names of Android resources, grouped by resource type in nested classes of String constants. The
 * values are resource entry names rather than numeric ids, for lookups by name such as
 * ResourceUtils.getStyle, getString and findView, so each name must exist among the packaged
 * resources of the matching type. All of them carry the sa_ prefix. The dialog classes in this
 * package pass several of the same names as string literals: sa_dialog, sa_loading,
 * sa_style_dialog, sa_style_loading, sa_tips, sa_sure, sa_cancel and the four view ids. Renaming a
 * resource therefore means changing both the constant and those literals.
 */
package com.elnodex.ui;

public class ResourceNames {

    /**
     * View ids inside the sa_dialog layout. SDKDialog.Builder.create finds all four and uses each
     * as a TextView: the left button takes the negative action and the right button the positive
     * one.
     */
    public final static class ViewIds {

        public final static String TITLE_TV = "sa_title_tv";
        public final static String CONTENT_TV = "sa_content_tv";
        public final static String RIGHT_BTN = "sa_right_btn";
        public final static String LEFT_BTN = "sa_left_btn";

    }

    /**
     * DIALOG is the layout that SDKDialog inflates, and LOADING is the one that LoadingDialog sets
     * as its content.
     */
    public final static class LayoutIds {

        public final static String DIALOG = "sa_dialog";
        public final static String LOADING = "sa_loading";

    }

    /**
     * Drawable resource names, which must match the drawable entries exactly.
     */
    public final static class DrawableIds {

        public final static String SELECTOR_TEXT_BTN = "sa_selector_text_btn";
        public final static String SHAPE_DIALOG_BG = "sa_shape_dialog_bg";
        public final static String SHAPE_LOADING_BG = "sa_shape_loading_bg";
        public final static String LOADING_ROTATE = "sa_loading_rotate";

    }

    /**
     * STYLE_DIALOG and STYLE_LOADING are the styles that SDKDialog and LoadingDialog pass to their
     * Dialog constructors; the THEME entries name theme resources.
     */
    public final static class StyleIds {

        public final static String STYLE_DIALOG = "sa_style_dialog";
        public final static String STYLE_LOADING = "sa_style_loading";

        public final static String THEME = "sa_theme";
        public final static String THEME_DIALOG = "sa_theme_dialog";
        public final static String THEME_TRANSLUCENT = "sa_theme_translucent";

    }

    /**
     * Color resource names. Each value must equal the color entry's name exactly, including any
     * suffix after the color word.
     */
    public final static class ColorIds {

        public final static String COLOR_PRESSED = "sa_color_pressed";
        public final static String COLOR_FORBIDDEN = "sa_color_forbidden";
        public final static String COLOR_MAIN_DARK = "sa_color_main_dark";

        public final static String TRANSLUCENT = "sa_translucent";
        public final static String TRANSLUCENT_11 = "sa_translucent_11";
        public final static String TRANSLUCENT_33 = "sa_translucent_33";

        public final static String WHITE = "sa_white";
        public final static String BLACK = "sa_black";
        public final static String BLACK_48464C = "sa_black_48464c";
        public final static String BLACK_7F48464C = "sa_black_7f48464c";
        public final static String BLACK_CC48464C = "sa_black_cc48464c";
        public final static String BLACK_0F111A = "sa_black_0f111a";
        public final static String BLACK_181A23 = "sa_black_181a23";
        public final static String BLACK_21232B = "sa_black_21232b";

        public final static String RED_FF3049 = "sa_red_ff3049";

        public final static String ORANGE_FF6600 = "sa_orange_ff6600";

        public final static String GRAY_737373 = "sa_gray_737373";
        public final static String GRAY_CCCCCC = "sa_gray_cccccc";
        public final static String GRAY_EFEFF2 = "sa_gray_efeff2";
        public final static String GRAY_F2F2F2 = "sa_gray_f2f2f2";
        public final static String GRAY_D0D2DB = "sa_gray_d0d2db";
        public final static String GRAY_AEAEB0 = "sa_gray_aeaeb0";

        public final static String COLOR_MAIN = "sa_color_main";

    }

    /**
     * Names the animation resource listed under this group.
     */
    public final static class AnimIds {

        public final static String ANIM_LOADING = "sa_anim_loading";

    }

    /**
     * String resource names for text shown to the user, looked up with ResourceUtils.getString.
     */
    public final static class StringIds {

        /**
         * Error texts for generic request and data failures.
         */
        public final static String UNKNOWN_ERROR = "sa_string_error_unknown";
        public final static String RECEIVE_NULL_DATA_ERROR = "sa_string_error_receive_null_data";
        public final static String NETWORK_DISCONNECTED_ERROR = "sa_string_error_network_disconnected";
        public final static String REQUEST_FAIL_ERROR = "sa_string_error_request_fail";
        public final static String REQUEST_PARAM_ERROR = "sa_string_error_request_param";
        public final static String JSON_PARSE_ERROR = "sa_string_error_json_parse";

        /**
         * Texts for permission prompts. The dialog labels come first, then tips grouped by the
         * permission named in each constant.
         */
        public final static String PERMISSION_DIALOG_TITLE = "sa_permission_dialog_title";
        public final static String PERMISSION_DIALOG_REQUEST = "sa_permission_dialog_request";
        public final static String PERMISSION_DIALOG_SETTING = "sa_permission_dialog_setting";
        public final static String PERMISSION_RATIONAL_TIPS = "sa_permission_rational_tips";
        public final static String PERMISSION_MISSING_TIPS = "sa_permission_missing_tips";
        public final static String PERMISSION_TIPS_INIT = "sa_permission_tips_init";
        public final static String PERMISSION_TIPS_BEFORE_EXTERNAL_STORAGE = "sa_permission_tips_before_external_storage";
        public final static String PERMISSION_TIPS_RATIONAL_EXTERNAL_STORAGE = "sa_permission_tips_rational_external_storage";
        public final static String PERMISSION_TIPS_MISSING_EXTERNAL_STORAGE = "sa_permission_tips_missing_external_storage";
        public final static String PERMISSION_TIPS_BEFORE_READ_PHONE_STATE = "sa_permission_tips_before_read_phone_state";
        public final static String PERMISSION_TIPS_RATIONAL_READ_PHONE_STATE = "sa_permission_tips_rational_read_phone_state";
        public final static String PERMISSION_TIPS_MISSING_READ_PHONE_STATE = "sa_permission_tips_missing_read_phone_state";
        public final static String PERMISSION_LACK_TIPS_RW = "sa_permission_lack_tips_rw";
        public final static String PERMISSION_LOW_TARGET_EXIT_TIP = "sa_permission_low_target_exit_tip";

        /**
         * TIPS is the default dialog title, and SURE and CANCEL are the default button labels that
         * SDKDialog fetches by these same names.
         */
        public static final String TIPS = "sa_tips";
        public static final String SURE = "sa_sure";
        public static final String CANCEL = "sa_cancel";
        public static final String EXIT = "sa_exit";

        // sdk init result
        public static final String INIT_FAIL_TIP = "sa_init_fail_tip";

        public static final String NOT_INIT = "sa_not_init";
        public static final String RECONNECT = "sa_reconnect";
        public static final String EXIT_GAME = "sa_exit_game";
        public static final String INSTALL_FAIL = "sa_install_fail";

        /**
         * Error texts used by the ad flows.
         */
        public static final String ERROR_NO_ADS = "sa_error_no_ads";
        public static final String ERROR_CODE_ID_NULL = "sa_error_code_id_null";
        public static final String ERROR_LOAD_FAIL = "sa_error_load_fail";
        public static final String ERROR_SHOW_FAIL = "sa_error_show_fail";
        public static final String ERROR_NOT_LOAD = "sa_error_not_load";
        public static final String ERROR_INVALID_ACTIVITY = "sa_error_invalid_activity";
        public static final String ERROR_INVALID_PARAM = "sa_error_invalid_param";


    }

}
