package com.qw.soul;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int permission_calender = 2131820800;
        public static final int permission_call = 2131820801;
        public static final int permission_camera = 2131820802;
        public static final int permission_contact = 2131820803;
        public static final int permission_jump_failed = 2131820807;
        public static final int permission_location = 2131820808;
        public static final int permission_microphone = 2131820809;
        public static final int permission_phone_status = 2131820810;
        public static final int permission_sensor = 2131820812;
        public static final int permission_sms = 2131820813;
        public static final int permission_storage = 2131820814;
        public static final int permission_undefined = 2131820815;

        private string() {
        }
    }
}
