package com.belteza.excelpanel;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int left_cell_width = 2130903657;
        public static final int normal_cell_width = 2130903782;
        public static final int top_cell_height = 2130904084;

        private attr() {
        }
    }

    public static final class color {
        public static final int bg_line = 2131034153;
        public static final int black = 2131034154;
        public static final int purple_200 = 2131034713;
        public static final int purple_500 = 2131034714;
        public static final int purple_700 = 2131034715;
        public static final int teal_200 = 2131034734;
        public static final int teal_700 = 2131034735;
        public static final int white = 2131034752;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165307;
        public static final int ic_launcher_foreground = 2131165308;

        private drawable() {
        }
    }

    public static final class id {
        public static final int lib_excel_panel_tag_key = 2131231163;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755090;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Excelpanel = 2131821058;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ExcelPanel = {2130903657, 2130903782, 2130904084};
        public static final int ExcelPanel_left_cell_width = 0;
        public static final int ExcelPanel_normal_cell_width = 1;
        public static final int ExcelPanel_top_cell_height = 2;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
