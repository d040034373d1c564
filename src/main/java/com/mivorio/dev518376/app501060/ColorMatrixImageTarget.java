package com.mivorio.dev518376.app501060;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Glide image target that tints every drawable it shows with the colour matrix, placeholders
 * included. It keeps the last resource to start, stop and re-tint it.
 */
public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c {
    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.a.b drawable;
    private int loopCount = -1;

    public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(com.bumptech.glide.load.resource.a.b resource) {
        ((ImageView) h).setImageDrawable(resource);
    }

    public void setResource(com.bumptech.glide.load.resource.a.b resource,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
        com.bumptech.glide.load.resource.a.b rd = resource;
        if (!resource.a()) {
            // Ratios within 0.05 of 1 count as square, e.g. 200x195 gives about 1.026. A zero view
            // height yields infinity or NaN and fails the test.
            float rat1 = (float) (((ImageView) h).getWidth()) / (float) (((ImageView) h).getHeight());
            float rat2 = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // Nearly square drawable in a nearly square view
            if (Math.abs(rat1 - 1f) <= 0.05f && Math.abs(rat2 - 1f) <= 0.05f) {
                rd = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
            }
        }
        if (rd != null && colorMatrix != null) {
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            // mutate comes before setColorFilter so the filter does not reach other drawables
            // sharing the same constant state.
            rd.mutate();
            rd.setColorFilter(cf);
        }
        super.a(rd, glideAnimation);
        drawable = rd;
        drawable.a(loopCount);
        drawable.start();
    }

    /**
     * A null matrix leaves the current filter on the shown drawable. Only a non-null matrix
     * re-tints it.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(cf);
            drawable.a(loopCount);
            showDrawable(drawable);
        }
    }

    @Override
    public final void a(Object resource) {
        showDrawable((com.bumptech.glide.load.resource.a.b) resource);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c glideAnimation) {
        setResource((com.bumptech.glide.load.resource.a.b) resource, glideAnimation);
    }

    @Override
    public final void b() {
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void c() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
    }

    @Override
    public final void b(Drawable errorDrawable) {
        super.b(errorDrawable);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void c(Drawable placeholder) {
        Drawable rd = placeholder;
        // Placeholders get the same filter. A null placeholder clears the image.
        if (placeholder != null && colorMatrix != null) {
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            rd.mutate();
            rd.setColorFilter(cf);
        }
        ((ImageView) h).setImageDrawable(rd);
    }

}
