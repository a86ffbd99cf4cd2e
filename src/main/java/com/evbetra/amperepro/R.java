package com.evbetra.amperepro;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int pref_app_theme_entries = 0x7f030000;

        public static int pref_app_theme_values = 0x7f030001;

        public static int pref_temp_unit_entries = 0x7f030002;

        public static int pref_temp_unit_values = 0x7f030003;
    }

    public static final class attr {
        private attr() {
        }

        public static int isCircle = 0x7f04026d;

        public static int period = 0x7f0403bf;

        public static int wave1Color = 0x7f04053f;

        public static int wave2Color = 0x7f040540;

        public static int waveHeightPercent = 0x7f040542;

        public static int waveRange = 0x7f040546;

        public static int waveSpeed = 0x7f040548;

        public static int waveStrokeWidth = 0x7f040549;
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f070021;

        public static int black_solid = 0x7f070022;

        public static int dialog_positive_blue = 0x7f070066;

        public static int disabled_text_color = 0x7f07006b;

        public static int divider_color = 0x7f07006c;

        public static int paywall_toggle_text_selector = 0x7f0702e5;

        public static int primary_solid_amber = 0x7f0702eb;

        public static int primary_solid_blue = 0x7f0702ec;

        public static int primary_solid_brown = 0x7f0702ed;

        public static int primary_solid_cyan = 0x7f0702ee;

        public static int primary_solid_deep_orange = 0x7f0702ef;

        public static int primary_solid_green = 0x7f0702f0;

        public static int primary_solid_indigo = 0x7f0702f1;

        public static int primary_solid_lime = 0x7f0702f2;

        public static int primary_solid_orange = 0x7f0702f3;

        public static int primary_solid_pink = 0x7f0702f4;

        public static int primary_solid_purple = 0x7f0702f5;

        public static int primary_solid_teal = 0x7f0702f6;

        public static int primary_solid_text_color = 0x7f0702f7;

        public static int primary_text_color = 0x7f0702f8;

        public static int purple_200 = 0x7f0702fd;

        public static int purple_500 = 0x7f0702fe;

        public static int purple_700 = 0x7f0702ff;

        public static int secondary_solid_amber = 0x7f070302;

        public static int secondary_solid_blue = 0x7f070303;

        public static int secondary_solid_brown = 0x7f070304;

        public static int secondary_solid_cyan = 0x7f070305;

        public static int secondary_solid_deep_orange = 0x7f070306;

        public static int secondary_solid_green = 0x7f070307;

        public static int secondary_solid_indigo = 0x7f070308;

        public static int secondary_solid_lime = 0x7f070309;

        public static int secondary_solid_orange = 0x7f07030a;

        public static int secondary_solid_pink = 0x7f07030b;

        public static int secondary_solid_purple = 0x7f07030c;

        public static int secondary_solid_teal = 0x7f07030d;

        public static int secondary_solid_text_color = 0x7f07030e;

        public static int secondary_text_color = 0x7f07030f;

        public static int teal_200 = 0x7f07031a;

        public static int teal_700 = 0x7f07031b;

        public static int white = 0x7f07031e;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int anim_svg = 0x7f09007b;

        public static int battery_health_svg = 0x7f09007e;

        public static int battery_life_svg = 0x7f09007f;

        public static int battery_optimiization = 0x7f090080;

        public static int bell_svg = 0x7f090081;

        public static int color_svg = 0x7f09008a;

        public static int cpu_svg = 0x7f09009e;

        public static int crying_face_svg = 0x7f09009f;

        public static int custom_progress = 0x7f0900a0;

        public static int gift_svg = 0x7f0900a6;

        public static int gradient_background_info = 0x7f0900a9;

        public static int gradient_blue = 0x7f0900aa;

        public static int gradient_deep_purple = 0x7f0900ab;

        public static int gradient_green = 0x7f0900ac;

        public static int gradient_red = 0x7f0900ad;

        public static int ic_close = 0x7f0900b8;

        public static int ic_launcher_background = 0x7f0900ba;

        public static int ic_launcher_foreground = 0x7f0900bb;

        public static int king_svg = 0x7f0900c4;

        public static int lowcharge_svg = 0x7f0900c5;

        public static int notification_svg = 0x7f09010a;

        public static int ok_button = 0x7f090111;

        public static int onboarding_one = 0x7f090112;

        public static int onboarding_three = 0x7f090113;

        public static int onboarding_two = 0x7f090114;

        public static int overcharge_svg = 0x7f090115;

        public static int overlay_permission = 0x7f090116;

        public static int paywall_card_background_selector = 0x7f090117;

        public static int paywall_toggle_background_selector = 0x7f090118;

        public static int record_svg = 0x7f09011a;

        public static int saved_svg = 0x7f09011b;

        public static int settings_svg = 0x7f09011c;

        public static int shape_dialog = 0x7f09011d;

        public static int shape_for_textview = 0x7f09011e;

        public static int stats_svg = 0x7f09011f;

        public static int stop_record = 0x7f090120;

        public static int temp_svg = 0x7f090121;

        public static int temprature = 0x7f090122;

        public static int tempunit_svg = 0x7f090123;

        public static int theme_svg = 0x7f090125;

        public static int toggle_button_text_color_selector = 0x7f090126;

        public static int upcoming_features = 0x7f090129;
    }

    public static final class font {
        private font() {
        }

        public static int space_grotesk_bold = 0x7f0a0000;
    }

    public static final class id {
        private id() {
        }

        public static int abstractGeometricPatternView = 0x7f0b000f;

        public static int abstractInkDropView = 0x7f0b0010;

        public static int adView = 0x7f0b004a;

        public static int auroraChargeView = 0x7f0b005b;

        public static int batteryInfoRecyclerView = 0x7f0b0064;

        public static int batteryLifeTimeButton = 0x7f0b0065;

        public static int batteryMonitorView = 0x7f0b0066;

        public static int batteryPercentage = 0x7f0b0067;

        public static int bottomNavigationView = 0x7f0b006e;

        public static int buttonClose = 0x7f0b0078;

        public static int buttonEnableFeatures = 0x7f0b0079;

        public static int buttonMonthly = 0x7f0b007a;

        public static int buttonNext = 0x7f0b007b;

        public static int buttonStartTrial = 0x7f0b007d;

        public static int buttonYearly = 0x7f0b007e;

        public static int cardAdsFree = 0x7f0b0083;

        public static int cardBatteryPermission = 0x7f0b0084;

        public static int cardChosenAnimation = 0x7f0b0085;

        public static int cardOverlayPermission = 0x7f0b0086;

        public static int cardPremium = 0x7f0b0087;

        public static int chartAmper = 0x7f0b0091;

        public static int chartBatterLife = 0x7f0b0092;

        public static int chartCpu = 0x7f0b0093;

        public static int chartSavedAmper = 0x7f0b0094;

        public static int chartSavedMah = 0x7f0b0095;

        public static int chartSavedTemp = 0x7f0b0096;

        public static int chartSavedVolt = 0x7f0b0097;

        public static int chartTemp = 0x7f0b0098;

        public static int chartTitle = 0x7f0b0099;

        public static int chartVolt = 0x7f0b009a;

        public static int chartmAh = 0x7f0b009b;

        public static int circuitBoardActivationView = 0x7f0b00a0;

        public static int cosmicEnergyView = 0x7f0b00b1;

        public static int currentTextView = 0x7f0b00b5;

        public static int dateTextView = 0x7f0b00ba;

        public static int description = 0x7f0b00c2;

        public static int dialog_icon = 0x7f0b00c9;

        public static int dialog_message = 0x7f0b00ca;

        public static int dialog_title = 0x7f0b00cb;

        public static int digitalRainView = 0x7f0b00cc;

        public static int exitButton = 0x7f0b00ed;

        public static int feature_list = 0x7f0b00f2;

        public static int fireflyGatheringView = 0x7f0b00f7;

        public static int footerLinks = 0x7f0b0100;

        public static int fragmentContainer = 0x7f0b0102;

        public static int fragmentContainerView = 0x7f0b0103;

        public static int frameCardAnimationPreview = 0x7f0b0105;

        public static int frameChosenAnimation = 0x7f0b0106;

        public static int frameLayout = 0x7f0b0107;

        public static int gridContainer = 0x7f0b010f;

        public static int guideline_vertical_split = 0x7f0b0113;

        public static int horizontal_seperator = 0x7f0b011d;

        public static int image = 0x7f0b0125;

        public static int imageBatteryIcon = 0x7f0b0126;

        public static int imageOverlayIcon = 0x7f0b0127;

        public static int label = 0x7f0b0132;

        public static int layoutAdsFree = 0x7f0b0135;

        public static int layoutPremium = 0x7f0b0136;

        public static int maxTextView = 0x7f0b015d;

        public static int minTextView = 0x7f0b0161;

        public static int monthly_equivalent = 0x7f0b0169;

        public static int mysticSmokeView = 0x7f0b0183;

        public static int nav_cpu_info = 0x7f0b0185;

        public static int nav_info = 0x7f0b0187;

        public static int nav_onboarding = 0x7f0b0188;

        public static int nav_stats = 0x7f0b0189;

        public static int nav_theme = 0x7f0b018a;

        public static int nebulaFormationView = 0x7f0b0192;

        public static int noDataTextView = 0x7f0b0196;

        public static int onboardingFragment = 0x7f0b01a5;

        public static int onboardingRoot = 0x7f0b01a6;

        public static int powerTextView = 0x7f0b01b8;

        public static int premiumIcon = 0x7f0b01bc;

        public static int price = 0x7f0b01be;

        public static int progressBar = 0x7f0b01bf;

        public static int radioAdsFree = 0x7f0b01c3;

        public static int radioPremium = 0x7f0b01c4;

        public static int rating_bar = 0x7f0b01c5;

        public static int recyclerViewAnimations = 0x7f0b01c8;

        public static int rvThemes = 0x7f0b01d5;

        public static int savedButton = 0x7f0b01d8;

        public static int savedChartRecyclerView = 0x7f0b01d9;

        public static int settings = 0x7f0b01ff;

        public static int settings_container = 0x7f0b0200;

        public static int simpleClockView = 0x7f0b0207;

        public static int snowFallView = 0x7f0b0212;

        public static int soundWave = 0x7f0b0214;

        public static int starFieldWarp = 0x7f0b0223;

        public static int statsLayout = 0x7f0b022a;

        public static int statsRecordButton = 0x7f0b022b;

        public static int tempTextView = 0x7f0b0241;

        public static int textBatteryDescription = 0x7f0b0244;

        public static int textBatteryLabel = 0x7f0b0245;

        public static int textBatteryTitle = 0x7f0b0246;

        public static int textCancel = 0x7f0b0247;

        public static int textHeader = 0x7f0b0249;

        public static int textOverlayDescription = 0x7f0b024a;

        public static int textOverlayLabel = 0x7f0b024b;

        public static int textOverlayTitle = 0x7f0b024c;

        public static int textPrivacy = 0x7f0b024d;

        public static int textRestore = 0x7f0b024e;

        public static int textSlogan = 0x7f0b024f;

        public static int textSmallSlogan = 0x7f0b0250;

        public static int textTerms = 0x7f0b0254;

        public static int textTitle = 0x7f0b0255;

        public static int textViewAbis = 0x7f0b0257;

        public static int textViewAnimationDescription = 0x7f0b0258;

        public static int textViewAnimationName = 0x7f0b0259;

        public static int textViewAnimationsTitle = 0x7f0b025a;

        public static int textViewCores = 0x7f0b025b;

        public static int textViewCpuTitle = 0x7f0b025c;

        public static int textViewCurrentFreq = 0x7f0b025d;

        public static int textViewMaxFreq = 0x7f0b025e;

        public static int textViewNoAnimationChosen = 0x7f0b025f;

        public static int textViewPerCoreFreq = 0x7f0b0260;

        public static int textViewRawCpuInfo = 0x7f0b0261;

        public static int timeOverlayTextView = 0x7f0b026c;

        public static int timeTextView = 0x7f0b026d;

        public static int title = 0x7f0b026e;

        public static int titleBatterLifeTime = 0x7f0b026f;

        public static int titleInfoPage = 0x7f0b0271;

        public static int titleStatsPage = 0x7f0b0272;

        public static int toggleGroupPeriod = 0x7f0b0275;

        public static int toolbar = 0x7f0b0276;

        public static int tvThemeName = 0x7f0b0282;

        public static int tvTitle = 0x7f0b0283;

        public static int value = 0x7f0b0289;

        public static int vertical_seperator = 0x7f0b028c;

        public static int viewBottomLeft = 0x7f0b028d;

        public static int viewBottomRight = 0x7f0b028e;

        public static int viewTopLeft = 0x7f0b028f;

        public static int viewTopRight = 0x7f0b0290;

        public static int voltageTextView = 0x7f0b029a;

        public static int waveCenterText = 0x7f0b029b;

        public static int waveView = 0x7f0b029c;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f0e001c;

        public static int activity_onboarding = 0x7f0e001d;

        public static int activity_settings = 0x7f0e001e;

        public static int dialog_ad_loading = 0x7f0e0032;

        public static int dialog_rating = 0x7f0e0033;

        public static int dialog_theme = 0x7f0e0034;

        public static int fragment_animations = 0x7f0e0036;

        public static int fragment_battery_lifetime = 0x7f0e0037;

        public static int fragment_cpu_info = 0x7f0e0038;

        public static int fragment_info = 0x7f0e0039;

        public static int fragment_onboarding = 0x7f0e003a;

        public static int fragment_paywall = 0x7f0e003b;

        public static int fragment_permission = 0x7f0e003c;

        public static int fragment_saved_chart = 0x7f0e003d;

        public static int fragment_stats = 0x7f0e003e;

        public static int fragment_theme = 0x7f0e003f;

        public static int item_animation_theme = 0x7f0e0043;

        public static int item_battery_info = 0x7f0e0044;

        public static int item_chart_data = 0x7f0e0045;

        public static int item_cpu_info = 0x7f0e0046;

        public static int item_thme = 0x7f0e0047;

        public static int layout_paywall_card_ads_free = 0x7f0e0048;

        public static int layout_paywall_card_premium = 0x7f0e0049;

        public static int view_aura_presentation = 0x7f0e00a1;

        public static int view_circuit_presentation = 0x7f0e00a2;

        public static int view_cosmic_presentation = 0x7f0e00a3;

        public static int view_firefly_presentation = 0x7f0e00a4;

        public static int view_geometric_presentation = 0x7f0e00a5;

        public static int view_inkdrop_presentation = 0x7f0e00a6;

        public static int view_matrix_presentation = 0x7f0e00a7;

        public static int view_mystic_presentation = 0x7f0e00a8;

        public static int view_nebula_presentation = 0x7f0e00a9;

        public static int view_overlay = 0x7f0e00aa;

        public static int view_snowfall_presentation = 0x7f0e00ab;

        public static int view_soundwave_presentation = 0x7f0e00ac;

        public static int view_starfield_presentation = 0x7f0e00ad;

        public static int view_wave_presentation = 0x7f0e00ae;
    }

    public static final class menu {
        private menu() {
        }

        public static int bottom_nav_menu = 0x7f100000;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f110000;

        public static int ic_launcher_foreground = 0x7f110001;

        public static int ic_launcher_round = 0x7f110002;
    }

    public static final class navigation {
        private navigation() {
        }

        public static int nav_onboarding = 0x7f120000;
    }

    public static final class raw {
        private raw() {
        }

        public static int onb1 = 0x7f140003;

        public static int onb2 = 0x7f140004;

        public static int onb3 = 0x7f140005;
    }

    public static final class string {
        private string() {
        }

        public static int _10_exclusive_charging_animations = 0x7f150000;

        public static int access_upcoming_features = 0x7f15001c;

        public static int actively_protect_and_extend_its_life_by_avoiding_heat_and_bad_chargers = 0x7f15001d;

        public static int ad_is_showing = 0x7f15001e;

        public static int ads_free = 0x7f15001f;

        public static int ampere = 0x7f150020;

        public static int ampere_pro_needs_permission_to_display_animations_over_other_apps = 0x7f150021;

        public static int ampere_pro_running = 0x7f150022;

        public static int app_name = 0x7f150024;

        public static int arj_y_ksek = 0x7f150026;

        public static int avoid_100_charges_use_optimized_charging_for_battery_health = 0x7f150027;

        public static int battery_cycle = 0x7f150028;

        public static int battery_optimization_permission = 0x7f150029;

        public static int battery_temperature_alerts = 0x7f15002a;

        public static int become_its_guardian = 0x7f15002b;

        public static int cancel_anytime = 0x7f150039;

        public static int capacity = 0x7f15003a;

        public static int charge_smart = 0x7f15003e;

        public static int charging_time = 0x7f15003f;

        public static int cihaz_s_n_yor = 0x7f150040;

        public static int colorful_nebula_clouds_twist_in_space_echoing_the_birth_of_stars = 0x7f150042;

        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f150043;

        public static int cpu_information = 0x7f150058;

        public static int current_battery_info = 0x7f150059;

        public static int current_battery_statistics = 0x7f15005a;

        public static int current_mah = 0x7f15005b;

        public static int current_mah_info = 0x7f15005c;

        public static int current_miliamper = 0x7f15005d;

        public static int current_now = 0x7f15005e;

        public static int current_temperature = 0x7f15005f;

        public static int current_voltage = 0x7f150060;

        public static int dark_liquid_ink_spreads_and_merges_forming_poetic_waves_of_motion = 0x7f150061;

        public static int detailed_level = 0x7f150063;

        public static int did_you_like_the_ampere_pro = 0x7f150064;

        public static int electric_pulses_race_through_neon_circuits_simulating_a_futuristic_digital_neural_network = 0x7f150065;

        public static int enable_features = 0x7f150066;

        public static int encrypted_symbols_cascade_endlessly_evoking_a_digital_stream_of_consciousness = 0x7f150067;

        public static int enjoy_a_clean_uninterrupted_experience_without_any_ads = 0x7f150068;

        public static int full_charge_alerts = 0x7f150072;

        public static int gcm_defaultSenderId = 0x7f150073;

        public static int general_info = 0x7f150074;

        public static int get_started = 0x7f150075;

        public static int google_api_key = 0x7f150076;

        public static int google_app_id = 0x7f150077;

        public static int google_crash_reporting_api_key = 0x7f150078;

        public static int google_storage_bucket = 0x7f150079;

        public static int health = 0x7f15007a;

        public static int hello_blank_fragment = 0x7f15007b;

        public static int includes_all_ads_free_benefits = 0x7f15007e;

        public static int is_charging = 0x7f15007f;

        public static int keep_your_battery_temperature_low_to_extend_its_lifespan = 0x7f150081;

        public static int mah = 0x7f150091;

        public static int monthly = 0x7f1500a8;

        public static int msg_pil_dustu = 0x7f1500a9;

        public static int msg_sarj_yuksek = 0x7f1500aa;

        public static int msg_sicaklik_artis = 0x7f1500ab;

        public static int next = 0x7f1500ef;

        public static int no_stats_records_created_yet = 0x7f1500f0;

        public static int notification_permission_denied = 0x7f1500f2;

        public static int our_engineers_spent_countless_hours_crafting_these_animations = 0x7f1500fe;

        public static int overlay_permission = 0x7f1500ff;

        public static int particles_drift_in_vast_space_mimicking_the_silent_breath_of_galaxies = 0x7f150100;

        public static int per_core_frequencies = 0x7f150106;

        public static int permission_requires_text = 0x7f150107;

        public static int permissions_text = 0x7f150108;

        public static int pil_d_k = 0x7f150109;

        public static int please_allow_permissions_for_full_functionality = 0x7f15010a;

        public static int please_don_t_uninstall = 0x7f15010b;

        public static int please_don_t_uninstall_ampere_pro = 0x7f15010c;

        public static int please_rate_the_app = 0x7f15010d;

        public static int plugged = 0x7f15010e;

        public static int pref_category_general = 0x7f15010f;

        public static int pref_category_notifications = 0x7f150110;

        public static int pref_dialog_title_charge_threshold = 0x7f150111;

        public static int pref_dialog_title_low_battery_threshold = 0x7f150112;

        public static int pref_dialog_title_temp_threshold = 0x7f150113;

        public static int pref_summary_charge_threshold = 0x7f150114;

        public static int pref_summary_low_battery_threshold = 0x7f150115;

        public static int pref_summary_notifications_enabled = 0x7f150116;

        public static int pref_summary_notifications_permission = 0x7f150117;

        public static int pref_summary_notifications_permission_denied = 0x7f150118;

        public static int pref_summary_temp_threshold = 0x7f150119;

        public static int pref_title_app_theme = 0x7f15011a;

        public static int pref_title_charge_threshold = 0x7f15011b;

        public static int pref_title_low_battery_threshold = 0x7f15011c;

        public static int pref_title_notifications_enabled = 0x7f15011d;

        public static int pref_title_temp_threshold = 0x7f15011e;

        public static int pref_title_temp_unit = 0x7f15011f;

        public static int premium = 0x7f150121;

        public static int privacy_policy = 0x7f150122;

        public static int project_id = 0x7f150123;

        public static int radiant_energy_waves_shimmer_gently_surrounding_everything_with_mysterious_glowing_light = 0x7f150124;

        public static int rate = 0x7f150125;

        public static int remind_me_later = 0x7f150126;

        public static int restore_purchases = 0x7f150127;

        public static int saved_charts = 0x7f15012f;

        public static int scale = 0x7f150130;

        public static int select_the_plan_that_s_nright_for_you = 0x7f150135;

        public static int select_your_theme = 0x7f150136;

        public static int shapes_shift_in_synchronized_motion_forming_dynamic_patterns_across_abstract_space = 0x7f150137;

        public static int smooth_waves_ripple_fluidly_echoing_the_endless_rhythm_of_oceans = 0x7f15013a;

        public static int snowflakes_gently_descend_from_above_blanketing_the_screen_in_peaceful_motion = 0x7f15013b;

        public static int soft_mystical_fog_flows_and_curls_like_enchanted_smoke_in_moonlight = 0x7f15013c;

        public static int stars_stretch_and_blur_rapidly_simulating_high_speed_space_time_travel = 0x7f15013d;

        public static int start_3_day_free_trial = 0x7f15013e;

        public static int status = 0x7f15013f;

        public static int stay_cool = 0x7f150141;

        public static int stunning_charge_animations = 0x7f150142;

        public static int temp = 0x7f150144;

        public static int temperature = 0x7f150145;

        public static int terms_of_use = 0x7f150146;

        public static int the_complete_toolkit_get_all_premium_features_and_future_updates = 0x7f150147;

        public static int this_feature_just_working_android_14 = 0x7f150148;

        public static int this_prevents_the_system_from_putting_our_app_to_sleep_ensuring_accurate_monitoring = 0x7f150149;

        public static int tiny_glowing_fireflies_flutter_in_darkness_creating_a_magical_nighttime_dance = 0x7f15014a;

        public static int title_activity_settings = 0x7f15014b;

        public static int try_amazing_animations = 0x7f15014c;

        public static int uninterrupted_performance = 0x7f15014d;

        public static int unlock_the_full_experience = 0x7f15014e;

        public static int vibrating_lines_pulse_rhythmically_visualizing_the_raw_essence_of_sound = 0x7f150151;

        public static int view_plans = 0x7f150152;

        public static int volt = 0x7f150153;

        public static int voltage = 0x7f150154;

        public static int watt = 0x7f150156;

        public static int wave_animation_colors = 0x7f150157;

        public static int yearly = 0x7f150158;

        public static int you_can_change_wave_animation_colors = 0x7f150159;

        public static int your_feedback_is_important_to_us = 0x7f15015a;
    }

    public static final class style {
        private style() {
        }

        public static int AlertDialogTheme = 0x7f160002;

        public static int Base_Theme_AmperePro = 0x7f16004a;

        public static int CpuInfoLabelStyle = 0x7f16011f;

        public static int CpuInfoRowStyle = 0x7f160120;

        public static int CpuInfoValueStyle = 0x7f160121;

        public static int PaywallButtonShape = 0x7f160136;

        public static int PaywallFeatureText = 0x7f160137;

        public static int PaywallFooterText = 0x7f160138;

        public static int RatingBar = 0x7f160167;

        public static int Theme_AmperePro = 0x7f160231;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] WaveView = {
                0x7f04026d, 0x7f0403bf, 0x7f04053f, 0x7f040540,
                0x7f040542, 0x7f040546, 0x7f040548, 0x7f040549
        };

        public static int WaveView_isCircle = 0;

        public static int WaveView_period = 1;

        public static int WaveView_wave1Color = 2;

        public static int WaveView_wave2Color = 3;

        public static int WaveView_waveHeightPercent = 4;

        public static int WaveView_waveRange = 5;

        public static int WaveView_waveSpeed = 6;

        public static int WaveView_waveStrokeWidth = 7;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f180000;

        public static int data_extraction_rules = 0x7f180002;

        public static int settings_preferences = 0x7f180004;
    }
}
