package com.ralravex.modmaker;

public final class R {

    private R() {
    }

    public static final class color {
        public static int bottom_nav_color = 2131034145;
        public static int canvas_background = 2131034156;
        public static int grid_line = 2131034218;
        public static int ic_launcher_background = 2131034221;
        public static int md_error = 2131034818;
        public static int md_on_error = 2131034819;
        public static int md_on_primary = 2131034820;
        public static int md_on_primary_container = 2131034821;
        public static int md_on_secondary = 2131034822;
        public static int md_on_secondary_container = 2131034823;
        public static int md_on_tertiary = 2131034824;
        public static int md_on_tertiary_container = 2131034825;
        public static int md_primary = 2131034826;
        public static int md_primary_container = 2131034827;
        public static int md_secondary = 2131034828;
        public static int md_secondary_container = 2131034829;
        public static int md_tertiary = 2131034830;
        public static int md_tertiary_container = 2131034831;
        public static int neon_coral = 2131034887;
        public static int neon_cyan = 2131034888;
        public static int neon_green = 2131034889;
        public static int neon_orange = 2131034890;
        public static int neon_purple = 2131034891;
        public static int neon_yellow = 2131034892;
        public static int pe_background = 2131034895;
        public static int pe_on_background = 2131034896;
        public static int pe_on_surface = 2131034897;
        public static int pe_surface = 2131034898;
        public static int pe_surface_variant = 2131034899;
        public static int pixel_highlight = 2131034900;
        public static int premium_gold = 2131034901;
        public static int toolbar_active = 2131034922;
        public static int toolbar_inactive = 2131034923;

        private color() {
        }
    }

    public static final class dimen {
        public static int canvas_min_height = 2131099730;
        public static int canvas_padding = 2131099731;
        public static int color_swatch_margin = 2131099736;
        public static int color_swatch_size = 2131099737;
        public static int current_color_size = 2131099745;
        public static int item_card_margin = 2131099807;
        public static int item_card_padding = 2131099808;
        public static int item_corner_radius = 2131099809;
        public static int preview_card_corner_radius = 2131100444;
        public static int preview_card_margin = 2131100445;
        public static int preview_card_padding = 2131100446;
        public static int spacing_lg = 2131100448;
        public static int spacing_md = 2131100449;
        public static int spacing_sm = 2131100450;
        public static int spacing_xl = 2131100451;
        public static int spacing_xs = 2131100452;
        public static int store_card_margin = 2131100453;
        public static int store_card_padding = 2131100454;
        public static int tool_bar_height = 2131100455;
        public static int tool_button_size = 2131100456;
        public static int tool_icon_size = 2131100457;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131165349;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom_navigation = 2131230817;
        public static int btnClear = 2131230822;
        public static int btnRedo = 2131230823;
        public static int btnSave = 2131230824;
        public static int btnShare = 2131230825;
        public static int btnToggleGrid = 2131230826;
        public static int btnToolEraser = 2131230827;
        public static int btnToolEyedropper = 2131230828;
        public static int btnToolFill = 2131230829;
        public static int btnToolPencil = 2131230830;
        public static int btnUndo = 2131230831;
        public static int btn_buy = 2131230832;
        public static int btn_delete = 2131230833;
        public static int btn_new_config = 2131230834;
        public static int btn_package = 2131230835;
        public static int btn_restore = 2131230836;
        public static int btn_save_config = 2131230837;
        public static int btn_share = 2131230838;
        public static int color_bar = 2131230862;
        public static int config_editor = 2131230864;
        public static int config_file_list = 2131230865;
        public static int config_file_name = 2131230866;
        public static int currentColorPreview = 2131230878;
        public static int empty_file_state = 2131230922;
        public static int empty_state = 2131230923;
        public static int fab_new_project = 2131230931;
        public static int file_name = 2131230933;
        public static int file_type_icon = 2131230934;
        public static int input_project_description = 2131230977;
        public static int input_project_name = 2131230978;
        public static int main_container = 2131231000;
        public static int nav_config = 2131231060;
        public static int nav_graph = 2131231062;
        public static int nav_host_fragment = 2131231063;
        public static int nav_project = 2131231065;
        public static int nav_store = 2131231066;
        public static int nav_texture = 2131231067;
        public static int paletteContainer = 2131231107;
        public static int project_game = 2131231125;
        public static int project_info = 2131231126;
        public static int project_name = 2131231127;
        public static int project_recycler = 2131231128;
        public static int spinnerTextureSize = 2131231183;
        public static int spinner_game_profile = 2131231184;
        public static int store_item_description = 2131231202;
        public static int store_item_title = 2131231203;
        public static int store_recycler = 2131231204;
        public static int store_title = 2131231205;
        public static int textureCanvas = 2131231240;
        public static int tool_bar = 2131231246;
        public static int top_toolbar = 2131231249;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int dialog_new_project = 2131427373;
        public static int fragment_config = 2131427374;
        public static int fragment_project = 2131427375;
        public static int fragment_store = 2131427376;
        public static int fragment_texture = 2131427377;
        public static int item_config_file = 2131427380;
        public static int item_project = 2131427381;
        public static int item_store_product = 2131427382;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131689472;

        private navigation() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int app_tagline = 2131886109;
        public static int cd_canvas = 2131886124;
        public static int cd_clear = 2131886125;
        public static int cd_redo = 2131886126;
        public static int cd_save = 2131886127;
        public static int cd_share = 2131886128;
        public static int cd_toggle_grid = 2131886129;
        public static int cd_undo = 2131886130;
        public static int config_empty = 2131886153;
        public static int config_new_file = 2131886154;
        public static int config_new_file_hint = 2131886155;
        public static int config_no_file_selected = 2131886156;
        public static int config_saved = 2131886157;
        public static int dialog_cancel = 2131886159;
        public static int dialog_create = 2131886160;
        public static int dialog_no = 2131886161;
        public static int dialog_ok = 2131886162;
        public static int dialog_save_texture_hint = 2131886163;
        public static int dialog_save_texture_title = 2131886164;
        public static int dialog_yes = 2131886165;
        public static int nav_config = 2131886276;
        public static int nav_project = 2131886277;
        public static int nav_store = 2131886278;
        public static int nav_texture = 2131886279;
        public static int project_delete = 2131886285;
        public static int project_delete_confirm = 2131886286;
        public static int project_deleted = 2131886287;
        public static int project_empty = 2131886288;
        public static int project_info_format = 2131886289;
        public static int project_new = 2131886290;
        public static int project_package_first = 2131886291;
        public static int project_packaged = 2131886292;
        public static int project_saved = 2131886293;
        public static int project_share = 2131886294;
        public static int store_billing_unavailable = 2131886302;
        public static int store_config_editor = 2131886303;
        public static int store_config_editor_desc = 2131886304;
        public static int store_config_editor_price = 2131886305;
        public static int store_game_templates = 2131886306;
        public static int store_game_templates_desc = 2131886307;
        public static int store_game_templates_price = 2131886308;
        public static int store_publisher_pro = 2131886309;
        public static int store_publisher_pro_desc = 2131886310;
        public static int store_publisher_pro_price = 2131886311;
        public static int store_purchase_success = 2131886312;
        public static int store_purchased = 2131886313;
        public static int store_restore = 2131886314;
        public static int store_restoring = 2131886315;
        public static int store_texture_pack = 2131886316;
        public static int store_texture_pack_desc = 2131886317;
        public static int store_texture_pack_price = 2131886318;
        public static int store_title = 2131886319;
        public static int texture_clear = 2131886320;
        public static int texture_clear_confirm = 2131886321;
        public static int texture_save = 2131886322;
        public static int texture_saved = 2131886323;
        public static int texture_share = 2131886324;
        public static int tool_color_picker = 2131886325;
        public static int tool_eraser = 2131886326;
        public static int tool_eyedropper = 2131886327;
        public static int tool_fill = 2131886328;
        public static int tool_pencil = 2131886329;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_ModMaker_Body = 2131952136;
        public static int TextAppearance_ModMaker_Headline = 2131952137;
        public static int TextAppearance_ModMaker_Title = 2131952138;
        public static int Theme_ModMaker = 2131952244;
        public static int Widget_ModMaker_BottomNavIndicator = 2131952735;
        public static int Widget_ModMaker_BottomNavigation = 2131952736;
        public static int Widget_ModMaker_Button = 2131952737;
        public static int Widget_ModMaker_Button_Outlined = 2131952738;
        public static int Widget_ModMaker_Card = 2131952739;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132082689;

        private xml() {
        }
    }
}
