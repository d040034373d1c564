/*
 * A Glide Target that displays nothing and keeps no state of its own. setRequest and getRequest
 * both go through the RequestHolder passed in, so that holder sees whatever request Glide
 * attaches. Every load and lifecycle callback is left empty.
 */
package com.mivorio.dev518376.app501060;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

    /**
     * Sole storage for the request; it is not reassigned after construction.
     */
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void getSize(SizeReadyCallback sizeCallback) {
        // The callback receives Integer.MIN_VALUE for both width and height before the exception
        // is thrown, so it has already run by the time the caller sees the failure.
        sizeCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {

    }

    @Override
    public final void setRequest(Request request) {
        // The request is held only by delegate; getRequest() reads it back from there.
        delegate.setRequest(request);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onLoadCleared(Drawable drawable) {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {

    }

}
