/*
 * Defines 418 named int constants whose values all share the upper half 0x7f0e and rise by exactly
 * one per field, from 0x7f0e0000 for the first to 0x7f0e01a1 for the last. No method computes
 * anything here. Other code reads a field by name, and because each field is static final with a
 * constant initializer, the Java compiler copies the number into the reading class. The fields
 * share no mutable state and need no call order; the class only groups these names under one type.
 */
package com.bravano.vvportal;

/**
 * Marked final and given only a private constructor, so it can be neither subclassed nor
 * instantiated from outside. Every value here is distinct, so any set of these fields can serve
 * together as case labels in one switch statement without a duplicate-label compile error.
 */
public final class R$mipmap {
    /**
     * The low 16 bits count the fields in order: this one is 0, the next 1, and so on. For any
     * field, the value minus 0x7f0e0000 equals the number of fields above it; bg_course_def, for
     * example, is 0x7f0e0005, with five fields before it.
     */
    public static final int answer_status_correct = 0x7f0e0000;
    public static final int answer_status_false = 0x7f0e0001;
    public static final int app_theme_pixel = 0x7f0e0002;
    public static final int arrow_personal_btn = 0x7f0e0003;
    public static final int bg_classroom_logo = 0x7f0e0004;
    public static final int bg_course_def = 0x7f0e0005;
    /**
     * A name that extends another by a suffix follows it directly with the next value:
     * bg_course_def_bs is 0x7f0e0006, one above bg_course_def at 0x7f0e0005, and
     * bg_def_microlib_logo (0x7f0e000b) is one above bg_def_microlib (0x7f0e000a). They are still
     * separate constants, so an equality test between them is always false.
     */
    public static final int bg_course_def_bs = 0x7f0e0006;
    public static final int bg_course_multimedia = 0x7f0e0007;
    public static final int bg_def_book = 0x7f0e0008;
    public static final int bg_def_columns = 0x7f0e0009;
    public static final int bg_def_microlib = 0x7f0e000a;
    public static final int bg_def_microlib_logo = 0x7f0e000b;
    public static final int bg_def_multimedia = 0x7f0e000c;
    public static final int bg_personal_pad = 0x7f0e000d;
    public static final int bg_personal_phone = 0x7f0e000e;
    public static final int bg_question_paper = 0x7f0e000f;
    public static final int bg_read_record_shadow = 0x7f0e0010;
    /**
     * The bg_welcome entries run from 0x7f0e0011 to 0x7f0e0013, positions 17 to 19 (0x11 = 16 +
     * 1), and bg_welcome_pad_land follows bg_welcome_pad directly, as the suffixed names above do.
     */
    public static final int bg_welcome_pad = 0x7f0e0011;
    public static final int bg_welcome_pad_land = 0x7f0e0012;
    public static final int bg_welcome_phone = 0x7f0e0013;
    /**
     * The three book_flag constants occupy 0x7f0e0014 to 0x7f0e0016, which are positions 20, 21
     * and 22, since 0x14 = 1 × 16 + 4 = 20.
     */
    public static final int book_flag_audio = 0x7f0e0014;
    public static final int book_flag_multimedia = 0x7f0e0015;
    public static final int book_flag_video = 0x7f0e0016;
    public static final int bookview_download = 0x7f0e0017;
    public static final int btn_book_detail_more_text = 0x7f0e0018;
    public static final int btn_book_package_switch_content = 0x7f0e0019;
    public static final int btn_book_package_switch_cover = 0x7f0e001a;
    /**
     * Each btn_book_set name ending in _2 sits one above its base: buy is 0x7f0e001b and buy_2 is
     * 0x7f0e001c, login is 0x1d and login_2 is 0x1e, and read is 0x22 and read_2 is 0x23. The menu
     * entry has two followers, with _2 at 0x20 placed before _dark at 0x21.
     */
    public static final int btn_book_set_buy = 0x7f0e001b;
    public static final int btn_book_set_buy_2 = 0x7f0e001c;
    public static final int btn_book_set_login = 0x7f0e001d;
    public static final int btn_book_set_login_2 = 0x7f0e001e;
    public static final int btn_book_set_menu = 0x7f0e001f;
    public static final int btn_book_set_menu_2 = 0x7f0e0020;
    public static final int btn_book_set_menu_dark = 0x7f0e0021;
    public static final int btn_book_set_read = 0x7f0e0022;
    public static final int btn_book_set_read_2 = 0x7f0e0023;
    /**
     * 0x7f0e0024 is position 36 (2 × 16 + 4), and the two course menu buttons that follow take
     * positions 37 and 38.
     */
    public static final int btn_course_exam_web_back_to_top = 0x7f0e0024;
    public static final int btn_course_menu_collaps = 0x7f0e0025;
    public static final int btn_course_menu_expand = 0x7f0e0026;
    public static final int btn_dict_report = 0x7f0e0027;
    public static final int btn_dict_report_select = 0x7f0e0028;
    public static final int btn_dict_return = 0x7f0e0029;
    /**
     * btn_dismiss_dialog and btn_dismiss_service_web take 0x2a and 0x2b, positions 42 and 43; the
     * hex digits a and b stand for 10 and 11, so 0x2a = 2 × 16 + 10.
     */
    public static final int btn_dismiss_dialog = 0x7f0e002a;
    public static final int btn_dismiss_service_web = 0x7f0e002b;
    public static final int btn_fav = 0x7f0e002c;
    public static final int btn_force_qq_login = 0x7f0e002d;
    public static final int btn_force_weixin_login = 0x7f0e002e;
    public static final int btn_login_qq = 0x7f0e002f;
    public static final int btn_login_vvp = 0x7f0e0030;
    public static final int btn_login_weixin = 0x7f0e0031;
    public static final int btn_microlib_cate = 0x7f0e0032;
    public static final int btn_multimedia_ctl_close = 0x7f0e0033;
    /**
     * btn_multimedia_ctl_pause is 0x7f0e0034 and btn_multimedia_ctl_play is 0x7f0e0035.
     * Referencing classes keep their own inlined copies, so code that got one value by adding 1 to
     * the other would keep that offset even if these values changed. Code that names each field
     * picks up new values when it is recompiled.
     */
    public static final int btn_multimedia_ctl_pause = 0x7f0e0034;
    public static final int btn_multimedia_ctl_play = 0x7f0e0035;
    public static final int btn_multimedia_list_download = 0x7f0e0036;
    public static final int btn_multimedia_list_lock = 0x7f0e0037;
    public static final int btn_multimedia_list_pause = 0x7f0e0038;
    public static final int btn_multimedia_next = 0x7f0e0039;
    public static final int btn_multimedia_pause = 0x7f0e003a;
    public static final int btn_multimedia_play = 0x7f0e003b;
    public static final int btn_multimedia_playlist = 0x7f0e003c;
    public static final int btn_multimedia_prev = 0x7f0e003d;
    /**
     * repeat_def and repeat_track are 0x7f0e003e and 0x7f0e003f, positions 62 and 63, since 0x3f =
     * 3 × 16 + 15 = 63.
     */
    public static final int btn_multimedia_repeat_def = 0x7f0e003e;
    public static final int btn_multimedia_repeat_track = 0x7f0e003f;
    public static final int btn_multimedia_video_download = 0x7f0e0040;
    public static final int btn_multimedia_video_download_stop = 0x7f0e0041;
    public static final int btn_multimedia_video_next = 0x7f0e0042;
    /**
     * The subtitle pair, _def at 0x7f0e0043 and _selected at 0x7f0e0044, uses the same
     * _def-then-_selected order as btn_news_up at 0x49 and 0x4a.
     */
    public static final int btn_multimedia_video_subtitle_def = 0x7f0e0043;
    public static final int btn_multimedia_video_subtitle_selected = 0x7f0e0044;
    public static final int btn_multimedia_video_zoom_in = 0x7f0e0045;
    public static final int btn_multimedia_video_zoom_out = 0x7f0e0046;
    public static final int btn_news_comment = 0x7f0e0047;
    public static final int btn_news_share = 0x7f0e0048;
    public static final int btn_news_up_def = 0x7f0e0049;
    public static final int btn_news_up_selected = 0x7f0e004a;
    public static final int btn_personal_return_2 = 0x7f0e004b;
    public static final int btn_personal_scan_2 = 0x7f0e004c;
    /**
     * btn_qr_activate_f and btn_qr_activate_s are 0x7f0e004d and 0x7f0e004e, positions 77 and 78
     * (4 × 16 + 13 = 77). The iv_qr_activate f and s fields further down carry their own values,
     * 0x7f0e015e and 0x7f0e015f.
     */
    public static final int btn_qr_activate_f = 0x7f0e004d;
    public static final int btn_qr_activate_s = 0x7f0e004e;
    public static final int btn_refresh_service_web = 0x7f0e004f;
    /**
     * btn_refresh_service_web2 (0x7f0e0050) follows btn_refresh_service_web (0x7f0e004f) with no
     * underscore before the digit, unlike the _2 names above. The position crosses from 79 to 80
     * here, 0x4f to 0x50.
     */
    public static final int btn_refresh_service_web2 = 0x7f0e0050;
    public static final int btn_return_cross = 0x7f0e0051;
    public static final int btn_return_cube_dark = 0x7f0e0052;
    public static final int btn_return_cube_light = 0x7f0e0053;
    public static final int btn_return_dark = 0x7f0e0054;
    public static final int btn_return_down = 0x7f0e0055;
    public static final int btn_return_light = 0x7f0e0056;
    public static final int btn_return_white = 0x7f0e0057;
    public static final int btn_return_white_core = 0x7f0e0058;
    public static final int btn_scan_album_def = 0x7f0e0059;
    /**
     * The dark and light variants sit in pairs one apart: btn_scan_dark 0x5a and btn_scan_light
     * 0x5b, btn_share_dark 0x60 and btn_share_light 0x61, and btn_title_msg_dark 0x64 and
     * btn_title_msg_light 0x65.
     */
    public static final int btn_scan_dark = 0x7f0e005a;
    public static final int btn_scan_light = 0x7f0e005b;
    public static final int btn_scan_scan_selected = 0x7f0e005c;
    public static final int btn_search_advance = 0x7f0e005d;
    public static final int btn_search_dark = 0x7f0e005e;
    public static final int btn_second_channel = 0x7f0e005f;
    public static final int btn_share_dark = 0x7f0e0060;
    public static final int btn_share_light = 0x7f0e0061;
    public static final int btn_share_wx_friend = 0x7f0e0062;
    public static final int btn_share_wx_life = 0x7f0e0063;
    /**
     * btn_title_msg_dark at 0x7f0e0064 is position 100, since 0x64 = 6 × 16 + 4.
     */
    public static final int btn_title_msg_dark = 0x7f0e0064;
    public static final int btn_title_msg_light = 0x7f0e0065;
    /**
     * Here disable (0x66) comes before enable (0x67), following the alphabetical listing rather
     * than any on/off order, so callers must pick each one by name.
     */
    public static final int btn_video_disable_subtitle = 0x7f0e0066;
    public static final int btn_video_enable_subtitle = 0x7f0e0067;
    public static final int btn_video_next = 0x7f0e0068;
    public static final int btn_video_pause = 0x7f0e0069;
    public static final int btn_video_play = 0x7f0e006a;
    public static final int btn_video_playlist = 0x7f0e006b;
    public static final int btn_video_playlist_download = 0x7f0e006c;
    public static final int btn_video_playlist_pause = 0x7f0e006d;
    public static final int btn_video_progress = 0x7f0e006e;
    public static final int btn_video_share = 0x7f0e006f;
    public static final int btn_video_zoom = 0x7f0e0070;
    /**
     * card_star_0 to card_star_3 run from 0x7f0e0071 to 0x7f0e0074, so each equals 0x7f0e0071 plus
     * its digit; card_star_2, for example, is 0x71 + 2 = 0x73. That relation holds only for these
     * values as written, and the fields remain separate constants.
     */
    public static final int card_star_0 = 0x7f0e0071;
    public static final int card_star_1 = 0x7f0e0072;
    public static final int card_star_2 = 0x7f0e0073;
    public static final int card_star_3 = 0x7f0e0074;
    /**
     * The dict group spans 0x7f0e0075 to 0x7f0e0080, twelve fields, and dict_fav_del at 0x75 is
     * position 117 (7 × 16 + 5).
     */
    public static final int dict_fav_del = 0x7f0e0075;
    public static final int dict_fav_order_alpha = 0x7f0e0076;
    public static final int dict_fav_order_date = 0x7f0e0077;
    public static final int dict_home_logo = 0x7f0e0078;
    public static final int dict_home_nav_bg_arc = 0x7f0e0079;
    public static final int dict_home_search_icon = 0x7f0e007a;
    /**
     * dict_ic_fav, dict_ic_fav_2 and dict_icon take 0x7b, 0x7c and 0x7d. The underscore names come
     * before dict_icon, matching character-code order, where underscore (0x5f) is below o (0x6f).
     */
    public static final int dict_ic_fav = 0x7f0e007b;
    public static final int dict_ic_fav_2 = 0x7f0e007c;
    public static final int dict_icon = 0x7f0e007d;
    public static final int dict_logo = 0x7f0e007e;
    public static final int dict_search_adv = 0x7f0e007f;
    public static final int dict_search_empty = 0x7f0e0080;
    public static final int et_search_left = 0x7f0e0081;
    public static final int gif_progress = 0x7f0e0082;
    public static final int home_exchange_icon = 0x7f0e0083;
    public static final int ic_alert = 0x7f0e0084;
    public static final int ic_alert_close = 0x7f0e0085;
    /**
     * The single and multi answer icons come in _def and _select pairs: multi at 0x86 and 0x87,
     * single at 0x88 and 0x89. The suffix here is _select, not _selected, and Java accepts only
     * the exact spelling.
     */
    public static final int ic_answer_multi_def = 0x7f0e0086;
    public static final int ic_answer_multi_select = 0x7f0e0087;
    public static final int ic_answer_single_def = 0x7f0e0088;
    public static final int ic_answer_single_select = 0x7f0e0089;
    public static final int ic_arrow_down = 0x7f0e008a;
    /**
     * The ic_baby group takes 27 consecutive values, 0x7f0e008b to 0x7f0e00a5, since 0xa5 − 0x8b =
     * 26 and both ends count.
     */
    public static final int ic_baby_ability = 0x7f0e008b;
    public static final int ic_baby_add_gr = 0x7f0e008c;
    public static final int ic_baby_baby = 0x7f0e008d;
    /**
     * Each ic_baby_bot name is followed by its _def form at the next value: bs at 0x8e and 0x8f,
     * dis at 0x90 and 0x91, per at 0x92 and 0x93, and rec at 0x94 and 0x95.
     */
    public static final int ic_baby_bot_bs = 0x7f0e008e;
    public static final int ic_baby_bot_bs_def = 0x7f0e008f;
    public static final int ic_baby_bot_dis = 0x7f0e0090;
    public static final int ic_baby_bot_dis_def = 0x7f0e0091;
    public static final int ic_baby_bot_per = 0x7f0e0092;
    public static final int ic_baby_bot_per_def = 0x7f0e0093;
    public static final int ic_baby_bot_rec = 0x7f0e0094;
    public static final int ic_baby_bot_rec_def = 0x7f0e0095;
    public static final int ic_baby_boy = 0x7f0e0096;
    /**
     * ic_baby_check (0x97) and ic_baby_check_def (0x98) list the plain name first, as
     * ic_baby_radio and ic_baby_radio_def (0xa1, 0xa2) do. ic_baby_state has no plain form, with
     * _def at 0xa3 before _selected at 0xa4.
     */
    public static final int ic_baby_check = 0x7f0e0097;
    public static final int ic_baby_check_def = 0x7f0e0098;
    public static final int ic_baby_err_close = 0x7f0e0099;
    public static final int ic_baby_girl = 0x7f0e009a;
    public static final int ic_baby_gr_del = 0x7f0e009b;
    public static final int ic_baby_gr_label = 0x7f0e009c;
    public static final int ic_baby_growth = 0x7f0e009d;
    public static final int ic_baby_head = 0x7f0e009e;
    public static final int ic_baby_height = 0x7f0e009f;
    public static final int ic_baby_prepare = 0x7f0e00a0;
    public static final int ic_baby_radio = 0x7f0e00a1;
    public static final int ic_baby_radio_def = 0x7f0e00a2;
    public static final int ic_baby_state_def = 0x7f0e00a3;
    public static final int ic_baby_state_selected = 0x7f0e00a4;
    public static final int ic_baby_weight = 0x7f0e00a5;
    public static final int ic_banner_slider_title = 0x7f0e00a6;
    /**
     * The zoom_in and zoom_out fields keep that order in each pair: book ad at 0xa7 and 0xa8,
     * multimedia video at 0x45 and 0x46, and ppt at 0x136 and 0x137.
     */
    public static final int ic_book_ad_zoom_in = 0x7f0e00a7;
    public static final int ic_book_ad_zoom_out = 0x7f0e00a8;
    public static final int ic_book_set_menu_personal = 0x7f0e00a9;
    public static final int ic_book_set_menu_primary = 0x7f0e00aa;
    /**
     * ic_bookshelf starts a run of six at 0x7f0e00ab, and ic_bookshelf_selected, the last of them,
     * is 0xb0 = 176.
     */
    public static final int ic_bookshelf = 0x7f0e00ab;
    public static final int ic_bookshelf_buy = 0x7f0e00ac;
    public static final int ic_bookshelf_download = 0x7f0e00ad;
    public static final int ic_bookshelf_downloading = 0x7f0e00ae;
    public static final int ic_bookshelf_member_free = 0x7f0e00af;
    public static final int ic_bookshelf_selected = 0x7f0e00b0;
    public static final int ic_bs_flag_buy = 0x7f0e00b1;
    public static final int ic_bs_flag_buy_meida = 0x7f0e00b2;
    public static final int ic_bs_flag_login = 0x7f0e00b3;
    public static final int ic_bs_head_def = 0x7f0e00b4;
    /**
     * ic_classroom_count at 0x7f0e00b5 is position 181 (11 × 16 + 5).
     */
    public static final int ic_classroom_count = 0x7f0e00b5;
    public static final int ic_classroom_reg_err = 0x7f0e00b6;
    /**
     * The ic_course_card fields run from 0xb7 through 0xc4, fourteen values, with the record trio
     * drop, start and stop at 0xbd, 0xbe and 0xbf.
     */
    public static final int ic_course_card_close = 0x7f0e00b7;
    public static final int ic_course_card_fav = 0x7f0e00b8;
    public static final int ic_course_card_fav_selected = 0x7f0e00b9;
    public static final int ic_course_card_finish = 0x7f0e00ba;
    public static final int ic_course_card_link = 0x7f0e00bb;
    public static final int ic_course_card_ori_play = 0x7f0e00bc;
    public static final int ic_course_card_record_drop = 0x7f0e00bd;
    public static final int ic_course_card_record_start = 0x7f0e00be;
    public static final int ic_course_card_record_stop = 0x7f0e00bf;
    public static final int ic_course_card_replay_pause = 0x7f0e00c0;
    public static final int ic_course_card_replay_play = 0x7f0e00c1;
    public static final int ic_course_card_turn_page = 0x7f0e00c2;
    public static final int ic_course_card_wx_friends = 0x7f0e00c3;
    public static final int ic_course_card_wx_group = 0x7f0e00c4;
    public static final int ic_course_item = 0x7f0e00c5;
    public static final int ic_course_lesson_def = 0x7f0e00c6;
    public static final int ic_course_load = 0x7f0e00c7;
    /**
     * ic_course_menu_audio is 0x7f0e00c8, position 200 (12 × 16 + 8), and its _selected form
     * follows at 0xc9.
     */
    public static final int ic_course_menu_audio = 0x7f0e00c8;
    public static final int ic_course_menu_audio_selected = 0x7f0e00c9;
    public static final int ic_course_menu_collapse = 0x7f0e00ca;
    public static final int ic_course_menu_expand = 0x7f0e00cb;
    /**
     * Each ic_course_menu_unit kind is followed by its _lock form one value higher: audio
     * 0xce/0xcf, pdf 0xd0/0xd1, ppt 0xd2/0xd3, test 0xd4/0xd5, and video 0xd6/0xd7.
     * ic_course_menu_lesson_test does the same at 0xcc/0xcd.
     */
    public static final int ic_course_menu_lesson_test = 0x7f0e00cc;
    public static final int ic_course_menu_lesson_test_lock = 0x7f0e00cd;
    public static final int ic_course_menu_unit_audio = 0x7f0e00ce;
    public static final int ic_course_menu_unit_audio_lock = 0x7f0e00cf;
    public static final int ic_course_menu_unit_pdf = 0x7f0e00d0;
    public static final int ic_course_menu_unit_pdf_lock = 0x7f0e00d1;
    public static final int ic_course_menu_unit_ppt = 0x7f0e00d2;
    public static final int ic_course_menu_unit_ppt_lock = 0x7f0e00d3;
    public static final int ic_course_menu_unit_test = 0x7f0e00d4;
    public static final int ic_course_menu_unit_test_lock = 0x7f0e00d5;
    public static final int ic_course_menu_unit_video = 0x7f0e00d6;
    public static final int ic_course_menu_unit_video_lock = 0x7f0e00d7;
    public static final int ic_course_menu_video = 0x7f0e00d8;
    public static final int ic_course_menu_video_selected = 0x7f0e00d9;
    /**
     * ic_course_select_fav2 (0xdb) sits between ic_course_select_fav (0xda) and
     * ic_course_select_fav_selected (0xdc), because the digit 2 (0x32) is below underscore (0x5f)
     * in character order. menu and menu2 at 0xe0 and 0xe1 follow the same pattern.
     */
    public static final int ic_course_select_fav = 0x7f0e00da;
    public static final int ic_course_select_fav2 = 0x7f0e00db;
    public static final int ic_course_select_fav_selected = 0x7f0e00dc;
    public static final int ic_course_select_hide = 0x7f0e00dd;
    public static final int ic_course_select_learn = 0x7f0e00de;
    public static final int ic_course_select_left = 0x7f0e00df;
    public static final int ic_course_select_menu = 0x7f0e00e0;
    public static final int ic_course_select_menu2 = 0x7f0e00e1;
    public static final int ic_course_select_opt = 0x7f0e00e2;
    public static final int ic_course_select_over = 0x7f0e00e3;
    public static final int ic_course_select_return = 0x7f0e00e4;
    public static final int ic_course_select_right = 0x7f0e00e5;
    public static final int ic_course_select_test = 0x7f0e00e6;
    public static final int ic_course_select_turn_page = 0x7f0e00e7;
    /**
     * ic_cry is 0x7f0e00e8, position 232 (14 × 16 + 8).
     */
    public static final int ic_cry = 0x7f0e00e8;
    public static final int ic_dict_menu = 0x7f0e00e9;
    public static final int ic_discover = 0x7f0e00ea;
    public static final int ic_discover_selected = 0x7f0e00eb;
    public static final int ic_evaluate_star = 0x7f0e00ec;
    public static final int ic_evaluate_star_def = 0x7f0e00ed;
    public static final int ic_fav_disable = 0x7f0e00ee;
    public static final int ic_fav_enable = 0x7f0e00ef;
    public static final int ic_flag_micro_lib = 0x7f0e00f0;
    /**
     * ic_launcher is 0x7f0e00f1, position 241 (15 × 16 + 1). Values past 0xff carry into a third
     * hex digit without changing the 0x7f0e prefix, as ic_micro_lib_shop_light at 0x7f0e0100
     * shows.
     */
    public static final int ic_launcher = 0x7f0e00f1;
    public static final int ic_login_alert = 0x7f0e00f2;
    public static final int ic_member_head_def = 0x7f0e00f3;
    public static final int ic_member_head_def_cam = 0x7f0e00f4;
    /**
     * The ic_micro_lib icons pair _dark with _light at consecutive values, from fav at 0xf5/0xf6
     * through shop at 0xff/0x100, so the shop pair straddles the step from 0xff to 0x100.
     */
    public static final int ic_micro_lib_fav_dark = 0x7f0e00f5;
    public static final int ic_micro_lib_fav_light = 0x7f0e00f6;
    public static final int ic_micro_lib_login_dark = 0x7f0e00f7;
    public static final int ic_micro_lib_login_light = 0x7f0e00f8;
    public static final int ic_micro_lib_nav_dark = 0x7f0e00f9;
    public static final int ic_micro_lib_nav_light = 0x7f0e00fa;
    public static final int ic_micro_lib_search = 0x7f0e00fb;
    public static final int ic_micro_lib_search_item_his = 0x7f0e00fc;
    public static final int ic_micro_lib_share_dark = 0x7f0e00fd;
    public static final int ic_micro_lib_share_light = 0x7f0e00fe;
    public static final int ic_micro_lib_shop_dark = 0x7f0e00ff;
    public static final int ic_micro_lib_shop_light = 0x7f0e0100;
    public static final int ic_microlib_cate_item = 0x7f0e0101;
    public static final int ic_no_msg = 0x7f0e0102;
    public static final int ic_notification = 0x7f0e0103;
    public static final int ic_org_def = 0x7f0e0104;
    public static final int ic_org_def_select = 0x7f0e0105;
    public static final int ic_part_buy = 0x7f0e0106;
    public static final int ic_part_pay = 0x7f0e0107;
    public static final int ic_part_pay_def = 0x7f0e0108;
    public static final int ic_part_pay_select = 0x7f0e0109;
    /**
     * ic_pay_alipay is 0x7f0e010a, position 266 (256 + 10). Each payment icon has an _n form one
     * higher: alipay at 0x10a/0x10b and wxpay at 0x110/0x111.
     */
    public static final int ic_pay_alipay = 0x7f0e010a;
    public static final int ic_pay_alipay_n = 0x7f0e010b;
    public static final int ic_pay_normal = 0x7f0e010c;
    public static final int ic_pay_selected = 0x7f0e010d;
    public static final int ic_pay_toast_fail = 0x7f0e010e;
    public static final int ic_pay_toast_success = 0x7f0e010f;
    public static final int ic_pay_wxpay = 0x7f0e0110;
    public static final int ic_pay_wxpay_n = 0x7f0e0111;
    /**
     * The ic_personal group runs from 0x112 (274) to 0x12a (298), 25 fields. Its two base-and-_2
     * pairs are ic_personal_next with ic_personal_next_2 and ic_personal_recharge with
     * ic_personal_recharge_2.
     */
    public static final int ic_personal = 0x7f0e0112;
    public static final int ic_personal_activate = 0x7f0e0113;
    public static final int ic_personal_arrow = 0x7f0e0114;
    public static final int ic_personal_baby = 0x7f0e0115;
    public static final int ic_personal_baby_info = 0x7f0e0116;
    public static final int ic_personal_baby_stage = 0x7f0e0117;
    public static final int ic_personal_classroom = 0x7f0e0118;
    public static final int ic_personal_favorite = 0x7f0e0119;
    public static final int ic_personal_feedback = 0x7f0e011a;
    public static final int ic_personal_message = 0x7f0e011b;
    public static final int ic_personal_next = 0x7f0e011c;
    public static final int ic_personal_next_2 = 0x7f0e011d;
    public static final int ic_personal_promo = 0x7f0e011e;
    public static final int ic_personal_purchase = 0x7f0e011f;
    public static final int ic_personal_recharge = 0x7f0e0120;
    public static final int ic_personal_recharge_2 = 0x7f0e0121;
    public static final int ic_personal_selected = 0x7f0e0122;
    public static final int ic_personal_service = 0x7f0e0123;
    public static final int ic_personal_setting = 0x7f0e0124;
    public static final int ic_personal_study = 0x7f0e0125;
    public static final int ic_personal_study_point = 0x7f0e0126;
    public static final int ic_personal_training = 0x7f0e0127;
    public static final int ic_personal_user_logo = 0x7f0e0128;
    public static final int ic_personal_vip = 0x7f0e0129;
    public static final int ic_personal_vip_card_bg = 0x7f0e012a;
    public static final int ic_point_incre = 0x7f0e012b;
    /**
     * ic_ppt_action_btn is 0x7f0e012c, position 300 (256 + 2 × 16 + 12), and the twelve ic_ppt
     * fields end at 0x137.
     */
    public static final int ic_ppt_action_btn = 0x7f0e012c;
    public static final int ic_ppt_audio = 0x7f0e012d;
    public static final int ic_ppt_cup = 0x7f0e012e;
    public static final int ic_ppt_flower = 0x7f0e012f;
    public static final int ic_ppt_menu = 0x7f0e0130;
    /**
     * ic_ppt_pause (0x131) and ic_ppt_play (0x133) are two apart because ic_ppt_pb lies between
     * them at 0x132, so a pause value plus one is not always the matching play value.
     */
    public static final int ic_ppt_pause = 0x7f0e0131;
    public static final int ic_ppt_pb = 0x7f0e0132;
    public static final int ic_ppt_play = 0x7f0e0133;
    public static final int ic_ppt_return = 0x7f0e0134;
    public static final int ic_ppt_video = 0x7f0e0135;
    public static final int ic_ppt_zoom_in = 0x7f0e0136;
    public static final int ic_ppt_zoom_out = 0x7f0e0137;
    public static final int ic_promo_checkout = 0x7f0e0138;
    public static final int ic_promo_help = 0x7f0e0139;
    public static final int ic_promo_qr_invalid = 0x7f0e013a;
    /**
     * ic_psersonal_vip_bg and its _def form (0x13b, 0x13c) come after the ic_promo entries rather
     * than beside ic_personal_vip_card_bg at 0x12a, so a search on the ic_personal prefix does not
     * find them.
     */
    public static final int ic_psersonal_vip_bg = 0x7f0e013b;
    public static final int ic_psersonal_vip_bg_def = 0x7f0e013c;
    /**
     * ic_ptr_normal is 0x7f0e013d, position 317 (256 + 3 × 16 + 13).
     */
    public static final int ic_ptr_normal = 0x7f0e013d;
    public static final int ic_qr_activate_mail = 0x7f0e013e;
    public static final int ic_qr_activate_tel = 0x7f0e013f;
    /**
     * ic_question_check_checked (0x140) comes before ic_question_check_uncheck (0x141), and
     * ic_recommend comes before ic_recommend_selected (0x142, 0x143).
     */
    public static final int ic_question_check_checked = 0x7f0e0140;
    public static final int ic_question_check_uncheck = 0x7f0e0141;
    public static final int ic_recommend = 0x7f0e0142;
    public static final int ic_recommend_selected = 0x7f0e0143;
    public static final int ic_register_success = 0x7f0e0144;
    public static final int ic_sb_thumb_pad = 0x7f0e0145;
    public static final int ic_search_delete = 0x7f0e0146;
    public static final int ic_search_fire = 0x7f0e0147;
    public static final int ic_seekbar_service_bgm = 0x7f0e0148;
    public static final int ic_share_copy_link = 0x7f0e0149;
    public static final int ic_share_weixin_friend = 0x7f0e014a;
    public static final int ic_share_weixin_group = 0x7f0e014b;
    public static final int ic_smile = 0x7f0e014c;
    /**
     * ic_special spans 0x14d to 0x156, ten fields. order_asc at 0x154 comes before order_desc at
     * 0x155, and the article and media entries again pair _dark with _light.
     */
    public static final int ic_special_article_dark = 0x7f0e014d;
    public static final int ic_special_article_light = 0x7f0e014e;
    public static final int ic_special_drop = 0x7f0e014f;
    public static final int ic_special_gps = 0x7f0e0150;
    public static final int ic_special_item_lock = 0x7f0e0151;
    public static final int ic_special_media_dark = 0x7f0e0152;
    public static final int ic_special_media_light = 0x7f0e0153;
    public static final int ic_special_order_asc = 0x7f0e0154;
    public static final int ic_special_order_desc = 0x7f0e0155;
    public static final int ic_special_play_light = 0x7f0e0156;
    public static final int ic_user_privacy = 0x7f0e0157;
    public static final int ic_user_privacy_selected = 0x7f0e0158;
    public static final int ic_vip_goods = 0x7f0e0159;
    public static final int ic_web_scroll_tips = 0x7f0e015a;
    /**
     * ios_thumb and ios_thumb_disable are 0x15b and 0x15c, positions 347 and 348.
     */
    public static final int ios_thumb = 0x7f0e015b;
    public static final int ios_thumb_disable = 0x7f0e015c;
    public static final int iv_btn_question_paper_ime = 0x7f0e015d;
    /**
     * iv_qr_activate_f, _s and _wip take 0x15e, 0x15f and 0x160. They are separate from
     * btn_qr_activate_f and _s at 0x4d and 0x4e, so comparing an iv value with the btn value of
     * the same suffix is always unequal.
     */
    public static final int iv_qr_activate_f = 0x7f0e015e;
    public static final int iv_qr_activate_s = 0x7f0e015f;
    public static final int iv_qr_activate_wip = 0x7f0e0160;
    public static final int iv_red_dot = 0x7f0e0161;
    /**
     * qrcode_default_grid_scan_line is 0x7f0e0162, position 354 (256 + 6 × 16 + 2).
     */
    public static final int qrcode_default_grid_scan_line = 0x7f0e0162;
    public static final int qrcode_default_scan_line = 0x7f0e0163;
    /**
     * radio_def (0x164) and radio_select (0x165) use the _select suffix rather than _selected, as
     * star_def and star_select (0x16c, 0x16d) do.
     */
    public static final int radio_def = 0x7f0e0164;
    public static final int radio_select = 0x7f0e0165;
    public static final int rec_baby_head = 0x7f0e0166;
    public static final int search_history_icon = 0x7f0e0167;
    public static final int service_bgm_play = 0x7f0e0168;
    public static final int service_bgm_stop = 0x7f0e0169;
    public static final int shadow_recorder = 0x7f0e016a;
    public static final int shadow_white = 0x7f0e016b;
    public static final int star_def = 0x7f0e016c;
    public static final int star_select = 0x7f0e016d;
    /**
     * The viewer group starts at 0x7f0e016e, position 366, and runs to viewer_seek_bar_icon at
     * 0x1a0, 51 fields in all.
     */
    public static final int viewer_bg_blank_page = 0x7f0e016e;
    public static final int viewer_bg_blank_thumbnail_page = 0x7f0e016f;
    public static final int viewer_btn_book_music_playing = 0x7f0e0170;
    public static final int viewer_btn_bottom_control_bar_close = 0x7f0e0171;
    public static final int viewer_btn_bottom_control_bar_open = 0x7f0e0172;
    public static final int viewer_btn_footer_menu = 0x7f0e0173;
    public static final int viewer_btn_footer_menu_selected = 0x7f0e0174;
    public static final int viewer_btn_fullscreen_close = 0x7f0e0175;
    /**
     * viewer_btn_link_music_pause (0x176) comes before viewer_btn_link_music_play (0x177), and
     * viewer_btn_video_pause and viewer_btn_video_play sit at 0x17e and 0x17f in the same order.
     */
    public static final int viewer_btn_link_music_pause = 0x7f0e0176;
    public static final int viewer_btn_link_music_play = 0x7f0e0177;
    public static final int viewer_btn_menu_close = 0x7f0e0178;
    public static final int viewer_btn_search_title_bar = 0x7f0e0179;
    public static final int viewer_btn_title_bar_buy = 0x7f0e017a;
    public static final int viewer_btn_title_bar_login = 0x7f0e017b;
    public static final int viewer_btn_title_bar_return = 0x7f0e017c;
    public static final int viewer_btn_video_center_play = 0x7f0e017d;
    public static final int viewer_btn_video_pause = 0x7f0e017e;
    public static final int viewer_btn_video_play = 0x7f0e017f;
    public static final int viewer_btn_video_zoom_in = 0x7f0e0180;
    /**
     * viewer_epub_btn_bookmark (0x181) and its _selected form (0x182) come before the font setting
     * pair (0x183, 0x184). In the font setting, night mode and system mode pairs, _off always
     * takes the lower value.
     */
    public static final int viewer_epub_btn_bookmark = 0x7f0e0181;
    public static final int viewer_epub_btn_bookmark_selected = 0x7f0e0182;
    public static final int viewer_epub_btn_font_setting_off = 0x7f0e0183;
    public static final int viewer_epub_btn_font_setting_on = 0x7f0e0184;
    public static final int viewer_epub_btn_night_mode_footer_bar_off = 0x7f0e0185;
    public static final int viewer_epub_btn_night_mode_footer_bar_on = 0x7f0e0186;
    /**
     * The three line-space settings each pair a base with a _selected form one above it: compact
     * 0x187/0x188, loose 0x189/0x18a, and moderate 0x18b/0x18c. The order is alphabetical, not
     * from compact to loose.
     */
    public static final int viewer_epubx_btn_setting_font_line_space_compact = 0x7f0e0187;
    public static final int viewer_epubx_btn_setting_font_line_space_compact_selected = 0x7f0e0188;
    public static final int viewer_epubx_btn_setting_font_line_space_loose = 0x7f0e0189;
    public static final int viewer_epubx_btn_setting_font_line_space_loose_selected = 0x7f0e018a;
    public static final int viewer_epubx_btn_setting_font_line_space_moderate = 0x7f0e018b;
    public static final int viewer_epubx_btn_setting_font_line_space_moderate_selected = 0x7f0e018c;
    public static final int viewer_epubx_btn_system_mode_footer_bar_off = 0x7f0e018d;
    public static final int viewer_epubx_btn_system_mode_footer_bar_on = 0x7f0e018e;
    public static final int viewer_epubx_font_selected = 0x7f0e018f;
    public static final int viewer_epubx_font_sys = 0x7f0e0190;
    public static final int viewer_epubx_ic_bright_left = 0x7f0e0191;
    public static final int viewer_epubx_ic_bright_right = 0x7f0e0192;
    public static final int viewer_ic_bookmark = 0x7f0e0193;
    /**
     * The twelve viewer_link_ic fields form a 3 by 4 grid, with value = 0x7f0e0194 + 4 × (letter
     * index, a = 0) + (digit − 1). For c3 that gives 0x194 + 8 + 2 = 0x19e, which matches the
     * field.
     */
    public static final int viewer_link_ic_a1 = 0x7f0e0194;
    public static final int viewer_link_ic_a2 = 0x7f0e0195;
    public static final int viewer_link_ic_a3 = 0x7f0e0196;
    public static final int viewer_link_ic_a4 = 0x7f0e0197;
    public static final int viewer_link_ic_b1 = 0x7f0e0198;
    public static final int viewer_link_ic_b2 = 0x7f0e0199;
    public static final int viewer_link_ic_b3 = 0x7f0e019a;
    public static final int viewer_link_ic_b4 = 0x7f0e019b;
    public static final int viewer_link_ic_c1 = 0x7f0e019c;
    public static final int viewer_link_ic_c2 = 0x7f0e019d;
    public static final int viewer_link_ic_c3 = 0x7f0e019e;
    public static final int viewer_link_ic_c4 = 0x7f0e019f;
    /**
     * viewer_seek_bar_icon at 0x7f0e01a0 is position 416 (256 + 10 × 16).
     */
    public static final int viewer_seek_bar_icon = 0x7f0e01a0;
    /**
     * This is the last and highest value, 0x7f0e01a1 at position 417, so the class holds 418
     * fields in all.
     */
    public static final int vip_icon_def = 0x7f0e01a1;

    /**
     * This empty private constructor is the only one, so code outside the class cannot create an
     * instance; since every field is static, an instance would have nothing to hold.
     */
    private R$mipmap() {
    }
}
