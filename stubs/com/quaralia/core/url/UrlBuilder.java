// Stand-in for the maker's framework: H5 page addresses, the setting h5-url joined with a page path.
package com.quaralia.core.url;

public class UrlBuilder {
    public static String build(String path) {
        return com.quaralia.core.config.UrlBuilder.getValue("h5-url") + path;
    }
}
