/*
 * Wraps text unchanged in a SpannableString, so callers receive a Spannable that carries no emoji
 * images.
 */
package com.valrafen.medical.medical_android.easemod.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 表情文字：本应用没有表情图片，文字原样返回
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
