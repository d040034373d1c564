/*
 * Binds a layout rooted at a DrawerLayout, with a CoordinatorLayout, a background image, two view
 * stubs and several banner and content views, and exposes each as a final field. The constructor
 * resolves all of them in one mapBindings pass using the static id-to-slot table, then marks the
 * binding dirty. No variables or observable fields exist, so executeBindings only forwards to the
 * bindings of stubs that have inflated. The dirty flag, read and written under the instance lock,
 * ties invalidateAll, hasPendingBindings and executeBindings together.
 */
package com.mivorio.dev518376.app501060.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivorio.dev518376.app501060.R;

public final class MusicPlayerAltBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives slots 2 to 9 of the array that mapBindings returns; slots 0 and 1, the drawer and
     * coordinator layouts, have no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ViewStubProxy appBarStub;
    public final ImageView backgroundImage;
    public final FrameLayout bannerAdStaticContainer;
    public final View bannerDivider;
    public final View bannerScrim;
    public final Space bannerScrimStart;
    public final LinearLayout contentAdLayout;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final ViewStubProxy musicControlsStub;
    /**
     * Starts with every bit set, so hasPendingBindings() reports true until executeBindings()
     * clears the flags. invalidateAll() later sets them to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.background_image, 2);
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.music_controls, 4);
        sViewsWithIds.put(R.id.bannerScrimStart, 5);
        sViewsWithIds.put(R.id.bannerScrim, 6);
        sViewsWithIds.put(R.id.bannerDivider, 7);
        sViewsWithIds.put(R.id.bannerAdStaticContainer, 8);
        sViewsWithIds.put(R.id.contentAdLayout, 9);
    }

    public MusicPlayerAltBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 10 must exceed the highest slot used, 9, or the casts below would index past
        // the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.appBarStub = new ViewStubProxy((ViewStub) bindings[3]);
        // Ties the stub to this binding so the binding made when the stub inflates can be reached
        // through getBinding().
        this.appBarStub.setContainingBinding(this);
        this.backgroundImage = (ImageView) bindings[2];
        this.bannerAdStaticContainer = (FrameLayout) bindings[8];
        this.bannerDivider = (View) bindings[7];
        this.bannerScrim = (View) bindings[6];
        this.bannerScrimStart = (Space) bindings[5];
        this.contentAdLayout = (LinearLayout) bindings[9];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Clears the tag that let mapBindings place this view in a slot.
        this.drawerLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.musicControlsStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.musicControlsStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // The flags are cleared before forwarding, so a change that arrives during the forwarded
        // calls sets them again and is not lost.
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
        // A stub that has not inflated yet returns null and is skipped.
        if (this.appBarStub.getBinding() != null) {
            executeBindingsOn(this.appBarStub.getBinding());
        }
        if (this.musicControlsStub.getBinding() != null) {
            executeBindingsOn(this.musicControlsStub.getBinding());
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // After invalidateAll the flag is 1, so this returns true; once executeBindings sets
            // it to 0 it returns false. Stub bindings are not checked.
            if(mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int state) {
        // The constructor passed 0 observed fields to the superclass, so every id falls to the
        // default and reports no change.
        switch (localFieldId) {
            default: return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            default: return true;
        }
    }
}
