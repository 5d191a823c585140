package com.miui.freeform.settings.search.utils;

/**
 * The cursor layout that settings search reads from this app's search provider.
 */
public class SearchContract {
    /**
     * One column per field of a search row, in the order the provider fills them.
     */
    public static final String[] SEARCH_RESULT_COLUMNS = {
            "title", "iconResId", "summaryOn", "intentAction", "intentTargetPackage", "intentTargetClass", "extras"
    };
}
