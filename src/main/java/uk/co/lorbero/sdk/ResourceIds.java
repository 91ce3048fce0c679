/*
 * Holds 217 named int ids as public static fields, with no methods and no instance state. Between
 * them the values cover every number from 0x7f060000 through 0x7f0600d8 exactly once, so no two
 * names share a value. The fields are not final, so they are not compile-time constants: any code
 * can reassign one, and none of them can serve as a switch case label. Declaration order matches
 * value order only within some runs, so look up neighbouring values by number rather than by
 * position.
 */
package uk.co.lorbero.sdk;

public final class ResourceIds {

    /**
     * The first 60 fields run in name order with consecutive values, so each one equals 0x7f060000
     * plus its position in the run: app_name, the fourteenth field, is 0x7f060000 + 13 =
     * 0x7f06000d.
     */
    public static int about_copyright = 0x7f060000;
    public static int about_copyright_name = 0x7f060001;
    public static int about_developer = 0x7f060002;
    public static int about_developer_name = 0x7f060003;
    public static int after_test_history = 0x7f060004;
    public static int after_test_share = 0x7f060005;
    public static int after_test_share_body_format = 0x7f060006;
    public static int after_test_share_subject = 0x7f060007;
    public static int after_test_share_title = 0x7f060008;
    public static int after_test_speed_up_tips = 0x7f060009;
    public static int after_test_start_again = 0x7f06000a;
    public static int after_test_upgrade = 0x7f06000b;
    public static int after_test_upgrade_activated = 0x7f06000c;
    public static int app_name = 0x7f06000d;
    public static int cancel = 0x7f06000e;
    public static int content_description_logo = 0x7f06000f;
    public static int download_speed = 0x7f060010;
    public static int history_clear = 0x7f060011;
    public static int history_connection = 0x7f060012;
    public static int history_date = 0x7f060013;
    public static int history_download = 0x7f060014;
    public static int history_upload = 0x7f060015;
    public static int megabits_per_second = 0x7f060016;
    public static int menu_about = 0x7f060017;
    public static int menu_history = 0x7f060018;
    public static int menu_rate_app = 0x7f060019;
    public static int menu_speed_up_tips = 0x7f06001a;
    public static int menu_start_test = 0x7f06001b;
    public static int menu_upgrade = 0x7f06001c;
    public static int menu_website = 0x7f06001d;
    public static int ms = 0x7f06001e;
    public static int no = 0x7f06001f;
    public static int ok = 0x7f060020;
    public static int ping_time = 0x7f060021;
    public static int ping_timeout = 0x7f060022;
    public static int progress = 0x7f060023;
    public static int rate_message = 0x7f060024;
    public static int rate_title = 0x7f060025;
    public static int remind_me_later = 0x7f060026;
    public static int selection_upgrade_message = 0x7f060027;
    public static int server = 0x7f060028;
    public static int speed_megabits = 0x7f060029;
    public static int speed_test_download_completed = 0x7f06002a;
    public static int speed_test_downloading = 0x7f06002b;
    public static int speed_test_network_unavailable = 0x7f06002c;
    public static int speed_test_ping_completed = 0x7f06002d;
    public static int speed_test_pinging = 0x7f06002e;
    public static int speed_test_server_list = 0x7f06002f;
    public static int speed_test_start = 0x7f060030;
    public static int speed_test_upload_completed = 0x7f060031;
    public static int speed_test_uploading = 0x7f060032;
    public static int upgrade_button_buy = 0x7f060033;
    public static int upgrade_failure = 0x7f060034;
    public static int upgrade_message = 0x7f060035;
    public static int upgrade_please_wait_message = 0x7f060036;
    public static int upgrade_please_wait_title = 0x7f060037;
    public static int upgrade_success = 0x7f060038;
    public static int upgrade_title = 0x7f060039;
    public static int upload_speed = 0x7f06003a;
    public static int yes = 0x7f06003b;

    /**
     * These five take 0x7f06003c to 0x7f060040, straight after yes, but are declared out of value
     * order: dialogMsgAppUpdateFound holds the lowest value though it is declared fourth, and
     * dialogNeutralButton (0x7f06003e) sits between negative and positive.
     */
    public static int dialogNegativeButton = 0x7f06003d;
    public static int dialogPositiveButton = 0x7f06003f;
    public static int dialogNeutralButton = 0x7f06003e;
    public static int dialogMsgAppUpdateFound = 0x7f06003c;
    public static int dialogTitleAppUpdateFound = 0x7f060040;
    /**
     * From apps_to_clean at 0x7f060041 to you_have_x_free_cleans_left at 0x7f060075, the 53 fields
     * again follow name order with consecutive values; low_memory_alert, 25th in the run, is
     * 0x7f060041 + 24 = 0x7f060059.
     */
    public static int apps_to_clean = 0x7f060041;
    public static int available_memory = 0x7f060042;
    public static int available_storage = 0x7f060043;
    public static int buy_now = 0x7f060044;
    public static int can_your_android_run_faster = 0x7f060045;
    public static int clean = 0x7f060046;
    public static int clean_and_fix = 0x7f060047;
    public static int clean_your_storage = 0x7f060048;
    public static int cleaner_description = 0x7f060049;
    public static int cleaner_memory_scan_results = 0x7f06004a;
    public static int cleaner_purchase_description = 0x7f06004b;
    public static int cleaner_storage_scan_results = 0x7f06004c;
    public static int cleaner_unavailable = 0x7f06004d;
    public static int device_has_been_optimized = 0x7f06004e;
    public static int disable_cleaner_notifications = 0x7f06004f;
    public static int do_not_show_alert_again = 0x7f060050;
    public static int feature_pc_speed_up = 0x7f060051;
    public static int feature_server_selection_no_ads = 0x7f060052;
    public static int following_issues_can_be_optimised = 0x7f060053;
    public static int get_protected = 0x7f060054;
    public static int get_protected_by_vpn = 0x7f060055;
    public static int junk_alert = 0x7f060056;
    public static int junk_alert_details = 0x7f060057;
    public static int junk_files = 0x7f060058;
    public static int low_memory_alert = 0x7f060059;
    public static int low_memory_alert_details = 0x7f06005a;
    public static int memory = 0x7f06005b;
    public static int menu_settings = 0x7f06005c;
    public static int no_free_cleans_left = 0x7f06005d;
    public static int optimising_the_device = 0x7f06005e;
    public static int pc_speed_up_activation_code = 0x7f06005f;
    public static int pc_speed_up_description = 0x7f060060;
    public static int pc_speed_up_download = 0x7f060061;
    public static int pc_speed_up_licence = 0x7f060062;
    public static int performance_scan_in_progress = 0x7f060063;
    public static int preference_cleaner_notifications = 0x7f060064;
    public static int scan_and_clean_device = 0x7f060065;
    public static int special_offer = 0x7f060066;
    public static int speed_up_device = 0x7f060067;
    public static int standard_cache = 0x7f060068;
    public static int start_test = 0x7f060069;
    public static int stop_notifying = 0x7f06006a;
    public static int stop_test = 0x7f06006b;
    public static int storage = 0x7f06006c;
    public static int system_cache = 0x7f06006d;
    public static int total_junk = 0x7f06006e;
    public static int upgrade = 0x7f06006f;
    public static int upgrade_cleaner = 0x7f060070;
    public static int upgrade_to_clean = 0x7f060071;
    public static int what_is_pc_speed_up = 0x7f060072;
    public static int wifi_protector_description = 0x7f060073;
    public static int you_connected_to_unsecured_wifi = 0x7f060074;
    public static int you_have_x_free_cleans_left = 0x7f060075;

    /**
     * These four continue at 0x7f060076 to 0x7f060079; the next value, 0x7f06007a, goes to
     * enter_code, declared further down.
     */
    public static int cleaner = 0x7f060076;
    public static int cleaner_notifications_desc = 0x7f060077;
    public static int connection_speed = 0x7f060078;
    public static int connection_speed_notifications_desc = 0x7f060079;

    /**
     * iap_issue starts at 0x7f06007b because enter_code takes 0x7f06007a; from here to
     * preference_use_geolocation_title the values are consecutive up to 0x7f060083.
     */
    public static int iap_issue = 0x7f06007b;
    public static int iap_issue_code_request_email_msg = 0x7f06007c;
    public static int iap_issue_code_request_email_topic = 0x7f06007d;
    public static int iap_issue_desc = 0x7f06007e;
    public static int menu_test = 0x7f06007f;
    public static int no_previous_results = 0x7f060080;
    public static int notifications = 0x7f060081;
    public static int preference_use_geolocation_summary = 0x7f060082;
    public static int preference_use_geolocation_title = 0x7f060083;
    /**
     * enter_code fills the 0x7f06007a gap above, and request_activation_code continues at
     * 0x7f060084, just after the geolocation title.
     */
    public static int enter_code = 0x7f06007a;
    public static int request_activation_code = 0x7f060084;
    public static int software_licences = 0x7f060085;
    /**
     * type_in_activation_code resumes at 0x7f060088 because 0x7f060086 and 0x7f060087 go to test
     * and try_again, declared further down.
     */
    public static int type_in_activation_code = 0x7f060088;
    public static int unsuccessful_upgrade_activation_by_backend_code = 0x7f060089;
    public static int watch_video_and_clean = 0x7f06008a;
    public static int watch_video_to_clean = 0x7f06008b;


    /**
     * This group holds 0x7f06008e to 0x7f060092, declared with the lowest first and the other four
     * in descending order, 0x7f060092 down to 0x7f06008f.
     */
    public static int after_test_share_body_format_mobiroo = 0x7f06008e;
    public static int menu_results_action_map = 0x7f060092;
    public static int menu_results_action_list = 0x7f060091;
    public static int menu_map_results =  0x7f060090;
    public static int after_test_show_map_results = 0x7f06008f;

    /**
     * These two take 0x7f06008c and 0x7f06008d, between watch_video_to_clean (0x7f06008b) and
     * after_test_share_body_format_mobiroo (0x7f06008e).
     */
    public static int action__show_all_results = 0x7f06008c;
    public static int action__show_own_results = 0x7f06008d;

    /**
     * test and try_again take 0x7f060086 and 0x7f060087, the gap between software_licences and
     * type_in_activation_code.
     */
    public static int test =  0x7f060086;
    public static int try_again = 0x7f060087;

    /**
     * The next four pairs are again in value order, running without a break from 0x7f060093 to
     * 0x7f06009a.
     */
    public static int send_feedback = 0x7f060093;
    public static int thank_you_appreciate_this = 0x7f060094;

    public static int admob_banner_ad_unit_id = 0x7f060095;
    public static int admob_interstitial_ad_unit_id = 0x7f060096;

    public static int after_test_fragment_analytics_view_name = 0x7f060097;
    public static int after_test_scan_wifi = 0x7f060098;

    public static int become_a_beta_tester = 0x7f060099;
    public static int bytes = 0x7f06009a;

    /**
     * The remaining 62 fields take every value from 0x7f06009b to 0x7f0600d8 once, declared in
     * mixed order; clean_results_fragment_analytics_view_name holds the lowest of them,
     * 0x7f06009b, though it is declared well below here.
     */
    public static int cleaner_notifications_enabled = 0x7f06009d;
    public static int edge = 0x7f0600a3;
    public static int gprs = 0x7f0600ab;
    public static int hello_blank_fragment = 0x7f0600ac;
    /**
     * hspa is declared before hsdpa yet has the higher value, 0x7f0600af against 0x7f0600ae;
     * likewise hsupa comes before hspap with 0x7f0600b1 against 0x7f0600b0.
     */
    public static int hspa = 0x7f0600af;
    public static int hsdpa = 0x7f0600ae;
    public static int hsupa = 0x7f0600b1;
    public static int hspap = 0x7f0600b0;
    public static int lte = 0x7f0600b8;
    public static int map = 0x7f0600b9;
    public static int mb_s = 0x7f0600ba;
    public static int mobile = 0x7f0600bb;
    /**
     * network_type_2g (0x7f0600bd) is declared before network_change_notifications_enabled
     * (0x7f0600bc), so declaration order here is the reverse of value order.
     */
    public static int network_type_2g = 0x7f0600bd;
    public static int network_change_notifications_enabled = 0x7f0600bc;
    public static int no_thank_you = 0x7f0600be;
    public static int optional_comment = 0x7f0600bf;
    public static int package_name_default = 0x7f0600c0;
    public static int package_name_mobiroo = 0x7f0600c1;
    /**
     * The six values 0x7f0600b2 to 0x7f0600b7 are scattered over the next lines, filling the gap
     * between hsupa (0x7f0600b1) and lte (0x7f0600b8).
     */
    public static int is_geolocation_enabled_preference =0x7f0600b2;
    public static int join = 0x7f0600b3;
    public static int promotion_code = 0x7f0600c5;
    public static int low_memory_notification_text = 0x7f0600b6;
    public static int low_memory_notification_title = 0x7f0600b7;
    public static int low_battery_notification_text =  0x7f0600b4;
    public static int low_battery_notification_title =  0x7f0600b5;
    public static int send = 0x7f0600c6;
    public static int send_opinion_about_speedchecker = 0x7f0600c7;
    public static int server_unknown_location = 0x7f0600c8;
    public static int software_licences_details = 0x7f0600c9;
    /**
     * speedchecker_support_mail takes 0x7f0600cb; the 0x7f0600ca before it belongs to
     * speed_test_fragment_analytics_view_name, declared further down.
     */
    public static int speedchecker_support_mail = 0x7f0600cb;
    public static int test_was = 0x7f0600d0;
    public static int try_again_if_connection_back = 0x7f0600d1;
    public static int  turn_on_internet_and_click = 0x7f0600d2;
    public static int umts = 0x7f0600d3;
    /**
     * From here the fields fill gaps left above: how_to_become_beta_tester takes 0x7f0600ad,
     * between hello_blank_fragment (0x7f0600ac) and hsdpa (0x7f0600ae).
     */
    public static int how_to_become_beta_tester = 0x7f0600ad;
    public static int enter_promotion_code = 0x7f0600a4;
    public static int cleaner_scan_fragment_view_name = 0x7f0600a0;
    public static int clean_results_fragment_analytics_view_name = 0x7f06009b;
    public static int cleaner_introduction_fragment_analytics_view_name = 0x7f06009c;
    public static int speed_test_fragment_analytics_view_name = 0x7f0600ca;
    public static int cleaner_purchase_offer_fragment_analytics_view_name = 0x7f06009e;
    public static int cleaner_purchased_fragment_analytics_view_name = 0x7f06009f;
    public static int upgrade_purchased_analytics_view_name = 0x7f0600d4;
    public static int full_clean_results_fragment_analytics_view_name = 0x7f0600a8;
    public static int full_app_purchased_fragment_analytics_view_name = 0x7f0600a7;
    public static int upgrade_to_clean_fragment_analytics_view_name = 0x7f0600d5;
    public static int feedback = 0x7f0600a5;
    public static int go_online = 0x7f0600a9;
    public static int googlePlay = 0x7f0600aa;
    /**
     * The four test_urls fields are declared server_list, title, downgrade, ok but valued
     * 0x7f0600ce, 0x7f0600cf, 0x7f0600cc, 0x7f0600cd, filling the gap between
     * speedchecker_support_mail and test_was.
     */
    public static int test_urls_server_list = 0x7f0600ce;
    public static int test_urls_title = 0x7f0600cf;
    public static int test_urls_downgrade = 0x7f0600cc;
    public static int test_urls_ok = 0x7f0600cd;
    public static int free_cleans_left_view_name = 0x7f0600a6;
    public static int cleaner_white_list_fragment_view_name = 0x7f0600a1;
    public static int dialogTitleCleanerDetailedPref = 0x7f0600a2;
    public static int preference_date_of_last_cleaning = 0x7f0600c2;
    public static int preference_no_of_free_storage_clean_left = 0x7f0600c3;
    public static int preference_no_of_viewed_cleaner_offer_notifications = 0x7f0600c4;
    /**
     * use_defaults, wifi and you_have close the sequence at 0x7f0600d6 to 0x7f0600d8, the three
     * highest values in the class.
     */
    public static int use_defaults = 0x7f0600d6;
    public static int wifi = 0x7f0600d7;
    public static int you_have = 0x7f0600d8;
}
