package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.syronix.xiaolushizi.base.ShiziWebActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the start command shows of the screen after each line: a URL the open page loads, with what answers it (its
 * web view client when asked for it as the web engine asks, else the file or the network), each toast, the texts of
 * a dialog or popup shown, and a PNG of the top activity's window with its dialog or popup over it.
 */
class Screen {
    /** The app's activities, the last resumed last. */
    private static final List<Activity> activities = new ArrayList<>();
    private static String loaded;
    private static int toasts;
    private static View window;

    static void watch() {
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback((activity, stage) -> {
            if (stage == Stage.RESUMED || stage == Stage.DESTROYED) {
                activities.remove(activity);
            }
            if (stage == Stage.RESUMED) {
                activities.add(activity);
            }
        });
    }

    /** The last resumed activity that is not finishing. */
    static Activity top() {
        for (int i = activities.size() - 1; ; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
    }

    /** Prints what is new: "[load] URL (...)", "[toast] text", "[dialog] texts". */
    static void print() throws IOException {
        if (ShiziWebActivity.activity != null) {
            WebView page = ShiziWebActivity.activity.getLifecycleWebView().getView();
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url != loaded) {
                WebResourceResponse answer = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, get(url));
                System.out.println("[load] " + url + (answer != null ? " (offline module, " + size(answer.getData())
                        + " bytes)" : url.startsWith("file:") ? " (file, " + new File(Uri.parse(url).getPath()).length()
                        + " bytes)" : " (network)"));
            }
            loaded = url;
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        View over = over();
        if (over != null && over != window) {
            List<String> texts = new ArrayList<>();
            texts(over, texts);
            System.out.println("[dialog] " + String.join(" | ", texts));
        }
        window = over;
    }

    /** With a folder, writes DIR/LINE-ACTIVITY.png: the top activity's window and a dialog or popup over it, drawn. */
    static void save(String dir, int line) throws IOException {
        if (dir == null) {
            return;
        }
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        View over = over();
        if (over != null) {
            int[] at = new int[2];
            over.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            over.draw(canvas);
        }
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, String.format("%03d-%s.png", line,
                top().getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The window of the top activity's showing popup, else of its last shown dialog still showing; null when none
     * shows: a dialog or popup belongs to the activity that showed it and shows only over that activity.
     */
    static View over() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top()) {
            return popup.getContentView().getRootView();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == top()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The activity a window's context comes from. */
    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static long size(InputStream data) throws IOException {
        try (InputStream in = data) {
            return in.transferTo(OutputStream.nullOutputStream());
        }
    }

    /** The main-frame GET of the URL, as the web engine asks its client. */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
