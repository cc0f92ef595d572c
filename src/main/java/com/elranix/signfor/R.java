package com.elranix.signfor;

public final class R {
    public static final class array {
        public static final int cantreason=0x7f050001;
        public static final int getdatatype=0x7f050002;
        public static final int hobby=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bg_color=0x7f060000;
        public static final int contents_text=0x7f060001;
        public static final int encode_view=0x7f060002;
        public static final int evennumbecolor=0x7f06001c;
        public static final int grgray=0x7f06001a;
        public static final int header=0x7f060019;
        public static final int help_button_view=0x7f060003;
        public static final int help_view=0x7f060004;
        public static final int oddnumbecolor=0x7f06001b;
        public static final int possible_result_points=0x7f060005;
        public static final int result_image_border=0x7f060006;
        public static final int result_minor_text=0x7f060007;
        public static final int result_points=0x7f060008;
        public static final int result_text=0x7f060009;
        public static final int result_view=0x7f06000a;
        public static final int sbc_header_text=0x7f06000b;
        public static final int sbc_header_view=0x7f06000c;
        public static final int sbc_layout_view=0x7f06000e;
        public static final int sbc_list_item=0x7f06000d;
        public static final int sbc_page_number_text=0x7f06000f;
        public static final int sbc_snippet_text=0x7f060010;
        public static final int share_text=0x7f060011;
        public static final int share_view=0x7f060012;
        public static final int status_text=0x7f060014;
        public static final int status_view=0x7f060013;
        public static final int transparent=0x7f060015;
        public static final int tx_break=0x7f06001d;
        public static final int viewfinder_frame=0x7f060016;
        public static final int viewfinder_laser=0x7f060017;
        public static final int viewfinder_mask=0x7f060018;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int checkimgupload_border=0x7f020000;
        public static final int file_icon_picture=0x7f020001;
        public static final int gzsignforlogin=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int input_bg=0x7f020005;
        public static final int listview_even=0x7f020006;
        public static final int listview_odd_bg=0x7f020007;
        public static final int login_bg=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int lookup=0x7f02000a;
        public static final int main_bg=0x7f02000b;
        public static final int navbar=0x7f02000c;
        public static final int signfor=0x7f02000d;
        public static final int textview_border=0x7f02000e;
        public static final int title_back=0x7f02000f;
        public static final int title_back_new=0x7f020010;
        public static final int title_button_normal=0x7f020011;
        public static final int titlebar_lightgray_bg=0x7f020012;
        public static final int update_tip=0x7f020013;
        public static final int uploadimg=0x7f020014;
    }
    public static final class id {
        public static final int Mainactivity_bottom_bt=0x7f080013;
        public static final int Mainactivity_bottom_version=0x7f080012;
        public static final int Mainactivity_id=0x7f08000e;
        public static final int action_settings=0x7f080056;
        public static final int auto_focus=0x7f080000;
        public static final int bt_back=0x7f08002a;
        public static final int bt_confirm=0x7f08002f;
        public static final int bt_retakephoto=0x7f08003b;
        public static final int bt_scan=0x7f08002e;
        public static final int btchoose=0x7f08001b;
        public static final int btn_add_qrcode=0x7f08004f;
        public static final int btn_cancel_scan=0x7f080038;
        public static final int btn_flash_light=0x7f080039;
        public static final int btn_scan_barcode=0x7f08004c;
        public static final int cameraPreview=0x7f080054;
        public static final int cb=0x7f08004b;
        public static final int checkBox1=0x7f080029;
        public static final int checkimgupload_address=0x7f08003c;
        public static final int checkimgupload_appdate=0x7f08003d;
        public static final int checkimgupload_id=0x7f08000c;
        public static final int checkimgupload_lv=0x7f08000d;
        public static final int checkimgupload_signfroid=0x7f08003a;
        public static final int checktv_title=0x7f080048;
        public static final int decode=0x7f080001;
        public static final int decode_failed=0x7f080002;
        public static final int decode_succeeded=0x7f080003;
        public static final int dispatch_str=0x7f080017;
        public static final int down_ll01=0x7f08003e;
        public static final int down_ll02=0x7f080040;
        public static final int down_tv=0x7f080041;
        public static final int encode_failed=0x7f080004;
        public static final int encode_succeeded=0x7f080005;
        public static final int et_input=0x7f08002d;
        public static final int et_qr_string=0x7f08004e;
        public static final int func1_id=0x7f08000f;
        public static final int func2_id=0x7f080010;
        public static final int func3_id=0x7f080011;
        public static final int helpwebview=0x7f080022;
        public static final int imageView1=0x7f08003f;
        public static final int imgmgr_bt_deleteimg=0x7f080047;
        public static final int imgmgr_bt_lookphoto=0x7f080045;
        public static final int imgmgr_deleteallid=0x7f080024;
        public static final int imgmgr_filename=0x7f080044;
        public static final int imgmgr_id=0x7f080023;
        public static final int imgmgr_img_lv=0x7f080025;
        public static final int imgmgr_imgvid=0x7f080043;
        public static final int imgmgr_modifytime_size=0x7f080046;
        public static final int input_hintee=0x7f08002c;
        public static final int iv_qr_image=0x7f080050;
        public static final int launch_product_query=0x7f080006;
        public static final int list_item=0x7f080049;
        public static final int listview=0x7f08001a;
        public static final int login_bt2=0x7f080028;
        public static final int login_et_1=0x7f080026;
        public static final int login_et_2=0x7f080027;
        public static final int menu_settings=0x7f080058;
        public static final int menu_update=0x7f080057;
        public static final int nodatalistitem=0x7f080052;
        public static final int nodatalistitem_layout=0x7f080051;
        public static final int otherreason=0x7f080053;
        public static final int pagecode=0x7f080018;
        public static final int pagedown=0x7f080019;
        public static final int pageup=0x7f080016;
        public static final int pb=0x7f080042;
        public static final int preview_view=0x7f080036;
        public static final int quit=0x7f080007;
        public static final int restart_preview=0x7f080008;
        public static final int return_scan_result=0x7f080009;
        public static final int scanText=0x7f080055;
        public static final int search_book_contents_failed=0x7f08000a;
        public static final int search_book_contents_succeeded=0x7f08000b;
        public static final int showdialog=0x7f080015;
        public static final int signfor_back=0x7f08001c;
        public static final int signfor_confirm=0x7f080020;
        public static final int signfor_context=0x7f08004a;
        public static final int signfor_helpclose=0x7f080021;
        public static final int signfor_id=0x7f08001d;
        public static final int singfor_takephoto=0x7f08001e;
        public static final int singfor_wv=0x7f08001f;
        public static final int takephoto=0x7f080033;
        public static final int textView1=0x7f080014;
        public static final int tl_signforid=0x7f080032;
        public static final int tp_back=0x7f080031;
        public static final int tp_imgv=0x7f080034;
        public static final int tp_upload=0x7f080035;
        public static final int tv_scan_result=0x7f08004d;
        public static final int tv_sofeversion=0x7f080030;
        public static final int usename=0x7f08002b;
        public static final int viewfinder_view=0x7f080037;
    }
    public static final class layout {
        public static final int activity_check_img_upload=0x7f030000;
        public static final int activity_logo=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_mydialog=0x7f030003;
        public static final int activity_signfor=0x7f030004;
        public static final int activity_signfor_details=0x7f030005;
        public static final int activity_signfor_helpctivity=0x7f030006;
        public static final int activity_signfor_img_mgr=0x7f030007;
        public static final int activity_signfor_login=0x7f030008;
        public static final int activity_signforinput=0x7f030009;
        public static final int activity_takeuploadphoto=0x7f03000a;
        public static final int camera=0x7f03000b;
        public static final int checkimgload_list_itme=0x7f03000c;
        public static final int downloadnotification=0x7f03000d;
        public static final int img_mgr_list_item=0x7f03000e;
        public static final int list_checktextview=0x7f03000f;
        public static final int list_item=0x7f030010;
        public static final int main=0x7f030011;
        public static final int nodata_list_view_item=0x7f030012;
        public static final int orthercantreason=0x7f030013;
        public static final int zbar_capture=0x7f030014;
    }
    public static final class menu {
        public static final int check_img_upload=0x7f0b0000;
        public static final int logo=0x7f0b0001;
        public static final int main=0x7f0b0002;
        public static final int menu_itme=0x7f0b0003;
        public static final int mydialog=0x7f0b0004;
        public static final int signfor=0x7f0b0005;
        public static final int signfor_helpctivity=0x7f0b0006;
        public static final int signfor_img_mgr=0x7f0b0007;
        public static final int signforinput=0x7f0b0008;
        public static final int singfor_input=0x7f0b0009;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f090001;
        public static final int app_name=0x7f090000;
        public static final int app_name_new=0x7f090012;
        public static final int bt_back=0x7f090013;
        public static final int deleteall=0x7f09001b;
        public static final int dispatchid=0x7f090006;
        public static final int fail=0x7f090008;
        public static final int flashlight_open=0x7f090010;
        public static final int hello_world=0x7f090002;
        public static final int loginlogotext=0x7f09000a;
        public static final int loginout=0x7f09000b;
        public static final int menu_setting=0x7f090016;
        public static final int menu_update=0x7f090015;
        public static final int partsuc=0x7f090009;
        public static final int psw=0x7f090004;
        public static final int rememberpsw=0x7f09000c;
        public static final int retakephoto=0x7f090018;
        public static final int scan_barcode=0x7f09000f;
        public static final int scan_cancel=0x7f09000e;
        public static final int suc=0x7f090007;
        public static final int title_activity_check_img_upload=0x7f090017;
        public static final int title_activity_logo=0x7f090011;
        public static final int title_activity_main=0x7f090019;
        public static final int title_activity_mydialog=0x7f090014;
        public static final int title_activity_signfor=0x7f090005;
        public static final int title_activity_signfor_helpctivity=0x7f09001c;
        public static final int title_activity_signfor_img_mgr=0x7f09001a;
        public static final int title_activity_signforinput=0x7f09000d;
        public static final int usename=0x7f090003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
}
