/*
 * Fakes a camera for Robolectric tests through the shadow package manager and the shadow content
 * resolver. install must run before the app resolves the capture intent, and answer only after the
 * activity has started that intent for a result.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command's camera app: installed, it resolves the photo capture intent; answer() takes the photo the
 * activity asked for, a small PNG written to the intent's output (kept by the media store the output names), and
 * returns RESULT_OK to the activity.
 */
class Camera {
    private static final ComponentName APP = new ComponentName("com.android.camera", "com.android.camera.Camera");

    static void install() {
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity only match filters that carry CATEGORY_DEFAULT,
        // so the filter adds it.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity must exist in the package manager before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(APP);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(APP, capture);
    }

    static void answer(Activity activity) throws IOException {
        // Takes the next activity started for a result, which must be the capture request, and
        // reads the output URI from its EXTRA_OUTPUT.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        ShadowContentResolver store = shadowOf(activity.getContentResolver());
        // openOutputStream on the URI now writes into photo. The input supplier builds a fresh
        // stream from the bytes written so far each time, so later reads see the finished PNG.
        store.registerOutputStream(output, photo);
        store.registerInputStreamSupplier(output, () -> new ByteArrayInputStream(photo.toByteArray()));
        // A 64x48 bitmap filled with one colour serves as the photo.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 170, 220));
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries an empty Intent, since the image itself already sits at the output
        // URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }
}
