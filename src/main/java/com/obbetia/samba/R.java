package com.obbetia.samba;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int btn_context_menu=0x7f020001;
        public static final int btn_context_menu_normal_holo_dark=0x7f020002;
        public static final int btn_context_menu_pressed_holo_dark=0x7f020003;
        public static final int folder=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int music=0x7f020006;
        public static final int picture=0x7f020007;
        public static final int samba_bg=0x7f020008;
        public static final int txt=0x7f020009;
        public static final int unknow=0x7f02000a;
        public static final int video=0x7f02000b;
    }
    public static final class id {
        public static final int add=0x7f070006;
        public static final int back=0x7f07000a;
        public static final int backiocn=0x7f070009;
        public static final int icon=0x7f070000;
        public static final int ip=0x7f070005;
        public static final int list=0x7f070007;
        public static final int rl_samba_content_root=0x7f070008;
        public static final int title=0x7f070001;
        public static final int waiting=0x7f07000b;
        public static final int listitem_view_btn = 0x7f070004;
        public static final int time = 0x7f070003;
        public static final int size = 0x7f070002;
    }
    public static final class layout {
        public static final int main=0x7f030002;
        public static final int samba_content=0x7f030003;
        public static final int ip_list_item = 0x7f030001;
        public static final int samba_content_list = 0x7f030004;
        public static final int file_list_item = 0x7f030000;
    }
    public static final class string {
        public static final int servertip = 0x7f040000;
        public static final int app_name=0x7f040001;
        public static final int add = 0x7f040002;
        public static final int ip = 0x7f040003;
        public static final int loading = 0x7f040004;
        public static final int rename = 0x7f040005;
        public static final int delete = 0x7f040006;
        public static final int download = 0x7f040007;
        public static final int delete_title = 0x7f040009;
        public static final int creat_new_folder = 0x7f040008;
        public static final int download_promote = 0x7f04000a;
        public static final int back = 0x7f04000b;
    }
}
