package com.startapp.startappsdk;

public final class R {

    public static final class id {
    	
        public static final int io_start_banner_description = 0x7f0a0299;
        public static final int io_start_banner_download = 0x7f0a029a;
        public static final int io_start_banner_photo = 0x7f0a029b;
        public static final int io_start_banner_rating = 0x7f0a029c;
        public static final int io_start_banner_title = 0x7f0a029d;
        public static final int io_start_fullscreen_info = 0x7f0a029e;
        public static final int io_start_fullscreen_main = 0x7f0a029f;
        public static final int io_start_list3d_close = 0x7f0a02a0;
        public static final int io_start_list3d_description = 0x7f0a02a1;
        public static final int io_start_list3d_download = 0x7f0a02a2;
        public static final int io_start_list3d_photo = 0x7f0a02a3;
        public static final int io_start_list3d_rating = 0x7f0a02a4;
        public static final int io_start_list3d_title = 0x7f0a02a5;
        public static final int io_start_navigation_bar = 0x7f0a02a6;
        public static final int io_start_navigation_bar_back = 0x7f0a02a7;
        public static final int io_start_navigation_bar_close = 0x7f0a02a8;
        public static final int io_start_navigation_bar_external = 0x7f0a02a9;
        public static final int io_start_navigation_bar_forward = 0x7f0a02aa;
        public static final int io_start_navigation_bar_progress = 0x7f0a02ab;
        public static final int io_start_navigation_bar_title = 0x7f0a02ac;
        public static final int io_start_navigation_bar_title_url = 0x7f0a02ad;
        public static final int io_start_video_main = 0x7f0a02ae;
        public static final int io_start_video_view = 0x7f0a02af;

        private id() {
        }
    }
    
    
    
    private  R() {
	}
    
    
}
