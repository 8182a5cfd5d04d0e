package iq.alkafeel.albaqirlibrary;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int slide_in_right = 0x7f01002c;

    public static final int slide_out_right = 0x7f01002d;

    public static final int slide_right_out = 0x7f01002e;
  }

  public static final class color {
    private color() {}

    public static final int app_green = 0x7f05001d;

    public static final int app_main = 0x7f05001e;

    public static final int app_main_alpha = 0x7f05001f;

    public static final int bg_white = 0x7f050024;

    public static final int black = 0x7f050025;

    public static final int canciled = 0x7f05002f;

    public static final int drawer_bg_black = 0x7f05005f;

    public static final int ic_launcher_background = 0x7f050066;

    public static final int page_details_bg = 0x7f0502f7;

    public static final int purple_200 = 0x7f050300;

    public static final int purple_500 = 0x7f050301;

    public static final int purple_700 = 0x7f050302;

    public static final int search_marker = 0x7f050305;

    public static final int teal_200 = 0x7f050310;

    public static final int teal_700 = 0x7f050311;

    public static final int text_black = 0x7f050312;

    public static final int text_grey = 0x7f050313;

    public static final int text_grey_dark = 0x7f050314;

    public static final int text_l_grey = 0x7f050315;

    public static final int text_white = 0x7f050316;

    public static final int transparent = 0x7f050319;

    public static final int white = 0x7f05031a;
  }

  public static final class dimen {
    private dimen() {}

    public static final int font_large = 0x7f060093;

    public static final int font_medium = 0x7f060094;

    public static final int font_small = 0x7f060095;

    public static final int font_x_large = 0x7f060096;

    public static final int font_x_small = 0x7f060097;

    public static final int font_xx_large = 0x7f060098;

    public static final int font_xx_small = 0x7f060099;

    public static final int font_xxx_large = 0x7f06009a;

    public static final int font_xxx_small = 0x7f06009b;
  }

  public static final class drawable {
    private drawable() {}

    public static final int back_btn = 0x7f07007a;

    public static final int bin_icon = 0x7f07007b;

    public static final int book_icon = 0x7f07007c;

    public static final int check_btn = 0x7f070085;

    public static final int circle = 0x7f070086;

    public static final int circle_filed = 0x7f070087;

    public static final int detail_book_contents = 0x7f07008d;

    public static final int detail_title_banner = 0x7f07008e;

    public static final int drawer_icon = 0x7f07008f;

    public static final int fav_star = 0x7f070090;

    public static final int fav_star_fill = 0x7f070091;

    public static final int gear = 0x7f070092;

    public static final int goto_page_icon = 0x7f070093;

    public static final int ic_launcher_background = 0x7f07009e;

    public static final int ic_launcher_foreground = 0x7f07009f;

    public static final int increment_view = 0x7f0700a8;

    public static final int item_book = 0x7f0700aa;

    public static final int logo = 0x7f0700ab;

    public static final int main_bg = 0x7f0700b7;

    public static final int main_display_icon1 = 0x7f0700b8;

    public static final int main_display_icon2 = 0x7f0700b9;

    public static final int main_screen_bg_texture = 0x7f0700ba;

    public static final int main_upper_arabuisque = 0x7f0700bb;

    public static final int minus_btn = 0x7f0700c6;

    public static final int plus_btn = 0x7f0700fa;

    public static final int rect_cornered_grey = 0x7f0700fb;

    public static final int rect_cornered_main = 0x7f0700fc;

    public static final int rect_rounded_lowerside = 0x7f0700fd;

    public static final int rect_rounded_search = 0x7f0700fe;

    public static final int rect_rounded_sides = 0x7f0700ff;

    public static final int rect_rounded_strok_grey = 0x7f070100;

    public static final int rect_rounded_stroke = 0x7f070101;

    public static final int rect_rounded_stroked = 0x7f070102;

    public static final int rect_rounded_upside = 0x7f070103;

    public static final int search_icon = 0x7f070104;

    public static final int section_arrow = 0x7f070105;

    public static final int settings_bg = 0x7f070106;

    public static final int settings_fonsize_btn = 0x7f070107;

    public static final int settings_height_btn = 0x7f070108;

    public static final int splasher = 0x7f070109;

    public static final int text_edit_icon = 0x7f07010b;

    public static final int uncheck_btn = 0x7f07010e;
  }

  public static final class font {
    private font() {}

    public static final int adobearabic_bold = 0x7f080000;

    public static final int adobearabic_regular = 0x7f080001;

    public static final int amiri_quran = 0x7f080002;

    public static final int naskh_variants = 0x7f080003;
  }

  public static final class id {
    private id() {}

    public static final int about_back_btn = 0x7f09000e;

    public static final int about_main_content_txt = 0x7f09000f;

    public static final int alert_cancel_btn = 0x7f09004b;

    public static final int alert_goto_page_btn = 0x7f09004c;

    public static final int alert_goto_page_cancel_btn = 0x7f09004d;

    public static final int alert_ok_btn = 0x7f09004e;

    public static final int alert_yes_no_message_txt = 0x7f09004f;

    public static final int alert_yes_no_title_txt = 0x7f090050;

    public static final int all_search_progbar = 0x7f090054;

    public static final int app_mode_dark_layout = 0x7f09005a;

    public static final int book_container_layout = 0x7f09006a;

    public static final int book_search_back_btn = 0x7f09006b;

    public static final int book_search_big_search_icon = 0x7f09006c;

    public static final int book_search_results_counter_txt = 0x7f09006d;

    public static final int book_search_rv = 0x7f09006e;

    public static final int book_search_txt = 0x7f09006f;

    public static final int book_table_container = 0x7f090070;

    public static final int child_top_linear = 0x7f090085;

    public static final int content_page_title_txt = 0x7f090094;

    public static final int delete_all_btn = 0x7f0900a4;

    public static final int details_back_btn = 0x7f0900ac;

    public static final int details_content_btn = 0x7f0900ad;

    public static final int details_fav_btn = 0x7f0900ae;

    public static final int details_gear_btn = 0x7f0900af;

    public static final int details_goto_page_btn = 0x7f0900b0;

    public static final int details_search_btn = 0x7f0900b1;

    public static final int details_webview = 0x7f0900b2;

    public static final int drawer_bg = 0x7f0900c3;

    public static final int drawer_btn = 0x7f0900c4;

    public static final int drawer_call_btn = 0x7f0900c5;

    public static final int drawer_dark_look_radio_btn = 0x7f0900c6;

    public static final int drawer_fav_btn = 0x7f0900c7;

    public static final int drawer_frame = 0x7f0900c8;

    public static final int drawer_light_look_radio_btn = 0x7f0900c9;

    public static final int drawer_system_look_radio_btn = 0x7f0900ca;

    public static final int drawer_us_btn = 0x7f0900cb;

    public static final int fav_item_pagenumber_txt = 0x7f0900df;

    public static final int fav_item_section_name_txt = 0x7f0900e0;

    public static final int fav_page_title_txt = 0x7f0900e1;

    public static final int fav_table_delete_btn = 0x7f0900e2;

    public static final int fav_table_delete_btn2 = 0x7f0900e3;

    public static final int font_height_minus_btn = 0x7f0900f0;

    public static final int font_height_plus_btn = 0x7f0900f1;

    public static final int font_size_minus_btn = 0x7f0900f2;

    public static final int font_size_plus_btn = 0x7f0900f3;

    public static final int frameLayout = 0x7f0900f6;

    public static final int frameLayout2 = 0x7f0900f7;

    public static final int frameLayout3 = 0x7f0900f8;

    public static final int frameLayout4 = 0x7f0900f9;

    public static final int frameLayout5 = 0x7f0900fa;

    public static final int gotopage_txt = 0x7f090100;

    public static final int imageButton = 0x7f090114;

    public static final int imageButton4 = 0x7f090115;

    public static final int imageView = 0x7f090116;

    public static final int imageView10 = 0x7f090117;

    public static final int imageView11 = 0x7f090118;

    public static final int imageView2 = 0x7f090119;

    public static final int imageView3 = 0x7f09011a;

    public static final int imageView4 = 0x7f09011b;

    public static final int imageView5 = 0x7f09011c;

    public static final int imageView6 = 0x7f09011d;

    public static final int imageView7 = 0x7f09011e;

    public static final int imageView8 = 0x7f09011f;

    public static final int imageView9 = 0x7f090120;

    public static final int item_book1 = 0x7f090128;

    public static final int item_book2 = 0x7f090129;

    public static final int item_book3 = 0x7f09012a;

    public static final int item_parent_expand_arrow_img = 0x7f09012b;

    public static final int item_search_parent_title = 0x7f09012c;

    public static final int linearLayout = 0x7f090138;

    public static final int linearLayout2 = 0x7f090139;

    public static final int linearLayout3 = 0x7f09013a;

    public static final int listview_background_shape = 0x7f09013d;

    public static final int main_book_search_txt = 0x7f09013f;

    public static final int main_display_type = 0x7f090140;

    public static final int main_fragment_container = 0x7f090141;

    public static final int main_search_area_txt = 0x7f090142;

    public static final int main_search_back_btn = 0x7f090143;

    public static final int main_search_big_icon = 0x7f090144;

    public static final int main_search_btn = 0x7f090145;

    public static final int main_search_rv = 0x7f090146;

    public static final int main_search_txt = 0x7f090147;

    public static final int nestedScrollableHost = 0x7f09018a;

    public static final int page_title_txt = 0x7f0901ab;

    public static final int parent_to_linear = 0x7f0901b1;

    public static final int preparing_txt = 0x7f0901ba;

    public static final int progressBar = 0x7f0901bc;

    public static final int scrollView2 = 0x7f0901d3;

    public static final int scroller_linear = 0x7f0901d5;

    public static final int search_area_back_btn = 0x7f0901d6;

    public static final int search_area_check_btn = 0x7f0901d7;

    public static final int search_area_container = 0x7f0901d8;

    public static final int search_area_item_radio = 0x7f0901d9;

    public static final int search_area_item_title = 0x7f0901da;

    public static final int search_area_rv = 0x7f0901db;

    public static final int search_area_title_txt = 0x7f0901dc;

    public static final int search_area_uncheck_btn = 0x7f0901dd;

    public static final int search_books_number = 0x7f0901e0;

    public static final int search_child_item_title = 0x7f0901e2;

    public static final int search_item_book_name_txt = 0x7f0901e6;

    public static final int search_item_pagenumber_txt = 0x7f0901e7;

    public static final int search_progbar = 0x7f0901ea;

    public static final int search_progbar2 = 0x7f0901eb;

    public static final int section_name_txt = 0x7f0901ee;

    public static final int setting_default_btn = 0x7f0901f2;

    public static final int shelf_bookname = 0x7f0901f5;

    public static final int shelf_bookpages = 0x7f0901f6;

    public static final int table_back_btn = 0x7f09021c;

    public static final int table_page_indx_txt = 0x7f09021d;

    public static final int table_page_title_txt = 0x7f09021e;

    public static final int table_rv = 0x7f09021f;

    public static final int table_search_btn = 0x7f090220;

    public static final int table_search_text = 0x7f090221;

    public static final int textView4 = 0x7f090238;

    public static final int title_banner = 0x7f090245;

    public static final int upper_banner = 0x7f09025a;

    public static final int view = 0x7f09025e;

    public static final int view10 = 0x7f09025f;

    public static final int view2 = 0x7f090260;

    public static final int view7 = 0x7f090261;

    public static final int view8 = 0x7f090262;

    public static final int view9 = 0x7f090263;

    public static final int viewPager2 = 0x7f090264;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_details = 0x7f0c001c;

    public static final int activity_main = 0x7f0c001d;

    public static final int activity_main_search = 0x7f0c001e;

    public static final int activity_splasher = 0x7f0c001f;

    public static final int alert_goto_page = 0x7f0c0020;

    public static final int alert_settings = 0x7f0c0021;

    public static final int alert_yes_no = 0x7f0c0022;

    public static final int book_group = 0x7f0c0023;

    public static final int child_row = 0x7f0c0024;

    public static final int drawer_layout = 0x7f0c0035;

    public static final int fragment_about_f_r = 0x7f0c0036;

    public static final int fragment_content_table_f_r = 0x7f0c0037;

    public static final int fragment_main_search_area_f_r = 0x7f0c0038;

    public static final int fragment_page = 0x7f0c0039;

    public static final int fragment_search_in_book_f_r = 0x7f0c003a;

    public static final int item_fav_table = 0x7f0c003d;

    public static final int item_favourite2 = 0x7f0c003e;

    public static final int item_main_search = 0x7f0c003f;

    public static final int item_search = 0x7f0c0040;

    public static final int item_table = 0x7f0c0041;

    public static final int library_shelf1 = 0x7f0c0042;

    public static final int library_shelf2 = 0x7f0c0043;

    public static final int parent_row = 0x7f0c007d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_foreground = 0x7f0e0001;

    public static final int ic_launcher_round = 0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static final int about_app = 0x7f10001b;

    public static final int all_books = 0x7f10001c;

    public static final int app_name = 0x7f10001e;

    public static final int appearance = 0x7f100020;

    public static final int call_us = 0x7f10002e;

    public static final int cancil = 0x7f10002f;

    public static final int dark_appearance = 0x7f100034;

    public static final int default_settings = 0x7f100035;

    public static final int delete_all = 0x7f100036;

    public static final int detrmin_search_area = 0x7f100037;

    public static final int dimension = 0x7f100038;

    public static final int empty_page = 0x7f100039;

    public static final int error_occured = 0x7f10003c;

    public static final int favorites = 0x7f100040;

    public static final int light_appearance = 0x7f100044;

    public static final int number_of_books = 0x7f1000a9;

    public static final int okk = 0x7f1000aa;

    public static final int pages_number = 0x7f1000ab;

    public static final int preparing = 0x7f1000b1;

    public static final int results = 0x7f1000b2;

    public static final int search = 0x7f1000b3;

    public static final int search_all = 0x7f1000b4;

    public static final int search_area = 0x7f1000b5;

    public static final int search_for_abook = 0x7f1000b6;

    public static final int system_appearance = 0x7f1000be;

    public static final int the_app = 0x7f1000bf;

    public static final int want_do_delete = 0x7f1000c0;

    public static final int want_do_delete_all = 0x7f1000c1;

    public static final int white_as_original = 0x7f1000c2;

    public static final int who_us = 0x7f1000c3;

    public static final int who_us2 = 0x7f1000c4;

    public static final int write_page_number = 0x7f1000c5;

    public static final int write_search_word = 0x7f1000c6;
  }

  public static final class style {
    private style() {}

    public static final int Theme_AlbaqirLibrary = 0x7f11020b;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;
  }
}
