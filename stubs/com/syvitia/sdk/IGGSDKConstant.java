// Stand-in for the game SDK's constants.
package com.syvitia.sdk;

public class IGGSDKConstant {
    public enum IGGFamily {
        IGG
    }

    public enum IGGIDC {
        SND, EU, TW, SG
    }

    public enum DeviceIdStrategy {
        STANDARD, LEGACY
    }

    public enum IGGAppConfigContentFormat {
        DEFAULT
    }

    public enum IGGTranslationType {
        NORMAL
    }

    public enum IGGLoginType {
        NONE("none"), PLATFORM("platform"), GUEST("guest"), GOOGLE_PLAY("googleplus"), FACEBOOK("facebook"),
        WECHAT("wechat"), AMAZON("amazon"), VK("vk"), TWITTER("twitter"), LINE("line"),
        INSTAGRAM("instagram"), YANDEX("yandex"), MAILRU("mailru"), Email("email");

        private final String value;

        IGGLoginType(String value) {
            this.value = value;
        }

        public static String getLoginTypeValue(IGGLoginType type) {
            return type.value;
        }

        /**
         * An unknown name gives NONE, never null.
         */
        public static IGGLoginType getInstanceFromTypeName(String name) {
            for (IGGLoginType type : values()) {
                if (type.value.equals(name)) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
