package jp.co.quaderia.tenpovisor;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int hourSlotLabels=0x7f050002;
        public static final int hourSlotValues=0x7f050003;
        public static final int salesGraphTimeUnitLabels=0x7f050000;
        public static final int salesGraphTimeUnitValues=0x7f050001;
    }
    public static final class attr {
        public static final int description=0x7f010000;
        public static final int exPreferenceStyle=0x7f010001;
    }
    public static final class color {
        public static final int actionbar_background=0x7f060045;
        public static final int actionbar_text=0x7f060046;
        public static final int amber100=0x7f060038;
        public static final int amber200=0x7f060039;
        public static final int amber300=0x7f06003a;
        public static final int amber400=0x7f06003b;
        public static final int amber50=0x7f060037;
        public static final int amber500=0x7f06003c;
        public static final int amber600=0x7f06003d;
        public static final int amber700=0x7f06003e;
        public static final int amber800=0x7f06003f;
        public static final int amber900=0x7f060040;
        public static final int amberA100=0x7f060041;
        public static final int amberA200=0x7f060042;
        public static final int amberA400=0x7f060043;
        public static final int amberA700=0x7f060044;
        public static final int background_holo_dark=0x7f06004c;
        public static final int black=0x7f060002;
        public static final int bright_foreground_holo_light=0x7f06004e;
        public static final int dim_foreground_disabled_holo_light=0x7f06004d;
        public static final int ex_tertiary_text_holo_light=0x7f06004f;
        public static final int grey100=0x7f060004;
        public static final int grey200=0x7f060005;
        public static final int grey300=0x7f060006;
        public static final int grey400=0x7f060007;
        public static final int grey50=0x7f060003;
        public static final int grey500=0x7f060008;
        public static final int grey600=0x7f060009;
        public static final int grey700=0x7f06000a;
        public static final int grey800=0x7f06000b;
        public static final int grey900=0x7f06000c;
        public static final int lightgreen100=0x7f06001c;
        public static final int lightgreen200=0x7f06001d;
        public static final int lightgreen300=0x7f06001e;
        public static final int lightgreen400=0x7f06001f;
        public static final int lightgreen50=0x7f06001b;
        public static final int lightgreen500=0x7f060020;
        public static final int lightgreen600=0x7f060021;
        public static final int lightgreen700=0x7f060022;
        public static final int lightgreen800=0x7f060023;
        public static final int lightgreen900=0x7f060024;
        public static final int lightgreenA100=0x7f060025;
        public static final int lightgreenA200=0x7f060026;
        public static final int lightgreenA400=0x7f060027;
        public static final int lightgreenA700=0x7f060028;
        public static final int list_navigation_background=0x7f060047;
        public static final int list_navigation_item_selected=0x7f060048;
        public static final int list_navigation_text=0x7f060049;
        public static final int login_heading=0x7f06004a;
        public static final int pink100=0x7f06002a;
        public static final int pink200=0x7f06002b;
        public static final int pink300=0x7f06002c;
        public static final int pink400=0x7f06002d;
        public static final int pink50=0x7f060029;
        public static final int pink500=0x7f06002e;
        public static final int pink600=0x7f06002f;
        public static final int pink700=0x7f060030;
        public static final int pink800=0x7f060031;
        public static final int pink900=0x7f060032;
        public static final int pinkA100=0x7f060033;
        public static final int pinkA200=0x7f060034;
        public static final int pinkA400=0x7f060035;
        public static final int pinkA700=0x7f060036;
        public static final int teal100=0x7f06000e;
        public static final int teal200=0x7f06000f;
        public static final int teal300=0x7f060010;
        public static final int teal400=0x7f060011;
        public static final int teal50=0x7f06000d;
        public static final int teal500=0x7f060012;
        public static final int teal600=0x7f060013;
        public static final int teal700=0x7f060014;
        public static final int teal800=0x7f060015;
        public static final int teal900=0x7f060016;
        public static final int tealA100=0x7f060017;
        public static final int tealA200=0x7f060018;
        public static final int tealA400=0x7f060019;
        public static final int tealA700=0x7f06001a;
        public static final int text_link=0x7f06004b;
        public static final int transparent=0x7f060000;
        public static final int white=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int default_com_margin1=0x7f070006;
        public static final int default_com_margin2=0x7f070007;
        public static final int default_com_margin3=0x7f070008;
        public static final int default_com_margin4=0x7f070009;
        public static final int listPreferredItemHeightSmall=0x7f07000a;
        public static final int login_disp_width=0x7f07000b;
        public static final int login_support_item_text_top=0x7f07000d;
        public static final int login_support_item_title_top=0x7f07000c;
        public static final int navigation_drawer_width=0x7f070002;
        public static final int preference_icon_minWidth=0x7f07000e;
        public static final int preference_widget_width=0x7f07000f;
        public static final int textsize_com_large=0x7f070005;
        public static final int textsize_com_medium=0x7f070004;
        public static final int textsize_com_small=0x7f070003;
    }
    public static final class drawable {
        public static final int ab_background_textured_generated=0x7f020000;
        public static final int ab_bottom_solid_generated=0x7f020001;
        public static final int ab_solid_generated=0x7f020002;
        public static final int ab_stacked_solid_generated=0x7f020003;
        public static final int ab_texture_tile_generated=0x7f020004;
        public static final int ab_transparent_generated=0x7f020005;
        public static final int btn_cab_done_default_generated=0x7f020006;
        public static final int btn_cab_done_focused_generated=0x7f020007;
        public static final int btn_cab_done_generated=0x7f020008;
        public static final int btn_cab_done_pressed_generated=0x7f020009;
        public static final int cab_background_bottom_generated=0x7f02000a;
        public static final int cab_background_top_generated=0x7f02000b;
        public static final int drawer_shadow=0x7f02000c;
        public static final int ic_action_search=0x7f02000d;
        public static final int ic_drawer=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int list_focused_generated=0x7f020010;
        public static final int list_navigation_item=0x7f020011;
        public static final int list_pressed_generated=0x7f020012;
        public static final int menu_dropdown_panel_generated=0x7f020013;
        public static final int progress_bg_generated=0x7f020014;
        public static final int progress_horizontal_generated=0x7f020015;
        public static final int progress_primary_generated=0x7f020016;
        public static final int progress_secondary_generated=0x7f020017;
        public static final int selectable_background_generated=0x7f020018;
        public static final int spinner_ab_default_generated=0x7f020019;
        public static final int spinner_ab_disabled_generated=0x7f02001a;
        public static final int spinner_ab_focused_generated=0x7f02001b;
        public static final int spinner_ab_pressed_generated=0x7f02001c;
        public static final int spinner_background_ab_generated=0x7f02001d;
        public static final int tab_indicator_ab_generated=0x7f02001e;
        public static final int tab_selected_focused_generated=0x7f02001f;
        public static final int tab_selected_generated=0x7f020020;
        public static final int tab_selected_pressed_generated=0x7f020021;
        public static final int tab_unselected_focused_generated=0x7f020022;
        public static final int tab_unselected_generated=0x7f020023;
        public static final int tab_unselected_pressed_generated=0x7f020024;
    }
    public static final class id {
        public static final int body=0x7f0a000e;
        public static final int container=0x7f0a0000;
        public static final int description=0x7f0a0006;
        public static final int drawer_layout=0x7f0a0001;
        public static final int header=0x7f0a000d;
        public static final int left_drawer=0x7f0a0002;
        public static final int left_drawer_container=0x7f0a0003;
        public static final int login=0x7f0a000a;
        public static final int right_drawer=0x7f0a0004;
        public static final int right_drawer_container=0x7f0a0005;
        public static final int section_label=0x7f0a0007;
        public static final int tenpoVisorWebBtn=0x7f0a000b;
        public static final int user_id=0x7f0a0008;
        public static final int user_password=0x7f0a0009;
        public static final int webManualBtn=0x7f0a000c;
    }
    public static final class layout {
        public static final int activity_default=0x7f030000;
        public static final int activity_home=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int custom_preference=0x7f030003;
        public static final int ex_preference=0x7f030004;
        public static final int fragment_home_navigation_drawer=0x7f030005;
        public static final int fragment_input_stock=0x7f030006;
        public static final int fragment_login=0x7f030007;
        public static final int fragment_navigation_drawer=0x7f030008;
        public static final int fragment_setting_main=0x7f030009;
        public static final int fragment_stock_list=0x7f03000a;
        public static final int fragment_stock_list_search_drawer=0x7f03000b;
        public static final int list_navigation_item=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f080003;
        public static final int barcode_reader_not_found=0x7f08000d;
        public static final int company_url_name=0x7f080000;
        public static final int input_stock_title=0x7f080005;
        public static final int login_title=0x7f080004;
        public static final int market_notfound=0x7f08000e;
        public static final int mst_mngr_title=0x7f080007;
        public static final int pref_header_general=0x7f08000b;
        public static final int pref_header_info=0x7f08000c;
        public static final int setting_title=0x7f080008;
        public static final int stock_list_title=0x7f080006;
        public static final int tvsetting_nippo_disp_title=0x7f08000a;
        public static final int tvsetting_title=0x7f080009;
        public static final int user_id=0x7f080001;
        public static final int user_password=0x7f080002;
    }
    public static final class style {
        public static final int ActionBarTabStyle_Generated=0x7f09000c;
        public static final int ActionBar_Solid_Generated=0x7f090008;
        public static final int ActionBar_Transparent_Generated=0x7f090009;
        public static final int ActionButton_CloseMode_Generated=0x7f09000f;
        public static final int AppBaseTheme=0x7f090006;
        public static final int AppTheme=0x7f090000;
        public static final int DropDownListView_Generated=0x7f09000b;
        public static final int DropDownNav_Generated=0x7f09000d;
        public static final int PopupMenu_Generated=0x7f09000a;
        public static final int ProgressBar_Generated=0x7f09000e;
        public static final int Theme_Generated=0x7f090007;
        public static final int Theme_Generated_Widget=0x7f090010;
        public static final int actionBar=0x7f090001;
        public static final int actionbar_titleTextStyle=0x7f090002;
        public static final int exPreferenceStyleConcrete=0x7f090005;
        public static final int spinnerDropDownItemStyle=0x7f090004;
        public static final int spinnerItemStyle=0x7f090003;
    }
    public static final class styleable {
        public static final int[] ExPreference={
            0x7f010000
        };
        public static final int ExPreference_description=0;
    }
    public static final class xml {
        public static final int pref_login_setting_header=0x7f040000;
        public static final int pref_webview_setting_header=0x7f040001;
        public static final int pref_webview_setting_nippo_header=0x7f040002;
    }
}
