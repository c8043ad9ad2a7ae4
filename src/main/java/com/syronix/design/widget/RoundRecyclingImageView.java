/*
 * Shows a center-cropped picture with rounded corners and can load it from a URL. The corners are
 * cut twice, by a rounded outline on the view and by a path clip in onDraw, and both use
 * mCornerRadius from setCornerRadiusForDimen. bind records the latest URL so that a download
 * finishing after the view was rebound elsewhere is thrown away.
 */
package com.syronix.design.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.homework.common.work.TaskUtils;

import java.io.InputStream;
import java.net.URL;

/** Image view clipped to rounded corners that can load its picture from a URL. */
public class RoundRecyclingImageView extends AppCompatImageView {

    /**
     * Reused by every onDraw: it is rewound each time, not allocated per frame.
     */
    private final Path mClip = new Path();
    /**
     * In pixels; it is zero until setCornerRadiusForDimen is called, which gives square corners.
     */
    private float mCornerRadius;
    /**
     * The URL of the latest bind; results for any other URL are ignored.
     */
    private String mUrl;

    public RoundRecyclingImageView(Context context) {
        this(context, null);
    }

    public RoundRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadiusForDimen(int dimenRes) {
        mCornerRadius = getResources().getDimension(dimenRes);
        // The outline is cached by the view, so it has to be recomputed for the new radius, and
        // invalidate redraws the path clip.
        invalidateOutline();
        invalidate();
    }

    /** Clips the picture to the rounded rectangle itself, as the outline clips only where rendering is hardware. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw because the view's size may have changed since the last frame.
        mClip.rewind();
        mClip.addRoundRect(0, 0, getWidth(), getHeight(), mCornerRadius, mCornerRadius, Path.Direction.CW);
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }

    /** An empty url shows errorRes; otherwise placeholderRes until the picture has loaded. */
    public void bind(final String url, int placeholderRes, final int errorRes) {
        // Set before the empty check, so an empty bind also voids pending downloads of earlier
        // URLs: a late result for "a" fails the equals check against "".
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageResource(errorRes);
            return;
        }
        setImageResource(placeholderRes);
        // work fetches and decodes the bitmap, and post receives that result and applies it to the
        // view.
        TaskUtils.doRapidWork(new TaskUtils.AsyncWorker<Bitmap>() {
            @Override
            public Bitmap work() {
                // Any failure, including a malformed URL or a network or I/O error, gives null,
                // and decodeStream also returns null for data it cannot decode.
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void post(Bitmap bitmap) {
                // Compares the URL captured for this request with the latest one, so a stale
                // result is dropped if bind ran again for another URL; two binds of the same URL
                // both let their results through.
                if (!url.equals(mUrl)) {
                    return;
                }
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    setImageResource(errorRes);
                }
            }
        });
    }
}
