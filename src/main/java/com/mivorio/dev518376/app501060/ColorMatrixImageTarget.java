/*
 * Shows Glide drawables in an ImageView and applies an optional ColorMatrix filter to the loaded
 * drawable and to placeholder and error drawables. A load arrives through onResourceReady, which
 * passes it to the typed setResource. That method may wrap a near-square image, applies the
 * filter, hands the result to the base target and keeps it in drawable. setColorMatrix re-filters
 * the kept drawable, and onStart and onStop start and stop its animation.
 */
package com.mivorio.dev518376.app501060;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageTarget extends ImageViewTarget {
    private ColorMatrix colorMatrix;
    private GlideDrawable drawable;
    /**
     * Never changed in this class, so every drawable kept by setResource or setColorMatrix gets
     * the same loop count.
     */
    private int loopCount = -1;

    public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(GlideDrawable resource) {
        ((ImageView) view).setImageDrawable(resource);
    }

    public void setResource(GlideDrawable resource,
            GlideAnimation<? super GlideDrawable> glideAnimation) {
        GlideDrawable rd = resource;
        if (!resource.isAnimated()) {
            // Width over height as floats; a zero height gives Infinity or NaN, which fails the
            // checks below, so no squaring happens. Example: a 300x310 view gives 0.968 and a
            // 100x100 image gives 1.0, both within 0.05 of 1, so the image is wrapped.
            float viewRatio = (float) (((ImageView) view).getWidth()) / (float) (((ImageView) view).getHeight());
            float drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // Nearly square drawable in a nearly square view
            if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                rd = new SquaringDrawable(resource, ((ImageView) view).getWidth());
            }
        }
        if (rd != null && colorMatrix != null) {
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            // mutate keeps the filter from reaching other drawables that share this one's state.
            rd.mutate();
            rd.setColorFilter(cf);
        }
        super.onResourceReady(rd, glideAnimation);
        // Kept so that setColorMatrix, onStart and onStop can act on the drawable now shown.
        drawable = rd;
        drawable.setLoopCount(loopCount);
        drawable.start();
    }

    /**
     * A null matrix is stored, but the filter already on drawable stays in place.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(cf);
            drawable.setLoopCount(loopCount);
            showDrawable(drawable);
        }
    }

    @Override
    public final void setResource(Object resource) {
        showDrawable((GlideDrawable) resource);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        setResource((GlideDrawable) resource, glideAnimation);
    }

    @Override
    public final void onStart() {
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void onStop() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public final void onLoadCleared(Drawable errorDrawable) {
        super.onLoadCleared(errorDrawable);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void setDrawable(Drawable placeholder) {
        Drawable rd = placeholder;
        if (placeholder != null && colorMatrix != null) {
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            rd.mutate();
            rd.setColorFilter(cf);
        }
        ((ImageView) view).setImageDrawable(rd);
    }

}
