// Stand-in for the maker's web constants: content types and charsets for hand-written responses.
package com.cyvedex.constant;

public class WebConstant {

    public enum ContentTypeEnum {
        APPLICATION_JSON("application/json");

        private final String value;

        ContentTypeEnum(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum CharsetEnum {
        UTF8_ENCODING("UTF-8");

        private final String value;

        CharsetEnum(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public static String buildContentType(ContentTypeEnum contentType, CharsetEnum charset) {
        return contentType.value() + ";charset=" + charset.value();
    }
}
