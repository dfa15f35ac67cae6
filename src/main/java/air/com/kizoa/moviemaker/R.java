package air.com.kizoa.moviemaker;

public final class R {
    public final class attr {
    }
    public final class color {
        public static final int opaque_blue=0x7f070000;
    }
    public final class drawable {
        public static final int air_72px_mobile_eula=0x7f020000;
        public static final int banner=0x7f020001;
        public static final int home=0x7f020002;
        public static final int ic_adobe_logo=0x7f020003;
        public static final int ic_adobe_logo_1=0x7f020009;
        public static final int ic_adobe_logo_2=0x7f02000a;
        public static final int ic_adobe_logo_3=0x7f02000b;
        public static final int ic_adobe_tm_logo=0x7f020004;
        public static final int ic_harman_logo=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int mp_warning_32x32_n=0x7f020007;
        public static final int ouya_icon=0x7f020008;
    }
    public final class id {
        public static final int CertificateDetails=0x7f0a0013;
        public static final int Footer=0x7f0a0012;
        public static final int Header=0x7f0a000c;
        public static final int Line1=0x7f0a0011;
        public static final int Line2=0x7f0a0014;
        public static final int NegativeButton=0x7f0a0017;
        public static final int NeutralButton=0x7f0a0016;
        public static final int PositiveButton=0x7f0a0018;
        public static final int ROW1=0x7f0a000d;
        public static final int ROW2=0x7f0a000f;
        public static final int ServerName=0x7f0a0010;
        public static final int TrustQuestion=0x7f0a0015;
        public static final int WarningImage=0x7f0a000e;
        public static final int adview=0x7f0a0000;
        public static final int button_cancel=0x7f0a000b;
        public static final int button_ok=0x7f0a000a;
        public static final int empty=0x7f0a0009;
        public static final int file_save_button=0x7f0a0006;
        public static final int file_save_label=0x7f0a0005;
        public static final int file_save_name=0x7f0a0007;
        public static final int file_save_panel=0x7f0a0004;
        public static final int filecheck=0x7f0a0003;
        public static final int filename=0x7f0a0001;
        public static final int filepath=0x7f0a0002;
        public static final int list=0x7f0a0008;
    }
    public final class layout {
        public static final int activity_static_page=0x7f040000;
        public static final int expandable_chooser_row=0x7f040001;
        public static final int expandable_multiple_chooser_row=0x7f040002;
        public static final int main=0x7f040003;
        public static final int multiple_file_selection_panel=0x7f040004;
        public static final int splash_screen_layout=0x7f040005;
        public static final int ssl_certificate_warning=0x7f040006;
    }
    public final class mipmap {
        public static final int icon=0x7f030000;
    }
    public final class raw {
        public static final int adobelogo=0x7f060000;
        public static final int debugger=0x7f060001;
        public static final int debuginfo=0x7f060002;
        public static final int icon=0x7f060003;
        public static final int mms_cfg=0x7f060004;
        public static final int rgba8888=0x7f060005;
        public static final int ss_cfg=0x7f060006;
        public static final int ss_sgn=0x7f060007;
        public static final int startga=0x7f060008;
    }
    public final class string {
        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO=0x7f08000a;
        public static final int IDA_APP_UNABLE_LISTEN_ERROR=0x7f080008;
        public static final int IDA_APP_WAITING_DEBUGGER_TITLE=0x7f080007;
        public static final int IDA_APP_WAITING_DEBUGGER_WARNING=0x7f080009;
        public static final int IDA_CERTIFICATE_DETAILS=0x7f08002c;
        public static final int IDA_CURL_INTERFACE_ALLSESS=0x7f080026;
        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE=0x7f08002b;
        public static final int IDA_CURL_INTERFACE_CNAME_MSG=0x7f080029;
        public static final int IDA_CURL_INTERFACE_NOSESS=0x7f080023;
        public static final int IDA_CURL_INTERFACE_OK=0x7f080024;
        public static final int IDA_CURL_INTERFACE_SERVER=0x7f080027;
        public static final int IDA_CURL_INTERFACE_THISSESS=0x7f080022;
        public static final int IDA_CURL_INTERFACE_TRUSTSER=0x7f080028;
        public static final int IDA_CURL_INTERFACE_UNVERSER_2=0x7f080025;
        public static final int IDA_CURL_INTERFACE_VIEW_CERT=0x7f08002a;
        public static final int IDA_CURL_SSL_SECURITY_WARNING=0x7f080021;
        public static final int app_name=0x7f080006;
        public static final int app_version=0x7f08000b;
        public static final int application_name=0x7f080000;
        public static final int audio_files=0x7f080011;
        public static final int button_cancel=0x7f080002;
        public static final int button_continue=0x7f080003;
        public static final int button_exit=0x7f08000d;
        public static final int button_install=0x7f08000c;
        public static final int button_install_air_from_playstore=0x7f08001f;
        public static final int button_no=0x7f080005;
        public static final int button_ok=0x7f080014;
        public static final int button_yes=0x7f080004;
        public static final int empty_file_list=0x7f080015;
        public static final int file_download=0x7f08000f;
        public static final int file_save_as=0x7f08000e;
        public static final int file_upload=0x7f080010;
        public static final int flash_browser_plugin=0x7f080001;
        public static final int image_files=0x7f080012;
        public static final int text_air_missing_header=0x7f08001d;
        public static final int text_air_missing_text=0x7f08001e;
        public static final int text_dont_show_again=0x7f080020;
        public static final int text_gamepreview_loading=0x7f08001a;
        public static final int text_gamepreview_loading_error=0x7f08001b;
        public static final int text_install_gamepreview_app=0x7f08001c;
        public static final int text_install_runtime=0x7f080018;
        public static final int text_runtime_on_external_storage=0x7f080019;
        public static final int text_runtime_required=0x7f080017;
        public static final int title_adobe_air=0x7f080016;
        public static final int video_files=0x7f080013;
    }
    public final class style {
        public static final int Theme_NoShadow=0x7f090000;
    }
    public final class xml {
        public static final int provider_paths=0x7f050000;
    }
}
