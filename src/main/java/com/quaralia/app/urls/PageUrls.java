/*
 * Holds page paths, rooted at "/", for H5 pages, plus one key name; the fields are public and not
 * final, so other code can reassign them.
 */
package com.quaralia.app.urls;

/**
 * H5页面相关URL地址
 */

public class PageUrls
{
    public static String businessCardUrl = "/ejs.m7.emp7.h5/pages/brand/business_card.html";

    public static String feedbackUrl = "/ejs.m7.emp7.h5/pages/feedback/feedback_index.html";

    public static String versionUpdateUrl = "/ejs.m7.emp7.h5/pages/versionupdate/version_update.html";

    public static String equipmentsGuideUrl = "/ejs.m7.emp7.h5/pages/equipments/equipments_operation_guide.html";

    /**
     * Unlike the fields above, this is a lookup key name, not a page path.
     */
    public static String fullTextSearchUrlKey = "ejs_fulltextsearch-url";
}
