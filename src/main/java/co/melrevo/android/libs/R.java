package co.melrevo.android.libs;

public final class R {
	public static final class anim {
		public static final int slide_in_from_bottom = 2130968582;
		public static final int slide_in_from_top = 2130968583;
		public static final int slide_out_to_bottom = 2130968584;
		public static final int slide_out_to_top = 2130968585;
	}
	public static final class array {
		public static final int photo_way_array = 2131427328;
	}
	public static final class color {
		public static final int contents_text = 2131296340;
		public static final int possible_result_points = 2131296342;
		public static final int result_view = 2131296346;
		public static final int viewfinder_mask = 2131296350;
		public static final int result_minor_text = 2131296343;
		public static final int white = 2131296299;
		public static final int tab_text_gray = 2131296279;
		public static final int main_green = 2131296271;
		public static final int main_purple = 2131296274;
		public static final int red = 2131296302;
		public static final int gold = 2131296303;
		public static final int timeline_clickable_text_highlighted_background = 2131296290;
		public static final int dim_foreground_light_inverse_disabled = 2131296322;
		public static final int transparent = 2131296348;
		public static final int blue = 2131296306;
		public static final int frame_button_text_select = 2131296327;
		public static final int ff40ab54 = 2131296339;
		public static final int fff1f2f3 = 2131296338;
		public static final int listitem_green = 2131296335;
		public static final int status_text = 2131296347;
		public static final int lemonyellow = 2131296310;
		public static final int half_transparent = 2131296315;
		public static final int listitem_white = 2131296332;
		public static final int window_background = 2131296276;
		public static final int text_light = 2131296294;
		public static final int pink = 2131296308;
		public static final int face_bg = 2131296325;
		public static final int main_gray = 2131296272;
		public static final int actionbar_item_background_normal = 2131296283;
		public static final int list_item_background_normal = 2131296281;
		public static final int primarybar_split_color = 2131296278;
		public static final int tab_strip_background = 2131296287;
		public static final int lightest_gray = 2131296296;
		public static final int green = 2131296305;
		public static final int tab_strip_text_unselected = 2131296286;
		public static final int listitem_gray = 2131296334;
		public static final int grayslate = 2131296312;
		public static final int orange = 2131296309;
		public static final int bright_foreground_light = 2131296316;
		public static final int primarybar_background = 2131296277;
		public static final int bright_foreground_light_inverse = 2131296317;
		public static final int dim_foreground_light_inverse = 2131296321;
		public static final int listitem_blue = 2131296333;
		public static final int text_dark = 2131296293;
		public static final int tab_strip_text_selected = 2131296285;
		public static final int listitem_greenyellow = 2131296336;
		public static final int weight_bar_buttondown = 2131296328;
		public static final int viewfinder_laser = 2131296349;
		public static final int list_item_background_pressed = 2131296282;
		public static final int lightblue = 2131296313;
		public static final int bright_foreground_light_disabled = 2131296318;
		public static final int weight_bar_buttonup = 2131296329;
		public static final int main_black = 2131296273;
		public static final int graywhite = 2131296311;
		public static final int yellow = 2131296304;
		public static final int head_text = 2131296323;
		public static final int frame_button_text_nor = 2131296326;
		public static final int full_transparent = 2131296314;
		public static final int white40 = 2131296298;
		public static final int dim_foreground_light_disabled = 2131296320;
		public static final int bg_touch = 2131296297;
		public static final int listitem_transparent = 2131296330;
		public static final int light_gray = 2131296295;
		public static final int encode_view = 2131296341;
		public static final int purple = 2131296307;
		public static final int main_link_text_color = 2131296289;
		public static final int gray = 2131296301;
		public static final int listitem_black = 2131296331;
		public static final int result_text = 2131296345;
		public static final int actionbar_background = 2131296275;
		public static final int black = 2131296300;
		public static final int list_divider_color = 2131296280;
		public static final int split_line_grey_color_d9d9d9 = 2131296288;
		public static final int dim_foreground_light = 2131296319;
		public static final int ui_dialog_list_text = 2131296292;
		public static final int ui_dialog_divider = 2131296291;
		public static final int actionbar_item_background_pressed = 2131296284;
		public static final int author_text = 2131296324;
		public static final int listitem_yellow = 2131296337;
		public static final int result_points = 2131296344;
	}
	public static final class dimen {
		public static final int text_size_16 = 2131099653;
		public static final int indicator_internal_padding = 2131099650;
		public static final int indicator_right_padding = 2131099648;
		public static final int indicator_corner_radius = 2131099649;
		public static final int header_footer_top_bottom_padding = 2131099652;
		public static final int header_footer_left_right_padding = 2131099651;
	}
	public static final class drawable {
		public static final int indicator_bg_bottom = 2130837654;
		public static final int ic_pullrefresh = 2130837643;
		public static final int progress_medium_holo = 2130837732;
		public static final int image_loading = 2130837649;
		public static final int spinner_48_outer_holo = 2130837801;
		public static final int list_item_background = 2130837675;
		public static final int loadingpage_light = 2130837684;
		public static final int default_ptr_flip = 2130837583;
		public static final int spinner_48_inner_holo = 2130837800;
		public static final int loadingpage_bg = 2130837683;
		public static final int indicator_arrow = 2130837653;
		public static final int animdraw = 2130837516;
		public static final int indicator_bg_top = 2130837655;
		public static final int default_ptr_rotate = 2130837584;
		public static final int ic_launcher = 2130837642;
		public static final int pagefailed_bg = 2130837714;
		public static final int page_icon_network = 2130837713;
		public static final int page_icon_empty = 2130837712;
	}
	public static final class id {
		public static final int pull_to_refresh_sub_text = 2131165672;
		public static final int title = 2131165675;
		public static final int scrollview = 2131165186;
		public static final int pull_to_refresh_text = 2131165671;
		public static final int gridview = 2131165184;
		public static final int fl_inner = 2131165669;
		public static final int pull_to_refresh_image = 2131165670;
		public static final int pull_to_refresh_progress = 2131165192;
		public static final int webview = 2131165185;
		public static final int img_error_layout = 2131165555;
		public static final int progressbar = 2131165677;
		public static final int animProgress = 2131165556;
		public static final int pageerrLayout = 2131165554;
		public static final int text = 2131165678;
		public static final int tv_error_layout = 2131165557;
	}
	public static final class layout {
		public static final int pull_to_refresh_header_horizontal = 2130903139;
		public static final int v2_list_cell_footer = 2130903146;
		public static final int test_item = 2130903143;
		public static final int pull_to_refresh_header_vertical = 2130903140;
		public static final int common_view_error_layout = 2130903068;
	}
	public static final class string {
		public static final int pull_to_refresh_from_bottom_pull_label = 2131230723;
		public static final int loading_no_more = 2131230741;
		public static final int pull_to_refresh_from_bottom_release_label = 2131230724;
		public static final int error_view_loading = 2131230744;
		public static final int error_view_load_error_click_to_refresh = 2131230745;
		public static final int error_view_no_data = 2131230743;
		public static final int error_view_empty_text = 2131230747;
		public static final int select_photo_way = 2131230750;
		public static final int new_msg_title = 2131230751;
		public static final int app_name = 2131230739;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230725;
		public static final int loading = 2131230740;
		public static final int error_view_click_to_refresh = 2131230742;
		public static final int error_view_network_error_click_to_refresh = 2131230746;
		public static final int image_error = 2131230749;
		public static final int tip_network_error = 2131230748;
	}
	public static final class style {
		public static final int SystemTheme = 2131361797;
		public static final int Widget = 2131361795;
		public static final int Widget_ProgressBar = 2131361796;
	}
}
