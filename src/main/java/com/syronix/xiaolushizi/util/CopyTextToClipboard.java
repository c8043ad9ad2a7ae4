/*
 * Reaches the clipboard service through the app context. A write sets a plain-text clip, and a
 * read sends the first item's text back to the script through CocosBridge.
 */
package com.syronix.xiaolushizi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syronix.xiaolushizi.CocosBridge;

import java.util.HashMap;

/**
 * The system clipboard for the script; a read answers with readFromPasteBoardCallback {text}.
 */
public class CopyTextToClipboard {

    private static ClipboardManager clipboard() {
        return (ClipboardManager) CocosBridge.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void writeToPasteBoard(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void readFromPasteBoard() {
        ClipData clip = clipboard().getPrimaryClip();
        // No clip, or a clip with no items, sends ""; coerceToText also turns a URI or intent item
        // into text.
        final String text = clip == null || clip.getItemCount() == 0 ? ""
                : String.valueOf(clip.getItemAt(0).coerceToText(CocosBridge.getApp()));
        // An anonymous map subclass filled in an initializer; text is final so the initializer can
        // read it.
        CocosBridge.callCocosWithObj("readFromPasteBoardCallback", new HashMap() {
            {
                put("text", text);
            }
        });
    }
}
