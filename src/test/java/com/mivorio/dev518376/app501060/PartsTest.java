/*
 * Unit tests, run on Robolectric's simulated Android, that each check one small piece of the app
 * on its own: the asset content provider, the Glide module declared in the manifest, the
 * color-matrix and clearing image targets, the audio broadcast receiver, the sparse pool, the bit
 * flags, the detaching recycler view and the two music-player bindings. Most tests build their own
 * objects from the shared Robolectric application. The receiver test instead writes the static
 * fields of InterstitialHelperBase directly. Photo and Pool are recording subclasses: they keep
 * what the code under test does to them, so the assertions can read it back.
 */
package com.mivorio.dev518376.app501060;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.mivorio.dev518376.app501060.databinding.MusicPlayerAltBinding;
import com.mivorio.dev518376.app501060.databinding.MusicPlayerBinding;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * Asset path relative to the assets folder. It is read both through the provider URI and
	 * directly through AssetManager, so the two lengths can be compared.
	 */
	private static final String PHOTO = "Gallery67334/gallery_0/photo_1.jpg";
	/**
	 * Base URI of the provider. Asset paths are appended to it as path segments with
	 * Uri.withAppendedPath.
	 */
	private static final Uri ASSETS = Uri.parse(
			"content://com.mivorio.dev518376.app501060.provider.FileAssetProvider/");
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void assetProviderServesPhotosWithTypeAndSize() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		Uri photo = Uri.withAppendedPath(ASSETS, PHOTO);
		assertEquals("image/jpeg", resolver.getType(photo));
		// The expected length comes straight from AssetManager and bypasses the provider, so any
		// mismatch comes from the provider's own size column or descriptor.
		long length = app.getAssets().openFd(PHOTO).getLength();
		try (Cursor row = resolver.query(photo, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		}
		try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(photo, "image/*", null)) {
			assertEquals(length, fd.getLength());
		}

		Uri missing = Uri.withAppendedPath(ASSETS, "none.jpg");
		try (Cursor row = resolver.query(missing, null, null, null, null)) {
			// A missing asset still yields a cursor, but it has no SIZE column at all (index -1)
			// rather than a zero size, yet it still reports 3 columns.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			assertEquals(3, row.getColumnCount());
		}
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			// The message must equal the string resource formatted with the whole URI. Changing
			// the resource text or its placeholder changes this expectation.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void glideFindsTheModuleThatAsksForArgb8888() throws Exception {
		// ManifestParser collects GlideModule entries from the app's manifest meta-data, and
		// exactly one must be declared.
		List<GlideModule> modules = new ManifestParser(app).parse();
		assertEquals(1, modules.size());
		GlideBuilder builder = new GlideBuilder(app);
		modules.get(0).applyOptions(app, builder);
		// GlideBuilder has no getter for the decode format, so its private field is read by
		// reflection. If Glide's field name differs, getDeclaredField throws NoSuchFieldException.
		Field format = GlideBuilder.class.getDeclaredField("decodeFormat");
		format.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(builder));
	}

	/** A Glide drawable that keeps what the target does to it. */
	static class Photo extends GlideDrawable {
		final int width;
		final int height;
		final boolean animated;
		/**
		 * Stays null until setColorFilter is called, so a null value shows that nothing tinted
		 * this drawable.
		 */
		ColorFilter filter;
		/**
		 * Stays 0 until setLoopCount is called.
		 */
		int loopCount;
		boolean running;

		Photo(int width, int height, boolean animated) {
			this.width = width;
			this.height = height;
			this.animated = animated;
		}

		@Override public int getIntrinsicWidth() { return width; }
		@Override public int getIntrinsicHeight() { return height; }
		@Override public boolean isAnimated() { return animated; }
		@Override public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
		@Override public void start() { running = true; }
		@Override public void stop() { running = false; }
		@Override public boolean isRunning() { return running; }
		@Override public void draw(Canvas canvas) { }
		@Override public void setAlpha(int alpha) { }
		@Override public void setColorFilter(ColorFilter filter) { this.filter = filter; }
		/**
		 * draw and setAlpha do nothing because the tests only inspect the recorded fields.
		 */
		@Override public int getOpacity() { return PixelFormat.OPAQUE; }
	}

	/**
	 * layout gives the view a real width and height without a parent or a measure pass, so its
	 * aspect ratio is known when a resource arrives.
	 */
	private static ImageView view(int width, int height) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, width, height);
		return view;
	}

	@Test
	public void colorMatrixTargetTintsAndSquaresNearlySquarePhotos() {
		// The view's ratio is 200 / 195 ≈ 1.03 and the photo's is 100 / 98 ≈ 1.02. Both are close
		// to 1, which is the nearly square case that ends up wrapped in SquaringDrawable.
		ImageView square = view(200, 195);
		ColorMatrixImageTarget target = new ColorMatrixImageTarget(square, new ColorMatrix());
		Photo photo = new Photo(100, 98, false);
		target.onResourceReady(photo, null);
		assertTrue(square.getDrawable() instanceof SquaringDrawable);
		assertNotNull(photo.filter);
		// -1 is GlideDrawable.LOOP_FOREVER, and the drawable is then started.
		assertEquals(-1, photo.loopCount);
		assertTrue(photo.running);
		// The photo sits inside the SquaringDrawable wrapper, yet it still receives the stop.
		target.onStop();
		assertFalse(photo.running);

		ColorFilter first = photo.filter;
		// A null matrix leaves the current filter in place. A new matrix installs a new
		// ColorFilter object even though both matrices are identity matrices.
		target.setColorMatrix(null);
		assertSame(first, photo.filter);
		target.setColorMatrix(new ColorMatrix());
		assertNotSame(first, photo.filter);

		Photo placeholder = new Photo(1, 1, false);
		// A drawable set directly is shown as is, not squared, and it is still tinted. Null clears
		// the view.
		target.setDrawable(placeholder);
		assertSame(placeholder, square.getDrawable());
		assertNotNull(placeholder.filter);
		target.setDrawable(null);
		assertNull(square.getDrawable());
	}

	@Test
	public void colorMatrixTargetKeepsWidePhotosAndAnimationsAsTheyAre() {
		Photo animation = new Photo(100, 100, true);
		ImageView squareView = view(100, 100);
		// An animated drawable in a square 100 x 100 view is shown unwrapped, and with a null
		// matrix no filter reaches it.
		new ColorMatrixImageTarget(squareView, null).onResourceReady(animation, null);
		assertSame(animation, squareView.getDrawable());
		assertNull(animation.filter);

		Photo photo = new Photo(100, 100, false);
		// The view's ratio is 200 / 100 = 2, far from square, so even a square photo stays
		// unwrapped.
		ImageView wide = view(200, 100);
		new ColorMatrixImageTarget(wide, new ColorMatrix()).onResourceReady(photo, null);
		assertSame(photo, wide.getDrawable());
	}

	@Test
	public void clearingTargetKeepsItsRequestInTheHolderAndRefusesSizes() {
		// Request is an interface, so a dynamic proxy whose every method returns null supplies a
		// Request without a mocking library. The test only compares identity.
		Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
				new Class<?>[] {Request.class}, (proxy, method, args) -> null);
		RequestHolder holder = new RequestHolder();
		ClearingTarget<Object> target = new ClearingTarget<>(holder);
		// The request lands in the holder passed to the constructor, and the target hands back the
		// same object.
		target.setRequest(request);
		assertSame(request, holder.getRequest());
		assertSame(request, target.getRequest());

		// A one-element array lets the lambda store the width it receives.
		int[] size = new int[1];
		try {
			// getSize calls the callback with Integer.MIN_VALUE as the width, and the call then
			// ends in IllegalArgumentException. The catch block shows that the callback ran first.
			target.getSize((width, height) -> size[0] = width);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(Integer.MIN_VALUE, size[0]);
		}
	}

	@Test
	public void audioReceiverActsOnPausedOnlyWhilePausedIsSet() {
		// The receiver reads and writes static fields of InterstitialHelperBase, so the test fills
		// them in directly instead of starting an activity.
		InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(app);
		InterstitialHelperBase.serviceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.broadcastManager.registerReceiver(
				InterstitialHelperBase.serviceReceiver, new IntentFilter(""));
		InterstitialHelperBase.currentAudioItem = new AudioItem();
		// paused starts true. Only the broadcast that carries the paused state is expected to
		// change it.
		InterstitialHelperBase.paused = true;

		// sendBroadcastSync delivers on the calling thread before it returns, so the assertions
		// that follow already see the receiver's effect. A playing state leaves both fields
		// untouched.
		InterstitialHelperBase.broadcastManager.sendBroadcastSync(new Intent("").putExtra("", "Playing"));
		assertTrue(InterstitialHelperBase.paused);
		assertNotNull(InterstitialHelperBase.currentAudioItem);

		// Its one extra holds the state's name, so the item it reads is null.
		InterstitialHelperBase.broadcastManager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
		// One broadcast changes both fields together.
		assertFalse(InterstitialHelperBase.paused);
		assertNull(InterstitialHelperBase.currentAudioItem);
	}

	/** A pool of string builders that keeps what it recycled. */
	static class Pool extends SparsePool<StringBuilder> {
		/**
		 * Every element passed to recycle, in order. An empty list means the pool discarded
		 * nothing.
		 */
		final List<StringBuilder> recycled = new ArrayList<>();

		Pool(int chunkSize, int capacity) {
			super(chunkSize, capacity);
		}

		/**
		 * Lets the generic pool allocate its slot array with the element type.
		 */
		@Override protected StringBuilder[] newArray(int capacity) { return new StringBuilder[capacity]; }
		@Override protected StringBuilder create() { return new StringBuilder(); }
		@Override protected void recycle(StringBuilder value) { recycled.add(value); }
	}

	/**
	 * With chunk size 4, a fresh position gets a new builder from create, and the pool returns the
	 * same builder for that position afterwards.
	 */
	@Test
	public void poolGivesEachPositionItsElementAndGrowsByWholeChunks() {
		Pool direct = new Pool(4, 8);
		StringBuilder first = direct.get(2);
		assertNotNull(first);
		assertSame(first, direct.get(2));
		// 8 is a whole number of chunks and still gains one: 12 slots.
		direct.ensureCapacity(8, 0);
		// Growing keeps existing elements at their positions.
		assertSame(first, direct.get(2));
		// 11 is the last of the 12 slots, so the grown range is usable.
		assertNotNull(direct.get(11));
		// Growing passed nothing to recycle.
		assertTrue(direct.recycled.isEmpty());

		Pool wrapped = new Pool(4, 8);
		wrapped.ensureCapacity(4, 100);
		StringBuilder owner = wrapped.get(1);
		// Position 5 shares slot 1: the element is recycled for it and stays.
		assertSame(owner, wrapped.get(5));
		// Handing the shared slot to position 5 passes the earlier element through recycle exactly
		// once, yet the same builder comes back.
		assertEquals(1, wrapped.recycled.size());
		// Grown to 8 slots, position 5 has its own slot.
		wrapped.ensureCapacity(5, 100);
		// The element last given to position 5 keeps that position through the growth, and the
		// recycle count stays at 1.
		assertSame(owner, wrapped.get(5));
		assertEquals(1, wrapped.recycled.size());
	}

	@Test
	public void bitFlagsReadOnlyBitThree() {
		// Bit 3 is worth 8. 12 is 1100 in binary and has it set; 4 is 0100 and has only bit 2.
		assertTrue(BitFlags.isBitSet(12));
		assertFalse(BitFlags.isBitSet(4));
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapter() {
		// A set-up activity gives the recycler a window, so addView attaches it and removeView
		// detaches it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
		recycler.setLayoutManager(new LinearLayoutManager(activity));
		recycler.setAdapter(new Gallery67334.PhotoAdapter(activity, 10, null));
		content.addView(recycler);
		// Detaching from the window is what must clear the adapter.
		content.removeView(recycler);
		assertNull(recycler.getAdapter());
	}

	@Test
	public void bothBindingsHoldEachViewOfTheMusicPlayer() {
		// The layout is inflated with AppTheme applied, as it would be inside an activity.
		LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
		View root = inflater.inflate(R.layout.music_player, null);
		// Both bindings read the music_player layout, inflated twice so that each binding maps its
		// own view tree.
		View altRoot = inflater.inflate(R.layout.music_player, null);
		MusicPlayerBinding binding = new MusicPlayerBinding(null, root);
		MusicPlayerAltBinding alt = new MusicPlayerAltBinding(null, altRoot);

		assertSame(root, binding.drawerLayout);
		// Construction replaces the root's tag with the binding itself.
		assertSame(binding, root.getTag());
		assertNull(binding.coordinatorLayout.getTag());
		// coordinatorLayout is checked through the parent of background_image rather than by an
		// id.
		assertSame(binding.coordinatorLayout, root.findViewById(R.id.background_image).getParent());
		assertSame(root.findViewById(R.id.contentAdLayout), binding.contentAdLayout);
		assertSame(root.findViewById(R.id.bannerAdStaticContainer), binding.bannerAdStaticContainer);
		assertSame(root.findViewById(R.id.bannerDivider), binding.bannerDivider);
		assertSame(root.findViewById(R.id.bannerScrim), binding.bannerScrim);
		assertSame(root.findViewById(R.id.bannerScrimStart), binding.bannerScrimStart);
		assertSame(root.findViewById(R.id.background_image), binding.backgroundImage);
		// Nothing is left to execute right after construction.
		assertFalse(binding.hasPendingBindings());

		assertSame(altRoot, alt.drawerLayout);
		assertSame(altRoot.findViewById(R.id.contentAdLayout), alt.contentAdLayout);
		assertFalse(alt.hasPendingBindings());
	}
}
