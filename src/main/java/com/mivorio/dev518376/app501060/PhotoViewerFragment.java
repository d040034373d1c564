/*
 * Builds one pager page from its arguments. The photo comes from ImageCache if already decoded,
 * otherwise from an ImageLoadTask. The caption flag lives in the arguments, so it can be changed
 * before or after the view exists.
 */
package com.mivorio.dev518376.app501060;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo from the assets, with its title and caption over it.
 * A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	static final String ARG_FILE = "file";
	static final String ARG_TITLE = "title";
	static final String ARG_CAPTION = "caption";
	static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
	static final long CAPTION_FADE_MS = 300;

	private ImageCache cache;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String file, String title, String caption,
			boolean captionsVisible, ImageCache cache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_FILE, file);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.cache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		Bundle args = getArguments();
		String file = args.getString(ARG_FILE);
		// cache is a plain field, not an argument, so a fragment the system re-creates from saved
		// state has none and falls back to the shared instance.
		if (cache == null) {
			cache = ImageCache.getInstance(getActivity());
		}
		ImageView photo = view.findViewById(R.id.photo);
		// The tag goes on before the lookup: on a miss getBitmap starts the task, and
		// onPostExecute shows the photo only while the tag equals this path.
		photo.setTag(file);
		BitmapDrawable drawable = cache.getBitmap(file, new ImageLoadTask(photo, file));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// On a hit no task starts; clearing the tag keeps any load result for this path from
			// replacing the photo.
			photo.setTag(null);
		}
		getActivity().registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// The first state is set without a fade.
		setCaptionVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once the view is gone, setCaptionVisible only records the flag.
		captionPanel = null;
	}

	/**
	 * Also kept for a view that is not created yet.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Stored first, so a later onCreateView uses this value; getArguments() is non-null only
		// for fragments made by newInstance.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionPanel == null) {
			return;
		}
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			fade.setDuration(CAPTION_FADE_MS);
			captionPanel.startAnimation(fade);
		}
		captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
