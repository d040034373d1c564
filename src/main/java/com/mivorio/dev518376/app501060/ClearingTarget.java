package com.mivorio.dev518376.app501060;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Glide target that displays nothing and keeps its request in the given RequestHolder.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void a(com.bumptech.glide.f.b.g sizeCallback) {
        // The size callback runs, and then every size request still ends in
        // IllegalArgumentException.
        sizeCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> animation) {

    }

    @Override
    public final void a(b_2 request) {
        // The request is held only by delegate; a() reads it back from there.
        delegate.setRequest(request);
    }

    @Override
    public final void a(Drawable drawable) {

    }

    @Override
    public final void b() {

    }

    @Override
    public final void b(Drawable drawable) {

    }

    @Override
    public final void c() {

    }

    @Override
    public final b_2 a() {
        return delegate.getRequest();
    }

    @Override
    public final void e_() {

    }

    @Override
    public final void a(Exception e, Drawable drawable) {

    }

}
