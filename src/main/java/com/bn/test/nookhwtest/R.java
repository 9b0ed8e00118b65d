package com.bn.test.nookhwtest;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int accelerometer = 0x7f020000;
		public static final int als = 0x7f020001;
		public static final int audio = 0x7f020002;
		public static final int automated = 0x7f020003;
		public static final int brightness = 0x7f020004;
		public static final int buttons = 0x7f020005;
		public static final int cross = 0x7f020006;
		public static final int disp1 = 0x7f020007;
		public static final int disp2 = 0x7f020008;
		public static final int disp3 = 0x7f020009;
		public static final int disp4 = 0x7f02000a;
		public static final int disp_line = 0x7f02000b;
		public static final int display = 0x7f02000c;
		public static final int display_colors = 0x7f02000d;
		public static final int icon = 0x7f02000e;
		public static final int net_pic = 0x7f02000f;
		public static final int ok = 0x7f020010;
		public static final int proximity = 0x7f020011;
		public static final int sdcard = 0x7f020012;
		public static final int stub = 0x7f020013;
		public static final int three_g = 0x7f020014;
		public static final int touchscreen = 0x7f020015;
		public static final int usb_charging = 0x7f020016;
		public static final int wifi = 0x7f020017;
	}

	public static final class id {
		public static final int battUsbCharge = 0x7f060035;
		public static final int btnBackToMain = 0x7f060025;
		public static final int btnClearLog = 0x7f060030;
		public static final int btnExit = 0x7f06002a;
		public static final int btnPass = 0x7f060014;
		public static final int btnSaveResults = 0x7f060031;
		public static final int btnStartTest = 0x7f060028;
		public static final int btnViewLog = 0x7f060029;
		public static final int btn_abortall = 0x7f06002e;
		public static final int btn_restart_test = 0x7f06002c;
		public static final int btn_skip_failed = 0x7f06002d;
		public static final int check = 0x7f060024;
		public static final int drawing_layer = 0x7f060033;
		public static final int image = 0x7f060022;
		public static final int imgDisplayColors = 0x7f060021;
		public static final int imgDownFail = 0x7f060019;
		public static final int imgInternal = 0x7f060009;
		public static final int imgInternalFail = 0x7f06000a;
		public static final int imgIsDown = 0x7f060018;
		public static final int imgIsNook = 0x7f06001b;
		public static final int imgIsUp = 0x7f060015;
		public static final int imgNookFail = 0x7f06001c;
		public static final int imgRam = 0x7f060007;
		public static final int imgRamFail = 0x7f060008;
		public static final int imgRead = 0x7f06000f;
		public static final int imgReadFail = 0x7f060010;
		public static final int imgRightDown = 0x7f06001e;
		public static final int imgRightDownFail = 0x7f06001f;
		public static final int imgTokens = 0x7f060005;
		public static final int imgTokensFail = 0x7f060006;
		public static final int imgUpFail = 0x7f060016;
		public static final int imgWrite = 0x7f06000c;
		public static final int imgWriteFail = 0x7f06000d;
		public static final int linear_layout = 0x7f060020;
		public static final int lvTestsListView = 0x7f060027;
		public static final int main = 0x7f060000;
		public static final int main2 = 0x7f06002f;
		public static final int mainLayout = 0x7f060011;
		public static final int panel = 0x7f060012;
		public static final int seek = 0x7f060013;
		public static final int test_control_layout = 0x7f06002b;
		public static final int title_layer = 0x7f060032;
		public static final int txtAppInfo = 0x7f060026;
		public static final int txtBattStatus = 0x7f060036;
		public static final int txtCounter = 0x7f060037;
		public static final int txtInstruction = 0x7f060003;
		public static final int txtLog = 0x7f060002;
		public static final int txtNook = 0x7f06001a;
		public static final int txtRightDown = 0x7f06001d;
		public static final int txtTestInfo = 0x7f060034;
		public static final int txtTestName = 0x7f060023;
		public static final int txtTitle = 0x7f060001;
		public static final int txtVolumeDown = 0x7f060017;
		public static final int txtVolumeUp = 0x7f060004;
		public static final int txt_automated_file_size = 0x7f06000b;
		public static final int txt_automated_read_file_size = 0x7f06000e;
	}

	public static final class layout {
		public static final int accelerometer_test = 0x7f030000;
		public static final int als_test = 0x7f030001;
		public static final int audio_test = 0x7f030002;
		public static final int automated_test = 0x7f030003;
		public static final int brightness_test = 0x7f030004;
		public static final int buttons_test = 0x7f030005;
		public static final int display_test = 0x7f030006;
		public static final int listitem = 0x7f030007;
		public static final int logviewer = 0x7f030008;
		public static final int main = 0x7f030009;
		public static final int proximity_test = 0x7f03000a;
		public static final int sd_card_test = 0x7f03000b;
		public static final int testcontrol = 0x7f03000c;
		public static final int testreuslts = 0x7f03000d;
		public static final int three_g_test = 0x7f03000e;
		public static final int touch_screen_test = 0x7f03000f;
		public static final int usb_charging_test = 0x7f030010;
		public static final int wifi_test = 0x7f030011;
	}

	public static final class raw {
		public static final int test = 0x7f040000;
	}

	public static final class string {
		public static final int accelerometer_landscape = 0x7f05000c;
		public static final int accelerometer_left_landscape = 0x7f05000e;
		public static final int accelerometer_portrait_now = 0x7f05000d;
		public static final int accelerometer_right_landscape = 0x7f05000f;
		public static final int accelerometer_title = 0x7f05000b;
		public static final int app_name = 0x7f050000;
		public static final int audio_failed = 0x7f050013;
		public static final int audio_headphones = 0x7f050012;
		public static final int audio_restart = 0x7f050014;
		public static final int audio_speakers = 0x7f050011;
		public static final int audio_title = 0x7f050010;
		public static final int automated_Ram = 0x7f050006;
		public static final int automated_external_memory = 0x7f050005;
		public static final int automated_file_size = 0x7f050009;
		public static final int automated_internal_memory = 0x7f050004;
		public static final int automated_read_file = 0x7f050008;
		public static final int automated_read_file_size = 0x7f05000a;
		public static final int automated_title = 0x7f050002;
		public static final int automated_tokens = 0x7f050003;
		public static final int automated_write_file = 0x7f050007;
		public static final int brightness_level = 0x7f050047;
		public static final int brightness_title = 0x7f050046;
		public static final int buttons_down = 0x7f05001e;
		public static final int buttons_down_clicked = 0x7f05001b;
		public static final int buttons_instruction = 0x7f050024;
		public static final int buttons_left_down = 0x7f050021;
		public static final int buttons_left_down_clicked = 0x7f050019;
		public static final int buttons_left_up = 0x7f05001f;
		public static final int buttons_left_up_clicked = 0x7f050017;
		public static final int buttons_nook = 0x7f050023;
		public static final int buttons_nook_clicked = 0x7f05001c;
		public static final int buttons_right_down = 0x7f050022;
		public static final int buttons_right_down_clicked = 0x7f05001a;
		public static final int buttons_right_up = 0x7f050020;
		public static final int buttons_right_up_clicked = 0x7f050018;
		public static final int buttons_title = 0x7f050015;
		public static final int buttons_up = 0x7f05001d;
		public static final int buttons_up_clicked = 0x7f050016;
		public static final int display_instruction = 0x7f050026;
		public static final int display_instruction_gossamer = 0x7f050027;
		public static final int display_title = 0x7f050025;
		public static final int log_highlighted = 0x7f050049;
		public static final int log_simple = 0x7f05004a;
		public static final int log_view_title = 0x7f050048;
		public static final int main_title = 0x7f050001;
		public static final int proximity_title = 0x7f05004b;
		public static final int result_title = 0x7f05004c;
		public static final int result_unable = 0x7f05004d;
		public static final int sd_can_write = 0x7f05002f;
		public static final int sd_fail = 0x7f05002c;
		public static final int sd_insert = 0x7f05002a;
		public static final int sd_remove = 0x7f050029;
		public static final int sd_result = 0x7f05002b;
		public static final int sd_success = 0x7f05002e;
		public static final int sd_title = 0x7f050028;
		public static final int sd_unmounted = 0x7f05002d;
		public static final int touch_screen_complete = 0x7f050030;
		public static final int touch_screen_failed = 0x7f050031;
		public static final int usb_charging_conn = 0x7f050037;
		public static final int usb_charging_dis = 0x7f05003a;
		public static final int usb_charging_insert = 0x7f05003b;
		public static final int usb_charging_remove = 0x7f050039;
		public static final int usb_conn = 0x7f050035;
		public static final int usb_disconn = 0x7f050036;
		public static final int usb_insert = 0x7f050033;
		public static final int usb_remove = 0x7f050038;
		public static final int usb_retry = 0x7f050034;
		public static final int usb_test_info = 0x7f050032;
		public static final int wifi_connected_to = 0x7f05003e;
		public static final int wifi_connecting_to = 0x7f050045;
		public static final int wifi_disconnect = 0x7f050044;
		public static final int wifi_fail = 0x7f05003f;
		public static final int wifi_try_conn = 0x7f05003d;
		public static final int wifi_trying_to_turn_off = 0x7f050041;
		public static final int wifi_trying_to_turn_on = 0x7f050043;
		public static final int wifi_turn_off = 0x7f050040;
		public static final int wifi_turn_scanning = 0x7f050042;
		public static final int wifi_tytle = 0x7f05003c;
	}
}
