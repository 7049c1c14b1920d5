package io.selvedex.sdk.stream;

import java.util.Locale;

/** Where an image comes from, told by the start of its address ("https://", "drawable://"). */
public enum ResourceType {
    HTTP("http"),
    HTTPS("https"),
    DRAWABLE("drawable"),
    UNKNOWN("");

    /** The Android resource type name, or the URL scheme. */
    public final String typeName;
    /** What an address of this kind starts with. */
    public final String pathPrefix;

    ResourceType(String typeName) {
        this.typeName = typeName;
        this.pathPrefix = typeName + "://";
    }

    public static ResourceType ofUri(String uri) {
        if (uri != null) {
            String lower = uri.toLowerCase(Locale.US);
            for (ResourceType type : values()) {
                if (type != UNKNOWN && lower.startsWith(type.pathPrefix)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    /** The address without its prefix: "drawable://12" gives "12". */
    public String crop(String uri) {
        return uri.substring(pathPrefix.length());
    }
}
