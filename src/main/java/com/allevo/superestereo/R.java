package com.allevo.superestereo;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int animationDuration = 2130903093;
        public static int animationValueCount = 2130903095;
        public static int arcColor = 2130903098;
        public static int arcWidth = 2130903100;
        public static int barColor = 2130903143;
        public static int barCount = 2130903144;
        public static int barWidth = 2130903146;
        public static int clockwise = 2130903270;
        public static int enabled = 2130903466;
        public static int marginLeft = 2130903767;
        public static int marginRight = 2130903769;
        public static int numOfSteps = 2130903918;
        public static int progress = 2130903970;
        public static int progressColor = 2130903973;
        public static int progressWidth = 2130903974;
        public static int rotation = 2130903998;
        public static int roundEdges = 2130904001;
        public static int runInBatterySaveMode = 2130904003;
        public static int scrollingPagerIndicatorStyle = 2130904009;
        public static int seekArcStyle = 2130904014;
        public static int seekarc_max = 2130904016;
        public static int shimmer_auto_start = 2130904033;
        public static int shimmer_base_alpha = 2130904034;
        public static int shimmer_base_color = 2130904035;
        public static int shimmer_clip_to_children = 2130904036;
        public static int shimmer_colored = 2130904037;
        public static int shimmer_direction = 2130904038;
        public static int shimmer_dropoff = 2130904039;
        public static int shimmer_duration = 2130904040;
        public static int shimmer_fixed_height = 2130904041;
        public static int shimmer_fixed_width = 2130904042;
        public static int shimmer_height_ratio = 2130904043;
        public static int shimmer_highlight_alpha = 2130904044;
        public static int shimmer_highlight_color = 2130904045;
        public static int shimmer_intensity = 2130904046;
        public static int shimmer_repeat_count = 2130904047;
        public static int shimmer_repeat_delay = 2130904048;
        public static int shimmer_repeat_mode = 2130904049;
        public static int shimmer_shape = 2130904050;
        public static int shimmer_start_delay = 2130904051;
        public static int shimmer_tilt = 2130904052;
        public static int shimmer_width_ratio = 2130904053;
        public static int spi_dotColor = 2130904080;
        public static int spi_dotMinimumSize = 2130904081;
        public static int spi_dotSelectedColor = 2130904082;
        public static int spi_dotSelectedSize = 2130904083;
        public static int spi_dotSize = 2130904084;
        public static int spi_dotSpacing = 2130904085;
        public static int spi_looped = 2130904086;
        public static int spi_orientation = 2130904087;
        public static int spi_visibleDotCount = 2130904088;
        public static int spi_visibleDotThreshold = 2130904089;
        public static int startAngle = 2130904102;
        public static int sweepAngle = 2130904139;
        public static int thumb = 2130904244;
        public static int thumbOffset = 2130904251;
        public static int touchInside = 2130904297;
    }

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int colortextred = 2131034160;
        public static int dark_gray = 2131034161;
        public static int default_blue_light = 2131034162;
        public static int progress_gray = 2131034880;
        public static int progress_gray_dark = 2131034881;
        public static int purple_200 = 2131034882;
        public static int purple_500 = 2131034883;
        public static int purple_700 = 2131034884;
        public static int teal_200 = 2131034897;
        public static int teal_700 = 2131034898;
        public static int white = 2131034901;
        public static int yellow = 2131034902;
    }

    public static final class drawable {
        private drawable() {}

        public static int baseline_close_24 = 2131165305;
        public static int close = 2131165314;
        public static int facebook = 2131165320;
        public static int heart = 2131165321;
        public static int ic_baseline_arrow_back_24 = 2131165323;
        public static int ic_baseline_pause_24 = 2131165324;
        public static int ic_baseline_play_arrow_24 = 2131165325;
        public static int ic_launcher_background = 2131165335;
        public static int info = 2131165344;
        public static int logo_rounded = 2131165345;
        public static int logo_square = 2131165346;
        public static int pause_bar = 2131165431;
        public static int pause_icon = 2131165432;
        public static int play_bar = 2131165433;
        public static int play_icon = 2131165434;
        public static int power_off = 2131165435;
        public static int radio = 2131165436;
        public static int seek_bar = 2131165437;
        public static int seek_thumb = 2131165438;
        public static int share = 2131165439;
        public static int shield = 2131165440;
        public static int thumb_default = 2131165442;
        public static int timer = 2131165443;
        public static int whatsapp = 2131165446;
    }

    public static final class font {
        private font() {}

        public static int din_bold = 2131230720;
        public static int din_regular = 2131230721;
    }

    public static final class id {
        private id() {}

        public static int albumart = 2131296328;
        public static int albumart_small = 2131296329;
        public static int artist_name = 2131296340;
        public static int back = 2131296347;
        public static int background = 2131296348;
        public static int bar = 2131296349;
        public static int bottom_to_top = 2131296357;
        public static int c1 = 2131296363;
        public static int cancel = 2131296366;
        public static int ccc = 2131296370;
        public static int exit = 2131296448;
        public static int facebook = 2131296452;
        public static int horizontal = 2131296485;
        public static int info = 2131296496;
        public static int iv_playpause = 2131296501;
        public static int l1 = 2131296504;
        public static int lay1 = 2131296506;
        public static int left_to_right = 2131296510;
        public static int linear = 2131296514;
        public static int popup1 = 2131296645;
        public static int privacy = 2131296649;
        public static int radial = 2131296652;
        public static int radio = 2131296653;
        public static int rel1 = 2131296656;
        public static int restart = 2131296658;
        public static int reverse = 2131296659;
        public static int right_to_left = 2131296665;
        public static int seekBar = 2131296688;
        public static int seek_sleep = 2131296689;
        public static int send = 2131296693;
        public static int share = 2131296694;
        public static int song_name = 2131296709;
        public static int timer = 2131296766;
        public static int top_to_bottom = 2131296773;
        public static int tv_info = 2131296783;
        public static int tv_minimize = 2131296784;
        public static int tv_no = 2131296785;
        public static int tv_yes = 2131296786;
        public static int vertical = 2131296793;
        public static int visit = 2131296803;
        public static int webview = 2131296804;
        public static int whatsapp = 2131296806;
        public static int wwww = 2131296813;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
        public static int activity_splash = 2131492893;
        public static int activity_web_view = 2131492894;
        public static int dialog = 2131492911;
        public static int dialog_sleep_time = 2131492912;
        public static int popup_ = 2131492990;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {}

        public static int _1_party_station = 2131755008;
        public static int alart = 2131755036;
        public static int app_name = 2131755038;
        public static int auto_play = 2131755040;
        public static int donate = 2131755058;
        public static int exit = 2131755061;
        public static int format_minute = 2131755074;
        public static int format_minutes = 2131755075;
        public static int info = 2131755078;
        public static int listin = 2131755080;
        public static int no = 2131755181;
        public static int on = 2131755182;
        public static int privacy = 2131755188;
        public static int radio = 2131755189;
        public static int share = 2131755194;
        public static int title_done = 2131755198;
        public static int title_off = 2131755199;
        public static int title_sleep_mode = 2131755200;
        public static int yes = 2131755201;
        public static int you_to = 2131755202;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_LaMegaNewKotlin = 2131820633;
        public static int Theme_LaMegaNewKotlin = 2131821115;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] EqualizerView = { 2130903093, 2130903095, 2130903143, 2130903144, 2130903146, 2130903767, 2130903769, 2130904003 };
        public static int[] ScrollingPagerIndicator = { 2130904080, 2130904081, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089 };
        public static int[] SeekArc = { 2130903098, 2130903100, 2130903270, 2130903466, 2130903970, 2130903973, 2130903974, 2130903998, 2130904001, 2130904016, 2130904102, 2130904139, 2130904244, 2130904251, 2130904297 };
        public static int[] SeekArcTheme = { 2130904014 };
        public static int[] ShimmerFrameLayout = { 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904039, 2130904040, 2130904041, 2130904042, 2130904043, 2130904044, 2130904045, 2130904046, 2130904047, 2130904048, 2130904049, 2130904050, 2130904051, 2130904052, 2130904053 };
        public static int[] StepsViewIndicator = { 2130903918 };
        public static int EqualizerView_animationDuration = 0;
        public static int EqualizerView_animationValueCount = 1;
        public static int EqualizerView_barColor = 2;
        public static int EqualizerView_barCount = 3;
        public static int EqualizerView_barWidth = 4;
        public static int EqualizerView_marginLeft = 5;
        public static int EqualizerView_marginRight = 6;
        public static int EqualizerView_runInBatterySaveMode = 7;
        public static int ScrollingPagerIndicator_spi_dotColor = 0;
        public static int ScrollingPagerIndicator_spi_dotMinimumSize = 1;
        public static int ScrollingPagerIndicator_spi_dotSelectedColor = 2;
        public static int ScrollingPagerIndicator_spi_dotSelectedSize = 3;
        public static int ScrollingPagerIndicator_spi_dotSize = 4;
        public static int ScrollingPagerIndicator_spi_dotSpacing = 5;
        public static int ScrollingPagerIndicator_spi_looped = 6;
        public static int ScrollingPagerIndicator_spi_orientation = 7;
        public static int ScrollingPagerIndicator_spi_visibleDotCount = 8;
        public static int ScrollingPagerIndicator_spi_visibleDotThreshold = 9;
        public static int SeekArcTheme_seekArcStyle = 0;
        public static int SeekArc_arcColor = 0;
        public static int SeekArc_arcWidth = 1;
        public static int SeekArc_clockwise = 2;
        public static int SeekArc_enabled = 3;
        public static int SeekArc_progress = 4;
        public static int SeekArc_progressColor = 5;
        public static int SeekArc_progressWidth = 6;
        public static int SeekArc_rotation = 7;
        public static int SeekArc_roundEdges = 8;
        public static int SeekArc_seekarc_max = 9;
        public static int SeekArc_startAngle = 10;
        public static int SeekArc_sweepAngle = 11;
        public static int SeekArc_thumb = 12;
        public static int SeekArc_thumbOffset = 13;
        public static int SeekArc_touchInside = 14;
        public static int ShimmerFrameLayout_shimmer_auto_start = 0;
        public static int ShimmerFrameLayout_shimmer_base_alpha = 1;
        public static int ShimmerFrameLayout_shimmer_base_color = 2;
        public static int ShimmerFrameLayout_shimmer_clip_to_children = 3;
        public static int ShimmerFrameLayout_shimmer_colored = 4;
        public static int ShimmerFrameLayout_shimmer_direction = 5;
        public static int ShimmerFrameLayout_shimmer_dropoff = 6;
        public static int ShimmerFrameLayout_shimmer_duration = 7;
        public static int ShimmerFrameLayout_shimmer_fixed_height = 8;
        public static int ShimmerFrameLayout_shimmer_fixed_width = 9;
        public static int ShimmerFrameLayout_shimmer_height_ratio = 10;
        public static int ShimmerFrameLayout_shimmer_highlight_alpha = 11;
        public static int ShimmerFrameLayout_shimmer_highlight_color = 12;
        public static int ShimmerFrameLayout_shimmer_intensity = 13;
        public static int ShimmerFrameLayout_shimmer_repeat_count = 14;
        public static int ShimmerFrameLayout_shimmer_repeat_delay = 15;
        public static int ShimmerFrameLayout_shimmer_repeat_mode = 16;
        public static int ShimmerFrameLayout_shimmer_shape = 17;
        public static int ShimmerFrameLayout_shimmer_start_delay = 18;
        public static int ShimmerFrameLayout_shimmer_tilt = 19;
        public static int ShimmerFrameLayout_shimmer_width_ratio = 20;
        public static int StepsViewIndicator_numOfSteps = 0;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
    }
}
