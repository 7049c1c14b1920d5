package com.drareza.quickcam.config;

/**
 * Build-wide switches and code tables; SITE_KEY and PID are compile-time constants, so changing
 * them needs a rebuild, while IS_DEBUG and BILLING are mutable statics that can be changed at run
 * time.
 */
public class BuildVars {

    /**
     * Mutable, so code reading it can see a value other than false if anything assigns it after
     * startup.
     */
    public static boolean IS_DEBUG = false;
    /**
     * Holds a BILLING_TYPE code; 3 matches BILLING_TYPE.GOOGLE_PLAY_STORE, and 4 would select
     * ONE_STORE.
     */
    public static int BILLING = 3;

    /**
     * 2. 지역키값
     */
    public static final int SITE_KEY = SITE.PICKME_CAM;

    /**
     * 3. 채팅 로그
     * 0 -> 모두 출력
     * 1 -> receive & send 정보 미출력
     * 2 -> 모두 미출력
     */
    public static final int LOG_FILTER = 0;

    /**
     * 3. PID
     */
    public static final int PID = PARTNER_CODE.QUICK_CAM; // 1 : PICKME, 3 : QUICK, 4 : YEOBORANG

    /**
     * 기기 타입
     */
    public static final String DEVICE_TYPE = "A";


    /**
     * 결제 타입
     */
    public class BILLING_TYPE {


        // Google Play Store 결제 시스템 사용
        public static final int GOOGLE_PLAY_STORE = 3;

        // One Store 결제 시스템 사용
        public static final int ONE_STORE = 4;

    }

    /**
     * Partner codes are not contiguous: 5 to 101 are unused, so a range check on these values
     * would be wrong.
     */
    public class PARTNER_CODE {

        public static final int PICKME_CAM = 1;

        public static final int CAMTALK_P = 2;

        public static final int QUICK_CAM = 3;

        public static final int YEOBORANG = 4;

        public static final int LOVE_CAM = 102;

    }

    /**
     * SITE.PICKME_CAM and PARTNER_CODE.PICKME_CAM are both 1 but belong to separate tables; do not
     * use one in place of the other.
     */
    public class SITE {

        public static final int PICKME_CAM = 1;

    }

}
