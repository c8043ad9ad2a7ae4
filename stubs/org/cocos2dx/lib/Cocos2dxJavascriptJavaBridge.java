/*
 * Stand-in for the Cocos engine's Java-to-script bridge. No JS VM runs here: each script line is printed and
 * handed, in order, to the listener that plays the script's part (the README's start example or a test).
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public interface ScriptListener {
        void onScript(String script);
    }

    private static ScriptListener sListener;

    public static void setScriptListener(ScriptListener listener) {
        sListener = listener;
    }

    public static int evalString(String script) {
        System.out.println("[script] " + script);
        ScriptListener listener = sListener;
        if (listener != null) {
            listener.onScript(script);
        }
        return 0;
    }
}
