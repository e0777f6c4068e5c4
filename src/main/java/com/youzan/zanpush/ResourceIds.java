/*
 * Integer string resource ids, grouped under StringIds, that the push code can refer to by
 * constant. The values are literals, not references to a generated R class, so they do not follow
 * any change in resource numbering.
 */
package com.youzan.zanpush;

/**
 * 物料中id
 */
public final class ResourceIds {
    /**
     * Entries are in name order, not value order, so a neighbouring name does not mean a
     * neighbouring value.
     */
    public static final class StringIds {
        /**
         * The abc_ entries outside the font group run consecutively from 2131230720 here to
         * 2131230738 at abc_toolbar_collapse_description.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230721;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        public static final int abc_action_bar_up_description = 2131230723;
        public static final int abc_action_menu_overflow_description = 2131230724;
        public static final int abc_action_mode_done = 2131230725;
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        public static final int abc_activitychooserview_choose_application = 2131230727;
        public static final int abc_capital_off = 2131230728;
        public static final int abc_capital_on = 2131230729;
        /**
         * These twelve font entries take 2131230780 to 2131230791, although by name they sit
         * between abc_capital_on at 2131230729 and abc_search_hint at 2131230730.
         */
        public static final int abc_font_family_body_1_material = 2131230780;
        public static final int abc_font_family_body_2_material = 2131230781;
        public static final int abc_font_family_button_material = 2131230782;
        public static final int abc_font_family_caption_material = 2131230783;
        public static final int abc_font_family_display_1_material = 2131230784;
        public static final int abc_font_family_display_2_material = 2131230785;
        public static final int abc_font_family_display_3_material = 2131230786;
        public static final int abc_font_family_display_4_material = 2131230787;
        public static final int abc_font_family_headline_material = 2131230788;
        public static final int abc_font_family_menu_material = 2131230789;
        public static final int abc_font_family_subhead_material = 2131230790;
        public static final int abc_font_family_title_material = 2131230791;
        public static final int abc_search_hint = 2131230730;
        public static final int abc_searchview_description_clear = 2131230731;
        public static final int abc_searchview_description_query = 2131230732;
        public static final int abc_searchview_description_search = 2131230733;
        public static final int abc_searchview_description_submit = 2131230734;
        public static final int abc_searchview_description_voice = 2131230735;
        public static final int abc_shareactionprovider_share_with = 2131230736;
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        public static final int abc_toolbar_collapse_description = 2131230738;
        /**
         * Directly follows the last font id: 2131230791 plus one gives 2131230792.
         */
        public static final int app_name = 2131230792;
        /**
         * The hms_ entries run from 2131230760 to 2131230779, except hms_bindfaildlg_title, which
         * has 2131230825.
         */
        public static final int hms_abort = 2131230760;
        public static final int hms_abort_message = 2131230761;
        public static final int hms_bindfaildlg_message = 2131230762;
        public static final int hms_bindfaildlg_title = 2131230825;
        public static final int hms_cancel = 2131230763;
        public static final int hms_check_failure = 2131230764;
        public static final int hms_check_no_update = 2131230765;
        public static final int hms_checking = 2131230766;
        public static final int hms_confirm = 2131230767;
        public static final int hms_download_failure = 2131230768;
        public static final int hms_download_no_space = 2131230769;
        public static final int hms_download_retry = 2131230770;
        public static final int hms_downloading = 2131230771;
        public static final int hms_downloading_new = 2131230772;
        public static final int hms_install = 2131230773;
        public static final int hms_install_message = 2131230774;
        public static final int hms_retry = 2131230775;
        public static final int hms_update = 2131230776;
        public static final int hms_update_message = 2131230777;
        public static final int hms_update_message_new = 2131230778;
        public static final int hms_update_title = 2131230779;
        /**
         * hw_ok and the three hwpush_ entries continue after hms_bindfaildlg_title, taking
         * 2131230826 to 2131230829.
         */
        public static final int hw_ok = 2131230826;
        public static final int hwpush_ability_value = 2131230827;
        public static final int hwpush_service_missing_message = 2131230828;
        public static final int hwpush_service_missing_title = 2131230829;
        /**
         * These two take 2131230758 and 2131230759, the ids just before hms_abort at 2131230760.
         */
        public static final int search_menu_title = 2131230758;
        public static final int status_bar_notification_info_overflow = 2131230759;
    }
}
