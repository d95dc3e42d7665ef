package com.elrador.empresa;

public final class R {
    public static final class drawable {
        public static final int copyright = 0x7f020066;
        public static final int logo = 0x7f02009d;
    }
    public static final class string {
        public static final int Flickr_Key_comercial = 0x7f060093;
        public static final int Flickr_Secret_comercial = 0x7f060094;
        public static final int Flickr_User_ID = 0x7f060095;
        public static final int Flickr_User_ID_comun = 0x7f060096;
        public static final int LINK_FACEBOOCK = 0x7f060097;
        public static final int LINK_MARKETTODASAPPS = 0x7f060098;
        public static final int link_canal_youtube = 0x7f0600b0;
        public static final int link_instagram = 0x7f0600b1;
        public static final int link_twitter = 0x7f0600b2;
        public static final int nombre_empresa = 0x7f0600b3;
    }
}
