/*
 * Fills a FloatParams from the type and content extras of an intent, and copies both fields from
 * one FloatParams into another.
 */
package helper;

import android.content.Intent;

import params.FloatParams;

/**
 * Reads a float view's parameters from the sender's intent and copies them between configs.
 */
public class FloatViewHelper {
    public static final String EXTRA_TYPE = "FloatViewType";
    public static final String EXTRA_CONTENT = "FloatViewContent";

    public static void readParams(Intent intent, FloatParams params) {
        // A missing type extra gives 0.
        params.setType(intent.getIntExtra(EXTRA_TYPE, 0));
        // A missing content extra gives null, which FloatView then sets as its text.
        params.setContent(intent.getStringExtra(EXTRA_CONTENT));
    }

    public static void copyParams(FloatParams from, FloatParams to) {
        to.setType(from.getType());
        to.setContent(from.getContent());
    }
}
