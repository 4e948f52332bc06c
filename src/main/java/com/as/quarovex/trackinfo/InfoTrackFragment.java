/*
 * Shows one track's tags, file details, lyrics and cover art, and lets the user edit the tags and
 * choose a new cover. Most state sits in static fields, so static helpers such as handleBackPress,
 * setCover and saveTags can reach the current views without an instance. The editState bitmask
 * decides which tag rows show an edit box, and its COVER_SEARCH bit marks cover-selection mode.
 * onCreateView reads the arguments or saved state, binds the views and calls showTrack, which
 * fills each row through updateRow. refreshTrack reloads values from ActivityMain.tracks.
 * handleBackPress unwinds one layer per press: cover search, then pending loads, then edits, and
 * finally closes the screen. onSaveInstanceState writes the same keys that onCreateView reads
 * back.
 */
package com.as.quarovex.trackinfo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.TagEditor;
import com.quarovex.dialogs.AnchoredDialog;
import com.quarovex.dialogs.ConfirmDialogFragment;
import com.quarovex.dialogs.CoverOptionsDialog;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.dialogs.TrackInfoDialog;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.overscroll.EdgeEffectScrollView;
import com.quarovex.player.FragmentPlayer;
import com.as.quarovex.theme.ThemeStyler;
import com.as.quarovex.visualizator.SlidingTabLayout;
import com.as.quarovex.visualizator.SpinnerItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jaudiotagger.RandomAccessDocumentFile;

public class InfoTrackFragment extends Fragment {

	/**
	 * Bitmask built from the constants below, and public static so other classes read and change
	 * it. A row shows its EditText while its bit is set, and 0 means plain view mode.
	 */
	public static int editState  = 0;
	//	Edit state bits: one per editable tag, plus the cover search mode
	private static final int COVER_SEARCH = 0x80;
	/**
	 * The tag bits ARTIST 0x1 through FILE 0x40 together make 0x7F. COVER_SEARCH 0x80 lies above
	 * them, so editState & ~COVER_SEARCH leaves only the tag bits.
	 */
	private static final int ALBUM = 0x4;
	private static final int ARTIST = 0x1;
	private static final int TITLE = 0x2;
	private static final int YEAR = 0x8;
	private static final int GENRE = 0x20;
	private static final int FILE = 0x40;
	private static final int NUMBER = 0x10;

	/**
	 * coverAccepted is false while a candidate cover awaits confirmation, which dims the block and
	 * shrinks the cover height. coverSelector is true while the cover grid is open, and autoGoogle
	 * while a search from showManualCoverSearch runs. coverLoaded turns true once coverData has
	 * been filled, and later loads then replay coverData instead of reading the file again.
	 */
	static boolean coverAccepted = true;
	static boolean coverSelector = false;
	static boolean autoGoogle = false;
	static boolean coverLoaded = false;

	/**
	 * These static view references are reassigned on every onCreateView, so the static helpers
	 * always work on the latest inflated layout.
	 */
	static LinearLayout coverAddButtons;
	static LinearLayout coverBlockContainer;

	static EditText artistEdit;
	static EditText titleEdit;
	static EditText albumEdit;
	static EditText numberEdit;
	static EditText yearEdit;
	static EditText genreEdit;
	static EditText fileEdit;

	static RelativeLayout coverHolder;
	static RelativeLayout imageInfoContainer;
	static RelativeLayout globalProgress;
	static RelativeLayout coverListHolder;

	static RelativeLayout searchStringContainer;
	static RelativeLayout searchCoverApplyContainer;
	static RelativeLayout searchStringApplyContainer;
	static RelativeLayout coverGridContainer;

	static ProgressBar loadingBar;

	static ImageView coverView;
	static ImageView coverAnimView;

	static FontTextView artistText;
	static FontTextView titleText;
	static FontTextView albumText;
	static FontTextView numberText;
	static FontTextView yearText;
	static FontTextView genreText;
	static FontTextView fileText;

	private static FontTextView titleBarText;

	/**
	 * Written by animateCoverFrom and read back by restoreCover to play the same movement in
	 * reverse, so restoreCover is only meaningful after animateCoverFrom has run.
	 */
	private static float animScaleX;
	private static float animScaleY;
	/**
	 * The grid item animated most recently. handleBackPress animates back to it when the grid
	 * still exists, and otherwise resets the selector directly.
	 */
	static View pendingCoverView;
	private static int coverX, coverY;

	private static int coverOffsetX;
	static Item currentItem;
	/**
	 * albumCover is the cover path from the arguments, handed to processImageAsync. coverPath is a
	 * file the user picked in onActivityResult, and any non-empty value counts as an unsaved
	 * change in hasChanges.
	 */
	static String albumCover;
	static String coverPath;

	/**
	 * coverBitmap is a candidate new cover; a non-null bitmap with positive size counts as a
	 * change and is saved as "newBitmap". coverFromTrack is true when the shown cover's source
	 * equals the from-track string, and it allows deletion in openCoverDialog.
	 */
	static Bitmap coverBitmap;
	static boolean coverFromTrack;

	/**
	 * Glide targets for loads in flight. While any of them is non-null the screen will not close,
	 * and handleBackPress clears each one with Glide.clear and then nulls it.
	 */
	static com.bumptech.glide.request.target.SimpleTarget pendingRequest;
	static com.bumptech.glide.request.target.SimpleTarget pendingDownload;
	static com.bumptech.glide.request.target.SimpleTarget pendingSearch;

	/**
	 * Holds exactly two pages once setupPager finishes: index 0 is the "cover_grid_fs" grid and
	 * index 1 the "cover_grid_google" grid. onDestroy and the start of setupPager set it to null.
	 */
	static List<PagerItem> pagerItems = new ArrayList();
	private static SlidingTabLayout tabs;

	static ViewPager pager;
	private static Button applyCoverButton;
	/**
	 * Last cover passed to setCover or showCoverFromData. A null bitmap with width, height and
	 * size of -1 means no cover.
	 */
	private static CoverData coverData = new CoverData(null, null, null, -1, -1, -1);
	/**
	 * Tag values as last loaded; hasChanges compares them with the edit boxes. year and number are
	 * Integer objects that get unboxed in comparisons and in putInt.
	 */
	static String artist;
	static String album;
	static String title;
	static String genre;
	static String file;
	static Integer year;
	static Integer number;

	/**
	 * Set in onCreate; the static helpers use it for resources, system services and dialogs.
	 */
	static Activity activity;

	private static FontTextView coverInfoText;

	static Button manualSearchButton;

	StyleApplier.ImageViewStyler buttonStyler;

	EditText searchEdit;

	private RelativeLayout topbarLayout;
	ImageView topbarGlow;

	LinearLayout artistRow;
	LinearLayout titleRow;
	LinearLayout albumRow;
	LinearLayout genreRow;
	LinearLayout fileRow;

	private FontTextView durationText;
	private FontTextView dateFileText;
	private FontTextView dateAddText;
	private FontTextView listingCountText;
	private FontTextView otherText;
	FontTextView lyricsText;
	private FontTextView artistLabel;
	private FontTextView titleLabel;
	private FontTextView albumLabel;
	private FontTextView numberLabel;
	private FontTextView yearLabel;
	private FontTextView durationLabel;
	private FontTextView genreLabel;
	private FontTextView fileLabel;
	private FontTextView dateFileLabel;
	private FontTextView dateAddLabel;
	private FontTextView listingCountLabel;
	private FontTextView otherLabel;
	private FontTextView lyricsLabel;
	EdgeEffectScrollView scrollView;
	protected ImageView addButton;

	static View rootView;
	protected Button addAutoButton;
	protected Button addManualButton;
	/**
	 * Track details read from the arguments or saved state in onCreateView and passed to
	 * showTrack.
	 */
	long duration;
	Long dateFile;
	Long dateAdd;
	Long listingCount;
	String other;
	long trackId;
	CoverPagerAdapter pagerAdapter;
	String searchString;
	String lyrics = null;
	/**
	 * Id that refreshTrack looks up in ActivityMain.tracks while currentItem is null; -1 skips the
	 * lookup. onCreateView copies trackId into it.
	 */
	long pendingId = -1;
	boolean fromFs = true;
	/**
	 * Last array returned by buildSearchStrings, kept for the search menu.
	 */
	String[] searchStrings = new String[0];

	View.OnClickListener rowClickListener = new ActionClickListener(this);

	/**
	 * When true, updateFileInfo posts its runnable to rootView instead of running it inline.
	 */
	boolean postUpdates = true;
	/**
	 * Last value given to setEditState. refreshEditState replays it, so a choice deferred behind
	 * the tag-change dialog can be applied later.
	 */
	private int pendingResultCode = -1;
	Handler.Callback handlerCallback = new MessageHandler(this);
	/**
	 * Format and size shown in the cover info line that showCover builds; these are the defaults
	 * until they are replaced.
	 */
	String coverFormat = "unk";
	String coverSizeText = "0KB";
	Handler mainHandler = new Handler(Looper.getMainLooper());

	TextWatcher searchWatcher = new SearchTextWatcher(this);
	/**
	 * Debounce state for hideAfterDelay: hideTime holds the deadline and hideHandler the single
	 * handler that the delayed runnable is posted to.
	 */
	long hideTime = -1L;
	Handler hideHandler = null;


	/**
	 * Builds seven search phrases from the current edit-box text rather than from the saved tags,
	 * so unsaved edits shape the search. Index 0 (artist - title) is the default used by showTrack
	 * and showManualCoverSearch.
	 */
	private String[] buildSearchStrings() {
		String fileInfo;
		// The extension is cut only when a dot comes after the first character of the name. For
		// "/music/a/song.mp3" the last slash is at 8 and the dot at 13, and 13 > 9 gives "song".
		// For "/music/.hidden" the dot at 7 is not > 7, so the whole ".hidden" is kept. A null or
		// empty file gives "none".
		if (file != null && file.lastIndexOf(".") > file.lastIndexOf("/") + 1) {
			fileInfo = file != null && file.length() > 0 ? file.substring(file.lastIndexOf("/") + 1, file.lastIndexOf(".")) : "none";
		} else
			fileInfo = file != null && file.length() > 0 ? file.substring(file.lastIndexOf("/") + 1) : "none";
		// The array is stored in searchStrings as well as returned.
		searchStrings = new String[] {
				artistEdit.getText().toString() + " - " + titleEdit.getText().toString(),
				artistEdit.getText().toString() + " - " + titleEdit.getText().toString() + " - " + albumEdit.getText().toString(),
				titleEdit.getText().toString() + " - " + albumEdit.getText().toString(),
				artistEdit.getText().toString() + " - " + albumEdit.getText().toString(),
				artistEdit.getText().toString() + " - " + yearEdit.getText().toString(),
				albumEdit.getText().toString() + " - " + yearEdit.getText().toString(),
				fileInfo
		};

		return searchStrings;
	}

	/**
	 * Renders one tag row. Outside edit mode the row shows when either the value or the edit box
	 * has text, and the edit box text wins so unsaved edits survive a re-render. When both are
	 * empty, header and divider hide and the edit box is cleared. In edit mode only the header,
	 * divider and edit box show.
	 */
	private void updateRow(int mask, Object value, TextView header, FontTextView valueView, EditText edit,
						   View divider) {

		String valueText = null;
		if (value instanceof String) {
			valueText = (String) value;
		} else if (value instanceof Integer) {
			Integer intValue = (Integer) value;
			// An Integer of zero counts as missing, so year 0 hides its row while 1999 shows
			// "1999". Values of any other type stay null.
			valueText = intValue != 0 ? "" + intValue : null;
		}

		if ((mask & editState) == 0) {
			if ((valueText != null && valueText.length() > 0) || edit.getText().toString().length() > 0) {
				valueView.setVisibility(View.VISIBLE);
				header.setVisibility(View.VISIBLE);
				if (divider != null)
					divider.setVisibility(View.VISIBLE);
				// Edit text takes priority, and only when it is empty does the stored value fill
				// both the label and the edit box.
				if (edit.getText().toString().length() > 0) {
					valueView.setText(edit.getText());
				} else {
					valueView.setText(valueText);
					edit.setText(valueText);
				}
			} else {
				valueView.setVisibility(View.GONE);
				header.setVisibility(View.GONE);
				if (divider != null)
					divider.setVisibility(View.GONE);
				edit.setText("");
			}
			edit.setVisibility(View.GONE);
		} else {
			valueView.setVisibility(View.GONE);
			header.setVisibility(View.VISIBLE);
			if (divider != null)
				divider.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			// The edit box is seeded only when it is empty, so re-entering showTrack does not
			// overwrite what the user typed.
			if (edit.getText().toString().length() == 0)
				edit.setText(valueText);
		}

	}

	/**
	 * Fills every detail row. When the second argument names an existing directory, it calls
	 * handleBackPress and returns without filling anything; otherwise the argument goes to
	 * updateFileInfo.
	 */
	private void showTrack(long trackIdL, String coverPath, long duration, long listings, long fileTime, long addTime, String other) {
		if (rootView == null) return;	//	No UI yet

		// Only the tag bits count here: editState 0x80 alone gives 0 and the "false" selector,
		// while 0x81 gives the active one.
		if ((editState&~COVER_SEARCH) != 0) {
			buttonStyler.bind("tag_editor_button_selector");
		} else {
			buttonStyler.bind("tag_editor_button_selector_false");
		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size2 = new Point();
		display.getSize(size2);

		if (coverPath == null || !new File(coverPath).isDirectory()) {
			updateFileInfo(coverPath);
		} else {
			handleBackPress();
			return;
		}

		// Each updateRow call gets the row's bit, so rows in edit mode show edit boxes and the
		// rest show text.
		updateRow(ARTIST, artist, artistLabel, artistText, artistEdit, rootView.findViewById
				(ResHelper.getViewId("info_track_v_artist_divider")));

		updateRow(TITLE, title, titleLabel, titleText, titleEdit, rootView.findViewById
				(ResHelper.getViewId("info_track_v_title_divider")));

		updateRow(ALBUM, album, albumLabel, albumText, albumEdit, rootView.findViewById
				(ResHelper.getViewId("info_track_v_album_divider")));

		updateRow(YEAR, year, yearLabel, yearText, yearEdit, rootView.findViewById
				(ResHelper.getViewId("info_track_v_year_divider")));

		// Zero duration is treated as unknown, and both the label and the value are hidden.
		if (duration != 0) {
			durationText.setText(AppUtils.formatDuration(duration));
		} else {
			durationText.setVisibility(View.GONE);
			durationLabel.setVisibility(View.GONE);
		}

		updateRow(NUMBER, number, numberLabel, numberText, numberEdit, null);
		// The divider is shared by the duration and number rows, so it hides only when both are
		// zero; number is unboxed here.
		if (duration == 0 && number == 0) {
			rootView.findViewById(ResHelper.getViewId("info_track_v_duration_number_divider")).setVisibility(View.GONE);
		}

		updateRow(GENRE, genre, genreLabel, genreText, genreEdit, rootView.findViewById
				(ResHelper.getViewId("info_track_v_genre_divider")));


		// Listings, file time and add time follow the same rule: zero hides the value, the label
		// and the divider.
		if (listings != 0) {
			listingCountText.setText(String.valueOf(listings));
		} else {
			listingCountText.setVisibility(View.GONE);
			listingCountLabel.setVisibility(View.GONE);
			rootView.findViewById(ResHelper.getViewId("info_track_v_listing_count_divider")).setVisibility(View.GONE);
		}

		// Times are epoch milliseconds, formatted in the device's default locale.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		if (fileTime != 0) {
			dateFileText.setText(dateFormat.format(fileTime));
		} else {
			dateFileText.setVisibility(View.GONE);
			dateFileLabel.setVisibility(View.GONE);
			rootView.findViewById(ResHelper.getViewId("info_track_v_date_file_divider")).setVisibility(View.GONE);
		}
		if (addTime != 0) {
			dateAddText.setText(dateFormat.format(addTime));
		} else {
			dateAddText.setVisibility(View.GONE);
			dateAddLabel.setVisibility(View.GONE);
			rootView.findViewById(ResHelper.getViewId("info_track_v_date_add_divider")).setVisibility(View.GONE);
		}

		// Lyrics come first from the file's tags through TagEditor. Any exception is swallowed so
		// the database lookup below still runs.
		try {
			lyrics = TagEditor.getInstance().getLyrics(file);
		} catch (Exception e) {
		}
		// An empty string or the literal text "null" counts as no lyrics, just like null.
		if (lyrics == null || lyrics.length() == 0 || lyrics.equals("null")) {
			MusicDatabase db = MusicDatabase.getInstance(InfoTrackFragment.activity);
			lyrics = db.getLyrics(trackIdL);
		}

		// Without lyrics a placeholder is shown, and tapping it starts LyricsClickListener with
		// the row's progress bar and this track id.
		if (lyrics == null || lyrics.length() == 0 || lyrics.equals("null")) {
			lyricsText.setText(ResHelper.getStringId("info_track_lyrics_tap_to_add"));
			ProgressBar indeterminateBar = (ProgressBar) rootView.findViewById(ResHelper.getViewId("info_track_pb_lyrics"));
			StyleApplier.bindIndeterminateProgressBar(indeterminateBar, "custom_spinner");
			lyricsText.setOnClickListener(new LyricsClickListener(this, indeterminateBar, trackIdL));
		} else
			lyricsText.setText(lyrics);

		// In file edit mode the edit box gets only the name after the last slash. View mode shows
		// the full path.
		if ((editState & FILE) > 0) {
			fileEdit.setText(file.substring(file.lastIndexOf("/") + 1));
			fileText.setVisibility(View.GONE);
			fileEdit.setVisibility(View.VISIBLE);
		} else {
			fileText.setText(file);
			fileText.setVisibility(View.VISIBLE);
			fileEdit.setVisibility(View.GONE);
		}
		otherText.setText(other);

		// Seeds the search box with artist - title once per empty searchString. Passing false
		// leaves the debounce runnable unrun.
		if (searchString == null || searchString.length() == 0)
			setSearchText(buildSearchStrings()[0], false);
	}

	/**
	 * Reverse of animateCoverFrom. It puts coverAnimView at the grid item's saved position, starts
	 * it displaced and scaled by the stored values, then animates it to zero offset and scale 1
	 * over 400 ms while the current grid fades back in. FadeInEndListener gets animationEnd and
	 * the item's holder.
	 */
	private static void restoreCover(View pendingCoverView, Bitmap coverBitmap, Runnable animationEnd) {
		CoverGridAdapter.ViewHolder vh = (CoverGridAdapter.ViewHolder) pendingCoverView.getTag();
		coverAnimView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lps = coverAnimView.getLayoutParams();
		lps.height = vh.artView.getHeight();
		lps.width = vh.artView.getWidth();
		coverAnimView.setLayoutParams(lps);
		vh.artView.setVisibility(View.INVISIBLE);
		coverAnimView.setX(coverX);
		coverAnimView.setY(coverY);
		// A null bitmap clears the image. A recycled bitmap is skipped because drawing one raises
		// an exception.
		if (coverBitmap == null || !coverBitmap.isRecycled())
			coverAnimView.setImageBitmap(coverBitmap);
		Animation a = new TranslateAnimation(-(coverX - coverOffsetX), 0,
				-(coverY - coverView.getTop()), 0);
		a.setDuration(400);
		// The pivot is at the view's own top-left (0, 0), so scaling grows from the same corner
		// the translation moves.
		ScaleAnimation ra = new ScaleAnimation(animScaleX, 1f, animScaleY, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ra.setDuration(400);
		// Passing true makes both animations share the set's AccelerateInterpolator.
		AnimationSet set = new AnimationSet(true);
		ra.setFillAfter(true);
		a.setFillAfter(true);
		set.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(a);
		set.addAnimation(ra);
		set.setAnimationListener(new FadeInEndListener(animationEnd, vh));
		coverAnimView.setAnimation(set);
		set.start();
		Animator animator = AnimatorInflater.loadAnimator(
				activity, ResHelper.getAnimatorId("alpha_in_infotrack"));
		// The cast assumes every page holds a TrackCoverFragment, which setupPager guarantees.
		TrackCoverFragment fragment = (TrackCoverFragment) ((PagerItem) pagerItems.get(pager.getCurrentItem())).fragment;
		animator.setTarget(fragment.gridView);
		animator.start();
	}

	/**
	 * The watcher is removed around setText so setting the text in code does not trigger it, then
	 * added back. startTimer true calls hideAfterDelay(false), which runs the debounce runnable at
	 * once.
	 */
	void setSearchText(String search, boolean startTimer) {
		searchEdit.removeTextChangedListener(searchWatcher);
		searchString = search;
		searchEdit.setText(searchString);
		searchEdit.addTextChangedListener(searchWatcher);
		if (startTimer)
			hideAfterDelay(false);

	}

	/**
	 * Opens the track menu dialog. The "tagEdit" value of 255 is 0xff, the same value setEditState
	 * treats as entering edit mode.
	 */
	void showContextDialog(String path, boolean playable, int topbarButtons) {
		TrackInfoDialog contextMenu = new TrackInfoDialog();
		Bundle arguments = new Bundle();
		arguments.putString("trackData", path);
		arguments.putBoolean("editable", playable);
		arguments.putInt("tagEdit", 255);
		contextMenu.setArguments(arguments);
		contextMenu.show(ActivityMain.fragmentManager, "fragment_info_track_context");
	}

	/**
	 * Scans forward from artIndex for the first result larger than 300 pixels on both sides and
	 * starts an async content-type check on its thumbnail. The callback gets the index and the
	 * list so the scan can continue after it. For sizes [200x400, 500x500] starting at 0, index 1
	 * is checked. When no result qualifies, nothing happens.
	 */
	void loadNextCover(final ArrayList<ImageSearcher.ImageResult> coverEntries, int artIndex) {
		while (artIndex < coverEntries.size()) {
			ImageSearcher.ImageResult item = coverEntries.get(artIndex);
			if (item.width > 300 && item.height > 300) {
				ImageSearcher.getInstance(activity).checkContentType(item.thumbUrl, new ArtworkLoadCallback(this, item, artIndex, coverEntries));
				return;
			}
			artIndex++;
		}
	}

	/**
	 * Returns true only when the screen is closed. false means the press was consumed by unwinding
	 * one layer. It closes when nothing is edited or loading, leaves tag editing when no cover
	 * work is pending, cancels loads or toggles the cover selector when a candidate or load
	 * exists, and otherwise drops cover-search or edit state.
	 */
	public static boolean handleBackPress() {

		if (!hasEdits() && editState == 0
				&& ImageSearcher.getInstance(activity).searchTask == null
				&& pendingSearch == null && pendingDownload == null && pendingRequest == null) {
			ActivityMain.infoTrackVisible = false;
			ActivityMain.closeInfoTrack();
			return true;
		} else if ((editState & COVER_SEARCH) <= 0) {
			if (coverAccepted) {
				if (pendingSearch == null && pendingDownload == null && pendingRequest == null && ImageSearcher.getInstance(activity).searchTask == null) {
					coverSelector = false;
					autoGoogle = false;
					coverAccepted = true;
					// With unsaved edits the dialog decides through ResetStateRunnable. Without
					// them, edit mode ends and ActivityMain's handler, which onCreateView points
					// at this fragment's callback, receives the message.
					if (hasEdits()) {
						showTagChangeDialog(new ResetStateRunnable());
					} else {
						editState = 0;
						if (ActivityMain.messageHandler != null) {
							Message message = new Message();
							message.obj = new int[]{2, 0};
							ActivityMain.messageHandler.sendMessage(message);
						}
					}
					return false;
				}
			}
		}
		// && binds tighter than ||, so the first clause is the bitmap size check alone, and any
		// pending job also enters this branch.
		if (coverBitmap != null && coverBitmap.getWidth() > 0 && coverBitmap.getHeight() > 0
				|| pendingSearch != null || pendingDownload != null || pendingRequest != null || ImageSearcher.getInstance(activity).searchTask != null) {
			// The result of the search started by showManualCoverSearch is dropped when leaving
			// it.
			if (autoGoogle) {
				coverBitmap = null;
				coverPath = "";
				editState &= ~COVER_SEARCH;
			}
			loadingBar.setVisibility(View.GONE);

			// Each in-flight job is cancelled. All of them except pendingRequest also clear the
			// COVER_SEARCH bit.
			if (ImageSearcher.getInstance(activity).searchTask != null) {
				ImageSearcher.getInstance(activity).cancelSearch();
				editState &= ~COVER_SEARCH;
			}
			if (pendingRequest != null) {
				Glide.clear(pendingRequest);
				pendingRequest = null;
			}
			if (pendingSearch != null) {
				Glide.clear(pendingSearch);
				pendingSearch = null;
				editState &= ~COVER_SEARCH;
			}
			if (pendingDownload != null) {
				Glide.clear(pendingDownload);
				pendingDownload = null;
				editState &= ~COVER_SEARCH;

			}
			// Leaving the selector, but not a manual search, accepts the current cover.
			if (coverSelector && !autoGoogle) {
				coverAccepted = true;
				editState &= ~COVER_SEARCH;
			}
			// Closes either cover panel: hides every cover container, resets both flags and shows
			// the stored cover again through loadAlbumCover.
			if (coverSelector || autoGoogle) {
				coverListHolder.setVisibility(View.GONE);
				searchStringContainer.setVisibility(View.GONE);
				searchCoverApplyContainer.setVisibility(View.GONE);
				searchStringApplyContainer.setVisibility(View.GONE);
				imageInfoContainer.setVisibility(View.GONE);
				coverHolder.setVisibility(View.GONE);
				coverSelector = false;
				autoGoogle = false;
				loadAlbumCover();
				if (ActivityMain.messageHandler != null) {
					Message message = new Message();
					message.obj = new int[]{32, 0};
					ActivityMain.messageHandler.sendMessage(message);
				}
				return false;
			}
			//	Show cover selector
			else {
				coverListHolder.setVisibility(View.VISIBLE);
				hideSearchPanel();
				imageInfoContainer.setVisibility(View.GONE);
				coverHolder.setVisibility(View.GONE);
				// In landscape the list takes the grid's width and the block's height minus the
				// search string bar, e.g. 800 - 120 = 680 px, and the grid container gets the same
				// height.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && coverBlockContainer != null) {
					ViewGroup.LayoutParams params = coverListHolder.getLayoutParams();
					params.width = coverGridContainer.getWidth();
					params.height = (int) (coverBlockContainer.getHeight() - activity.getResources().getDimension
							(ResHelper.getDimenId("info_track_search_string_height")));
					ViewGroup.LayoutParams params2 = coverGridContainer.getLayoutParams();
					params2.height = params.height;
					coverGridContainer.setLayoutParams(params2);
					coverListHolder.setLayoutParams(params);
				}
				coverAccepted = true;

				// Uses the current page's grid. If an item was animated out, it animates back with
				// ResetCoverRunnable; otherwise it enters selector mode directly with COVER_SEARCH
				// set.
				TrackCoverFragment fragment = (TrackCoverFragment) ((PagerItem) pagerItems.get(pager.getCurrentItem())).fragment;
				if (fragment.gridView != null && pendingCoverView != null) {
					restoreCover(pendingCoverView, coverBitmap, new ResetCoverRunnable());
				} else {
					coverSelector = true;
					coverBitmap = null;
					coverPath = "";
					editState |= COVER_SEARCH;
					loadAlbumCover();
					if (ActivityMain.messageHandler != null) {
						Message message = new Message();
						message.obj = new int[]{32, 0};
						ActivityMain.messageHandler.sendMessage(message);
					}
				}
				return false;
			}
		} else {
			// Reached with no candidate bitmap and no pending job. The cover-search bit is cleared
			// first if set; otherwise any edit mode ends.
			if ((editState&COVER_SEARCH)>0) {
				editState &= ~COVER_SEARCH;
				coverAccepted = true;
				coverSelector = false;
			} else if (editState != 0) {
				editState = 0;
				coverAccepted = true;
				coverSelector = false;
			}
			if (editState == 0)
				updateTitle();
			coverBitmap = null;
			coverPath = "";
			if (ActivityMain.messageHandler != null) {
				Message message = new Message();
				message.obj = new int[]{2, 0};
				ActivityMain.messageHandler.sendMessage(message);
			}
			return false;
		}
	}

	/**
	 * Unlike hasChanges(true), this also counts a picked cover path or a candidate bitmap.
	 */
	private static boolean hasEdits() {
		return hasChanges(false);
	}

	/**
	 * On first use it reads the artwork asynchronously at the shorter screen side and the cover
	 * view's height; ArtworkReadyCallback receives the result. Once coverLoaded is set, it replays
	 * coverData through setCover instead.
	 */
	static void loadAlbumCover() {
		if (!coverLoaded) {
			Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			TagEditor.getInstance().processImageAsync(activity, Math.min(size.x, size.y), coverView.getHeight(), file, albumCover, new ArtworkReadyCallback()
					, true);
		} else
			setCover(coverData.bitmap, coverData.source, coverData.sourceDetail, coverData.width, coverData.height, coverData.size);
	}

	/**
	 * Removes any TrackCoverFragment left in ActivityMain.fragmentManager while the activity is
	 * active, then builds two fresh pages. Both pages use the same fragment class and differ only
	 * by key, title and the done listeners set in onCreateView.
	 */
	private void setupPager() {
		pagerItems = null;
		if (ActivityMain.isActive) {
			List<android.support.v4.app.Fragment> fragments = ActivityMain.fragmentManager.getFragments();
			for (android.support.v4.app.Fragment fragment : fragments) {
				if (fragment instanceof TrackCoverFragment) {
					ActivityMain.fragmentManager.beginTransaction().remove(fragment).commit();
				}
			}
		}
		pagerItems = new ArrayList();
		pagerItems.add(new PagerItem(TrackCoverFragment.newInstance(), "cover_grid_fs",
				getString(ResHelper.getStringId("info_track_cover_fs_header"))));
		pagerItems.add(new PagerItem(TrackCoverFragment.newInstance(), "cover_grid_google",
				getString(ResHelper.getStringId("info_track_cover_go_header"))));
	}

	/**
	 * Deletion is offered when the shown cover comes from the track or a candidate bitmap exists.
	 * show can throw IllegalStateException, for example after the activity has saved its state; it
	 * is logged and the dialog is skipped.
	 */
	final void openCoverDialog() {
		try {
			CoverOptionsDialog dialog = new CoverOptionsDialog();
			dialog.allowDelete = coverFromTrack || coverBitmap != null;
			dialog.show(ActivityMain.fragmentManager, "fragment_info_track_cover");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes without refilling the edit boxes, so typed values stay.
	 */
	final void reloadTrack() {
		refreshTrack(false);
	}

	/**
	 * The cover title is used only when editState is exactly COVER_SEARCH or a manual search runs.
	 * 0 gives the plain title, and mixes such as 0x81 give the edit title.
	 */
	static void updateTitle() {
		if (editState == COVER_SEARCH || autoGoogle) {
			titleBarText.setText(activity.getResources().getString(ResHelper.getStringId("info_track_activity_title_edit_cover")));
		} else if (editState == 0) {
			titleBarText.setText(activity.getResources().getString(ResHelper.getStringId("info_track_activity_title")));
		} else {
			titleBarText.setText(activity.getResources().getString(ResHelper.getStringId("info_track_activity_title_edit")));
		}
	}

	/**
	 * Hides every cover view and shows the add buttons with the "add cover" hint.
	 */
	private void showNoCover() {
		coverFromTrack = false;
		coverView.setVisibility(View.GONE);
		imageInfoContainer.setVisibility(View.GONE);
		coverListHolder.setVisibility(View.GONE);
		coverHolder.setVisibility(View.GONE);
		coverAddButtons.setVisibility(View.VISIBLE);
		if (coverBlockContainer != null)
			coverBlockContainer.setVisibility(View.GONE);
		coverInfoText.setText(ResHelper.getStringId("info_track_cover_add_cover"));
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sizes and shows coverBitmap. In landscape the height is the block height minus the info bar,
	 * minus the search bar while unaccepted, e.g. 700 - 100 - 120 = 480, and width = 480 * 600 /
	 * 400 = 720 for a 600x400 bitmap. In portrait the width is the block width, e.g. 1080 gives
	 * height 1080 * 400 / 600 = 720. Integer division truncates. Without a usable bitmap it falls
	 * back to startCoverSearch.
	 */
	final void showCover() {
		if (coverBitmap != null && coverBitmap.getWidth() > 0&& coverBitmap.getHeight() > 0) {

			// An unaccepted candidate dims the block with alpha 100 of 255.
			if (coverAccepted)
				coverBlockContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
			else
				coverBlockContainer.setBackgroundColor(Color.argb(100, 0, 0, 0));

			ViewGroup.LayoutParams params = coverView.getLayoutParams();
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && coverBlockContainer != null) {
				params.height = (int) (coverBlockContainer.getHeight()
								- activity.getResources().getDimension(ResHelper.getDimenId("info_track_cover_info_height"))
								- (coverAccepted ? 0 : activity.getResources().getDimension(ResHelper.getDimenId("info_track_search_string_height")
						))
				);
				params.width = params.height * coverBitmap.getWidth() / coverBitmap.getHeight();
				ViewGroup.LayoutParams params2 = coverGridContainer.getLayoutParams();
				params2.height = params.height;
				coverGridContainer.setLayoutParams(params2);
			} else {
				params.width = coverBlockContainer.getWidth();
				params.height = coverBlockContainer.getWidth() * coverBitmap.getHeight() / coverBitmap.getWidth();
			}
			coverView.setLayoutParams(params);
			if (coverBlockContainer != null)
				coverBlockContainer.invalidate();
			coverView.setVisibility(View.VISIBLE);


			coverHolder.setVisibility(View.VISIBLE);
			// getResources needs the fragment attached, so drawing and the info text are skipped
			// when it is detached.
			if (isAdded()) {
				try {
					BitmapDrawable drawable = new BitmapDrawable(getResources(), coverBitmap);

					// From API 16 the bitmap is the image and the shadow the background. Older
					// versions draw the bitmap as the background.
					if (Build.VERSION.SDK_INT >= 16) {
						if (coverView instanceof ImageView)
							coverView.setImageDrawable(drawable);
						coverView.setBackgroundResource(ResHelper.getDrawableId("lib_album_cover_shadow"));
					} else {
						coverView.setBackgroundDrawable(drawable);
					}
					rootView.setVisibility(View.VISIBLE);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// The mask gets the "loaded" label, width, height, coverFormat and coverSizeText,
				// in that order.
				coverInfoText.setText(String.format(activity.getResources().getString(ResHelper.getStringId("info_track_cover_mask_from_file")),
						getResources().getString(ResHelper.getStringId("info_track_cover_loaded")), coverBitmap.getWidth(), coverBitmap.getHeight(), coverFormat, coverSizeText));

			}

		}else
			startCoverSearch();
	}

	/**
	 * Dims the cover block and opens the grid. The adapter is created once and reattached only
	 * when the pager holds a different one, and the tab comes back from
	 * ActivityMain.coverTabPosition. LayoutRefreshRunnable is posted so it runs after the pending
	 * layout pass.
	 */
	final void showCoverSelector() {
		coverBlockContainer.setBackgroundColor(Color.argb(100, 0, 0, 0));
		coverListHolder.setVisibility(View.VISIBLE);
		manualSearchButton.setVisibility(View.GONE);

		if (pagerAdapter == null) {
			pagerAdapter = new CoverPagerAdapter(ActivityMain.fragmentManager);
			pager.setAdapter(pagerAdapter);
			tabs.setViewPager(pager);
			pager.setCurrentItem(ActivityMain.coverTabPosition);
			pagerAdapter.notifyDataSetChanged();
		} else {
			if (pager.getAdapter() != pagerAdapter) {
				pager.setAdapter(pagerAdapter);
				tabs.setViewPager(pager);
				pager.setCurrentItem(ActivityMain.coverTabPosition);
				pagerAdapter.notifyDataSetChanged();
			}
		}
		coverListHolder.post(new LayoutRefreshRunnable(this));
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Before a cover is loaded, it reads the artwork as a square of the shorter screen side, e.g.
	 * 1080 on a 1080x1920 display, with CoverCallback receiving the result. After that it replays
	 * coverData through showCoverFromData.
	 */
	final void startCoverSearch() {
		coverBlockContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x < size.y ? size.x : size.y;
		if (!coverLoaded)
			TagEditor.getInstance().processImageAsync(activity, width,
					width, file, albumCover, new CoverCallback(this), true);
		else
			showCoverFromData(coverData.bitmap, coverData.source, coverData.sourceDetail, coverData.width, coverData.height, coverData.size);
	}

	/**
	 * Slides the search string bar up and the apply bar in from the bottom. HideFirstPanelRunnable
	 * runs 400 ms later.
	 */
	final void showSearchPanel() {

		searchStringApplyContainer.setVisibility(View.VISIBLE);
		Animator animation = AnimatorInflater.loadAnimator(
				getActivity(), ResHelper.getAnimatorId("slide_to_top_infotrack"));
		animation.setTarget(searchStringContainer);
		new Handler().postDelayed(new HideFirstPanelRunnable(this), 400);
		animation.start();
		animation = AnimatorInflater.loadAnimator(
				getActivity(), ResHelper.getAnimatorId("slide_from_bottom_infotrack"));
		animation.setTarget(searchCoverApplyContainer);
		animation.start();
		searchCoverApplyContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of showSearchPanel: the apply bar slides down and the search bar slides back in, and
	 * HideSecondPanelRunnable runs after 400 ms. It is static so handleBackPress can call it.
	 */
	private static void hideSearchPanel() {
		searchStringApplyContainer.setVisibility(View.VISIBLE);
		Animator animation = AnimatorInflater.loadAnimator(
				activity, ResHelper.getAnimatorId("slide_to_bottom_infotrack"));
		animation.setTarget(searchCoverApplyContainer);
		new Handler().postDelayed(new HideSecondPanelRunnable(), 400);
		animation.start();
		animation = AnimatorInflater.loadAnimator(
				activity, ResHelper.getAnimatorId("slide_from_top_infotrack"));
		animation.setTarget(searchStringContainer);
		animation.start();
		searchStringContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Delayed form of hideAfterDelay.
	 */
	final void startHideTimer() {
		hideAfterDelay(true);
	}

	/**
	 * Turns null string tags into "" so hasChanges can call equals on them. year and number are
	 * not touched.
	 */
	private static void ensureStrings() {
		if (artist == null)
			artist = "";
		if (title == null)
			title = "";
		if (album == null)
			album = "";
		if (genre == null)
			genre = "";
		if (file == null)
			file = "";
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 to a fixed cache path, deleting an older file
	 * first. Any exception is logged and null is returned instead of the path.
	 */
	static String saveTempCover(Bitmap bitmap) {
		String path = activity.getCacheDir() + "tmp.jpg";
		File newFile = new File(path);
		if (newFile.exists())
			newFile.delete();
		try {
			FileOutputStream out = new FileOutputStream(newFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}

	/**
	 * Picks the info mask by comparing source with localized strings. From-track shows source,
	 * size and format. From-store adds size + "KB". Anything else uses the folder mask with width,
	 * height and source. A null format shows as "unk".
	 */
	static void setCoverInfo(String source, int width, int height, String format, String size) {
		if (source.equals(activity.getResources().getString(ResHelper.getStringId("info_track_cover_from_track")))) {
			coverInfoText.setText(String.format(activity.getResources().getString
							(ResHelper.getStringId("info_track_cover_mask_from_file")),
					source, width, height, format == null ? "unk" : format));
		} else if (source.equals(activity.getResources().getString(ResHelper.getStringId("info_track_cover_from_store")))) {
			coverInfoText.setText(String.format(activity.getResources().getString
							(ResHelper.getStringId("info_track_cover_mask_from_store")),
					source, width, height, format == null ? "unk" : format, size + "KB"));
		} else {
			coverInfoText.setText(String.format(activity.getResources().getString
							(ResHelper.getStringId("info_track_cover_mask_from_folder")),
					width, height, source));
		}
	}

	/**
	 * Crops a centered square of the shorter side. A 400x300 bitmap starts at x = 200 - 150 = 50
	 * and gives 300x300, and 300x400 starts at y = 50. A null or empty bitmap is returned
	 * unchanged.
	 */
	Bitmap cropToSquare(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return bitmap;
		return bitmap.getWidth() >= bitmap.getHeight() ? Bitmap.createBitmap(
				bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
				bitmap.getHeight(), bitmap.getHeight()
		) : Bitmap.createBitmap(
				bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
				bitmap.getWidth(), bitmap.getWidth());
	}

	/**
	 * Static cover setter. It marks coverLoaded even for an empty bitmap. A valid bitmap is cached
	 * in coverData with its shadow and info line; otherwise coverData is reset to the empty marker
	 * and the view cleared.
	 */
	static void setCover(Bitmap bitmap, String source, String dimensions, int width, int height, long size) {
		coverLoaded = true;
		if (bitmap != null && bitmap.getHeight()>0 && bitmap.getWidth()>0) {
			coverData = new CoverData(bitmap, source, dimensions, width, height, size);
			BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);

			if (Build.VERSION.SDK_INT >= 16) {
				if (coverView instanceof ImageView)
					coverView.setImageDrawable(drawable);
				coverView.setBackgroundResource(ResHelper.getDrawableId("lib_album_cover_shadow"));
			} else {
				coverView.setBackgroundDrawable(drawable);
				coverView.setBackgroundResource(ResHelper.getDrawableId("lib_album_cover_shadow"));
			}

			setCoverInfo(source, width, height, dimensions, "" + size);
			coverFromTrack = source.equals(activity.getResources().
					getString(ResHelper.getStringId("info_track_cover_from_track")));
		} else {
			coverData = new CoverData(null, null, null, -1, -1, -1);
			coverFromTrack = false;
			coverInfoText.setText(ResHelper.getStringId("info_track_cover_add_cover"));
			if (Build.VERSION.SDK_INT >= 16) {
				if (coverView instanceof ImageView)
					coverView.setImageDrawable(null);
				coverView.setBackground(null);
			} else {
				coverView.setBackgroundDrawable(null);
				coverView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Moves a grid thumbnail into the cover slot. The target height is the landscape block height
	 * minus the info and search bars, or the cover view width in portrait, and the width keeps the
	 * aspect ratio, so a 500x500 bitmap at height 900 becomes 900 wide. coverOffsetX centers that
	 * width in the list, minus 15 dp in landscape. The values are kept for restoreCover.
	 */
	final void animateCoverFrom(View itemView, Bitmap coverBitmap, Runnable animationEnd) {
		pendingCoverView = itemView;
		int viewHeight;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = (int) (coverBlockContainer.getHeight()
							- activity.getResources().getDimension(ResHelper.getDimenId("info_track_cover_info_height"))
							- activity.getResources().getDimension(ResHelper.getDimenId("info_track_search_string_height")));
		} else
			viewHeight = coverView.getWidth();
		int width = coverBitmap.getWidth() * viewHeight / coverBitmap.getHeight();
		CoverGridAdapter.ViewHolder vh = (CoverGridAdapter.ViewHolder) itemView.getTag();
		coverAnimView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lps = coverAnimView.getLayoutParams();
		lps.height = vh.artView.getHeight();
		lps.width = vh.artView.getWidth();
		coverAnimView.setLayoutParams(lps);
		vh.artView.setVisibility(View.INVISIBLE);
		coverOffsetX = coverListHolder.getWidth();
		coverOffsetX = (coverOffsetX-width)/2;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			coverOffsetX-= AppUtils.dpToPx(15,activity);
		}
		coverX = (int) (itemView.getX() + vh.artView.getLeft());
		// The tab strip's height is added because the grid sits below the tabs.
		coverY = (int) (itemView.getY() + vh.artView.getTop()+ tabs.getHeight());
		coverAnimView.setX(coverX);
		coverAnimView.setY(coverY);
		if (coverBitmap == null || !coverBitmap.isRecycled())
			coverAnimView.setImageBitmap(coverBitmap);
		// Scale is the target size over the thumbnail size, e.g. 900 / 300 = 3.0.
		animScaleX = (float) width / lps.width;
		animScaleY = (float) viewHeight / lps.height;
		// Moves the view left so its left edge lands at coverOffsetX, and up to the top.
		Animation a = new TranslateAnimation(0, -(coverX-coverOffsetX),
				0, -coverY);
		a.setDuration(400);
		ScaleAnimation ra = new ScaleAnimation(1f, animScaleX, 1f, animScaleY, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ra.setDuration(400);
		AnimationSet set = new AnimationSet(true);
		ra.setFillAfter(true);
		a.setFillAfter(true);
		set.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(a);
		set.addAnimation(ra);
		set.setFillAfter(true);
		set.setAnimationListener(new ViewFadeOutListener(this, animationEnd, vh));
		coverAnimView.setAnimation(set);
		set.start();

		// The grid fades out while the thumbnail moves, and ResetAlphaRunnable runs after 1000 ms.
		Animator animator = AnimatorInflater.loadAnimator(
				getActivity(), ResHelper.getAnimatorId("alpha_out_infotrack"));
		TrackCoverFragment fragment = (TrackCoverFragment) ((PagerItem) pagerItems.get(pager.getCurrentItem())).fragment;
		animator.setTarget(fragment.gridView);
		animator.start();
		new Handler().postDelayed(new ResetAlphaRunnable(this), 1000);
	}

	/**
	 * Snapshots every edit box before the async save. The task always gets the candidate bitmap,
	 * but the field is cleared first when the cover is accepted, so later hasChanges calls no
	 * longer count it.
	 */
	static void saveTags(Runnable resultRun) {

		String newArtist = artistEdit.getText().toString();
		String newAlbum = albumEdit.getText().toString();
		String newTitle = titleEdit.getText().toString();
		String newNumber = numberEdit.getText().toString();
		String newYear = yearEdit.getText().toString();
		String newGenre = genreEdit.getText().toString();
		String newFile = fileEdit.getText().toString();

		Bitmap realBitmap = coverBitmap;
		if (coverAccepted)
			coverBitmap = null;

		new TagSaveTask(realBitmap, newArtist, newAlbum, newTitle, newNumber, newYear,
				newGenre, newFile, resultRun).execute();
	}

	/**
	 * Async counterpart of setCover. It returns early when detached, and a non-empty coverPath
	 * keeps this bitmap off screen. The landscape height leaves out the search bar allowance that
	 * showCover uses, and portrait height scales from the cover view's width. An empty bitmap
	 * leads to showNoCover.
	 */
	final void showCoverFromData(Bitmap bitmap, String source, String format, int width, int height, long size) {
		if (!isAdded())
			return;
		coverLoaded = true;
		coverBlockContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			coverData = new CoverData(bitmap, source, format, width, height, size);
			//	A cover file picked by the user takes the place of the loaded one
			Bitmap shown;
			if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 && (coverPath == null || coverPath.length() == 0))
				shown = bitmap;
			else
				shown = null;
			if (shown != null) {
				ViewGroup.LayoutParams params = coverView.getLayoutParams();
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && coverBlockContainer != null) {
					params.height = (int) (coverBlockContainer.getHeight()
							- activity.getResources().getDimension(ResHelper.getDimenId("info_track_cover_info_height")));
					params.width = params.height * shown.getWidth() / shown.getHeight();
					ViewGroup.LayoutParams params2 = coverGridContainer.getLayoutParams();
					params2.height = params.height;
					coverGridContainer.setLayoutParams(params2);
				} else {
					params.height = coverView.getWidth() * shown.getHeight() / shown.getWidth();
				}
				coverGridContainer.invalidate();
				coverView.setVisibility(View.VISIBLE);
				coverHolder.setVisibility(View.VISIBLE);
				if (!shown.isRecycled()) {
					try {
						BitmapDrawable drawable = new BitmapDrawable(getResources(), shown);

						if (Build.VERSION.SDK_INT >= 16) {
							if (coverView instanceof ImageView)
								coverView.setImageDrawable(drawable);
							coverView.setBackgroundResource(ResHelper.getDrawableId("lib_album_cover_shadow"));
						} else {
							coverView.setBackgroundDrawable(drawable);
						}
						rootView.setVisibility(View.VISIBLE);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				setCoverInfo(source, width, height, format, "" + size);
				coverFromTrack = source.equals(activity.getResources().
						getString(ResHelper.getStringId("info_track_cover_from_track")));
			} else {
				coverData = new CoverData(null, null, null, -1, -1, -1);
				coverFromTrack = false;
				coverView.setVisibility(View.GONE);
				coverInfoText.setText(ResHelper.getStringId("info_track_cover_add_cover"));
			}
		} else {
			showNoCover();
			coverData = new CoverData(null, null, null, -1, -1, -1);
		}
	}

	/**
	 * Both buttons receive the same runnable, wrapped in DialogOkListener and ResetFieldsListener.
	 */
	private static void showTagChangeDialog(Runnable whenReady) {
			new CustomDialog.Builder(activity)
					.setIcon("menu_ic_tag_editor")
					.setTitle(ResHelper.getStringId("dialog_change_tag_head"))
					.setMessage(activity.getResources().getString(ResHelper.getStringId("dialog_change_tag_body")))
					.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new DialogOkListener(whenReady))
					.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new ResetFieldsListener(whenReady))
					.create().show();

	}


	/**
	 * Numbers that are empty or fail to parse count as 0, which updateRow also treats as absent,
	 * so year 0 against an empty box is no change. The file check uses endsWith because the edit
	 * box holds only the name: "/m/a.mp3" ends with "a.mp3". skipCover leaves out coverPath and
	 * coverBitmap.
	 */
	private static boolean hasChanges(boolean skipCover) {
		int num = 0;
		try {
			num = Integer.parseInt(numberEdit.getText().toString());
		} catch (Exception e) { }
		int yr = 0;
		try {
			yr = Integer.parseInt(yearEdit.getText().toString());
		} catch (Exception e) { }


		ensureStrings();
		return (artistEdit != null && !artist.equals(artistEdit.getText().toString())) ||
				(titleEdit != null && !title.equals(titleEdit.getText().toString())) ||
				(albumEdit != null && !album.equals(albumEdit.getText().toString())) ||
				year != yr || number != num ||
				(genreEdit != null && !genre.equals(genreEdit.getText().toString())) ||
				(fileEdit != null && !file.endsWith(fileEdit.getText().toString())) ||
				(!skipCover && ((coverPath != null && coverPath.length() > 0) ||
						(coverBitmap != null && coverBitmap.getWidth() > 0 &&
								coverBitmap.getHeight() > 0)));
	}

	/**
	 * While currentItem is null, it finds the pendingId track in ActivityMain.tracks and copies
	 * it. refill also writes its values into the edit boxes, using the rating for the number and
	 * an empty box for values <= 0. Then the stored tags take the item's values and showTrack
	 * re-renders. If no track matches, nothing changes.
	 */
	final void refreshTrack(boolean refill) {
		if (pendingId >= 0 && currentItem == null) {
			for (Item item : ActivityMain.tracks) {
				if (item.getId() == pendingId) {
					currentItem = new Item(item);
					if (refill) {
						artistEdit.setText(currentItem.getArtist());
						titleEdit.setText(currentItem.getTitle());
						albumEdit.setText(currentItem.getAlbum());
						fileEdit.setText(currentItem.getPath().substring(file.lastIndexOf("/") + 1));
						yearEdit.setText((currentItem.getYear() <=0) ? "" : "" + currentItem.getYear());
						numberEdit.setText((currentItem.getRating() <=0) ? "" : "" + currentItem.getRating());
						genre = MusicDatabase.getInstance(activity).getSongGenreName(currentItem.getId());
						if (genre == null)
							genre = "";
						genreEdit.setText("" + genre);
					}
					break;
				}
			}
		}
		if (currentItem != null) {
			artist = currentItem.getArtist();
			title = currentItem.getTitle();
			album = currentItem.getAlbum();
			genre = MusicDatabase.getInstance(activity).getSongGenreName(currentItem.getId());
			if (genre == null)
				genre = "";
			file = currentItem.getPath();
			year = currentItem.getYear();
			number = currentItem.getRating();
			showTrack(
					pendingId,
					(coverPath == null || coverPath.length() == 0 ? currentItem.getLyrics() : coverPath),
					currentItem.getDuration(),
					currentItem.getSize(),
					currentItem.getAddedTime(),
					currentItem.getModified(),
					FragmentPlayer.buildTechString(currentItem.getPath()));
		}
	}

	/**
	 * With delay, the first call posts the runnable 3000 ms ahead and later calls only move
	 * hideTime forward, because hideHandler already exists. Without delay, hideTime becomes 0 and
	 * the runnable runs at once.
	 */
	void hideAfterDelay(boolean delay) {
		Runnable listener = new SearchDebounceRunnable(this);
		if (delay) {
			if (hideHandler == null) {
				hideHandler = new Handler();
				hideHandler.postDelayed(listener, 3000);
			}
			hideTime = System.currentTimeMillis() + 3000;
		} else {
			hideTime = 0;
			listener.run();
		}
	}

	/**
	 * Up to API 19 it checks File.canWrite, and on 19 it also probes by creating a temp file in
	 * the same folder and deleting it. Any failure removes the temp file, shows the can-not-write
	 * dialog and returns false. Above 19 a missing editable document starts a permission request
	 * and returns false, and true comes only from a writable document.
	 */
	static boolean canWriteFile(String path) {

		if (Build.VERSION.SDK_INT <= 19) {
			String testPath = path.substring(0, path.lastIndexOf("/") + 1) + "quarovex.tmp";
			try {
				if (new File(path).canWrite()) {

					if (Build.VERSION.SDK_INT == 19) {
						new FileOutputStream(testPath);
						File tmp = new File(testPath);
						if (tmp.exists()) {
							tmp.delete();
						}
					}

					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			File tmp = new File(testPath);
			if (tmp.exists()) {
				tmp.delete();
			}
			ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
			dialogFragment.setMessageResId(ResHelper.getStringId("can_not_write_body"));
			dialogFragment.setTitleResId(ResHelper.getStringId("can_not_write_head"));
			dialogFragment.show(ActivityMain.fragmentManager, "tag_can_not_write_dialog");
		} else {
			try {
				if (RandomAccessDocumentFile.getInstance(path, "rw").getEditableFile() == null) {
					RandomAccessDocumentFile.getInstance(path, "rw").setAskForPermission(true);
					RandomAccessDocumentFile.getInstance(path, "rw").resolveUri(path, null);
					RandomAccessDocumentFile.getInstance(path, "rw").setAskForPermission(false);
				} else if (RandomAccessDocumentFile.getInstance(path, "rw").getEditableFile() != null &&
						RandomAccessDocumentFile.getInstance(path, "rw").getEditableFile().canWrite()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Clears coverFromTrack and starts CoverLoadTask for this fragment.
	 */
	final void searchCovers(String senderUrl) {
		coverFromTrack = false;
		new CoverLoadTask(this).execute();
	}

	/**
	 * Posting defers RefreshInfoRunnable until rootView's queue reaches it. With postUpdates false
	 * it runs before returning.
	 */
	final void updateFileInfo(final String file) {
		Runnable runnable = new RefreshInfoRunnable(this, file);
		if (postUpdates) {
			rootView.post(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * Negative values only refresh the title. 0xff with no tag bits set enters editing: editState
	 * becomes 0xff when COVER_SEARCH was set, else 0x7F. Otherwise pending changes open the tag
	 * dialog through StateRunnable, or the state drops to 0 (or to COVER_SEARCH alone while cover
	 * work is open). A file that cannot be written forces 0.
	 */
	protected void setEditState(int newState) {
		pendingResultCode = newState;
		if (newState >= 0) {
			if (newState == 0xff && (editState &~ COVER_SEARCH) == 0) {
				if ((editState & COVER_SEARCH) > 0)
					editState = newState | (editState & COVER_SEARCH);
				else
					editState = newState & (~COVER_SEARCH);
				if (!canWriteFile(file)) {
					editState = 0;
				}
				reloadTrack();
			} else if (!coverAccepted && hasChanges(true) || coverAccepted && hasEdits()) {
				showTagChangeDialog(new StateRunnable(this));
			} else {
				if (coverAccepted && (editState & COVER_SEARCH) <= 0) {
					editState = 0;
					titleBarText.setText(getResources().getString(ResHelper.getStringId("info_track_activity_title")));
				} else {
					editState = COVER_SEARCH;
				}
				if (!canWriteFile(file)) {
					editState = 0;
				}
				reloadTrack();
			}
		}
		updateTitle();
	}

	/**
	 * The three bind methods attach listeners that hold this fragment.
	 */
	protected void bindAddButton() {
		addButton.setOnClickListener(new MessageSendClickListener(this));
	}

	protected void bindAutoButton() {
		addAutoButton.setOnClickListener(new MessageSendToggleListener(this));
	}

	protected void bindManualButton() {
		addManualButton.setOnClickListener(new SendMessageClick(this));
	}

	/**
	 * Opens the manual search: a square grid area as tall as the block is wide, a spinner, and
	 * ResultsCallback as the callback. The search starts with the artist - title phrase.
	 */
	protected void showManualCoverSearch() {
		autoGoogle = true;
		coverSelector = false;
		ViewGroup.LayoutParams params = coverGridContainer.getLayoutParams();
		params.height = coverBlockContainer.getWidth();
		coverGridContainer.setLayoutParams(params);
		coverHolder.setVisibility(View.VISIBLE);
		coverAddButtons.setVisibility(View.GONE);
		if (coverBlockContainer != null)
			coverBlockContainer.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		manualSearchButton.setVisibility(View.VISIBLE);
		ImageSearcher.getInstance(getActivity()).setCallback(new ResultsCallback(this));
		ImageSearcher.getInstance(getActivity()).startSearch(buildSearchStrings()[0]);
	}

	/**
	 * Opens the selector. COVER_SEARCH is toggled only when there is no candidate bitmap, then any
	 * candidate is dropped and the track reloads.
	 */
	protected void clearCover() {
		autoGoogle = false;
		coverSelector = true;
		if (coverBitmap == null) {
			if ((editState & COVER_SEARCH) > 0) {
				editState &= ~COVER_SEARCH;
			} else {
				editState |= COVER_SEARCH;
			}
		}
		coverBitmap = null;
		coverPath = "";
		reloadTrack();

	}

	/**
	 * A candidate or picked path is discarded and cover search ends. Otherwise the artwork is
	 * removed from the file asynchronously and RefreshRunnable follows. coverLoaded is reset so
	 * the next load reads the file again.
	 */
	protected void loadCoverFromFile() {
		autoGoogle = false;
		coverSelector = false;
		coverLoaded = false;

		if (coverBitmap != null || (coverPath != null && coverPath.length() > 0))
		{
			coverPath = "";
			coverBitmap = null;
			editState &= ~COVER_SEARCH;
			reloadTrack();
		}
		else
		{
			TagEditor.getInstance().removeArtworkAsync(new File(file), new RefreshRunnable(this));
		}
	}

	public void refreshEditState() {
		setEditState(pendingResultCode);
	}

	/**
	 * For the matching request code, the returned Uri's path becomes coverPath, which counts as a
	 * change and keeps showCoverFromData from showing the old bitmap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 164223 && data != null && data.getData() != null) {
			coverPath = data.getData().getPath();
			reloadTrack();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * activity must be set before setupPager, since the static helpers depend on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		setupPager();
	}

	/**
	 * Resets per-screen cover state, inflates the layout hidden, and binds the views. rootView
	 * stays invisible until one of the cover display methods shows it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coverBitmap = null;
		coverPath = "";
		currentItem = null;
		coverLoaded = false;
		postUpdates = true;
		rootView = inflater.inflate(ResHelper.getLayoutId("info_track_layout"), container, false);
		rootView.setVisibility(View.INVISIBLE);
		FontTextView manualButton = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_cover_add_label"));
		StyleApplier.bindFontTextView(manualButton, "InfoCoverAddText");
		FrameLayout backArrow = (FrameLayout) rootView.findViewById(ResHelper.getViewId("info_track_cover_head"));
		StyleApplier.bindView(backArrow, "top_bar_small");
		ImageView coverChooseImageView = (ImageView) rootView.findViewById(ResHelper.getViewId("ivCoverManual"));
		StyleApplier.bindImageView(coverChooseImageView, "menu_ic_cover_choose");
		ImageView coverAutoImageView = (ImageView) rootView.findViewById(ResHelper.getViewId("ivCoverAuto"));
		StyleApplier.bindImageView(coverAutoImageView, "menu_ic_cover_auto");
		RelativeLayout bigBackground = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("rlInfoTrackBackground"));
		StyleApplier.bindView(bigBackground, "background");
		ThemeStyler.applyDividerStyle(activity, bigBackground, "eq_divider");
		ThemeStyler.applyTopBarStyle((ViewGroup) rootView.findViewById(ResHelper.getViewId("includeTop")), "top_bar_info");
		titleBarText = (FontTextView) rootView.findViewById(ResHelper.getViewId("topbar_tv_title"));
		titleBarText.setText(getResources().getString(ResHelper.getStringId("info_track_activity_title")));
		topbarLayout = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("topbar_layout"));
		topbarGlow = (ImageView) rootView.findViewById(ResHelper.getViewId("topbar_pressed_glow"));
		ImageView searchChooseButton = (ImageView) rootView.findViewById(ResHelper.getViewId("images_search_menu"));
		searchChooseButton.setOnClickListener(new SearchMenuClickListener());
		artistRow = (LinearLayout) rootView.findViewById(ResHelper.getViewId("info_artist_ll"));
		titleRow = (LinearLayout) rootView.findViewById(ResHelper.getViewId("info_title_ll"));
		albumRow = (LinearLayout) rootView.findViewById(ResHelper.getViewId("info_album_ll"));
		genreRow = (LinearLayout) rootView.findViewById(ResHelper.getViewId("info_genre_ll"));
		fileRow = (LinearLayout) rootView.findViewById(ResHelper.getViewId("info_file_ll"));
		fileRow.setOnClickListener(rowClickListener);
		genreRow.setOnClickListener(rowClickListener);
		albumRow.setOnClickListener(rowClickListener);
		titleRow.setOnClickListener(rowClickListener);
		artistRow.setOnClickListener(rowClickListener);
		topbarLayout.setOnTouchListener(new FadeTouchListener());
		addButton = (ImageView) rootView.findViewById(ResHelper.getViewId("topbar_iv_add_butt"));
		buttonStyler = new StyleApplier.ImageViewStyler(addButton);
		addButton.setVisibility(View.VISIBLE);
		bindAddButton();

		topbarLayout.setOnClickListener(new BackClickListener(this));

		// A fresh start reads only the arguments. A restore prefers saved values, uses the
		// arguments as fallbacks, and also restores edit and cover modes.
		if (savedInstanceState == null) {
			Bundle extras = getArguments();
			albumCover = extras.getString("albumCover", null);
			artist = extras.getString("artist", null);
			title = extras.getString("title", null);
			album = extras.getString("album", null);
			number = extras.getInt("number", 0);
			year = extras.getInt("year", 0);
			duration = extras.getLong("duration", 0);
			genre = extras.getString("genre", "");
			file = extras.getString("file");
			dateFile = extras.getLong("dateFile", 0);
			dateAdd = extras.getLong("dateAdd", 0);
			listingCount = extras.getLong("listingCount", 0);
			trackId = extras.getLong("trackId");
			other = extras.getString("other");
		} else {
			Bundle extras = getArguments();
			albumCover = savedInstanceState.getString("albumCover", extras.getString("albumCover", null));
			artist = savedInstanceState.getString("artist", extras.getString("artist", null));
			title = savedInstanceState.getString("title", extras.getString("title", null));
			album = savedInstanceState.getString("album", extras.getString("album", null));
			number = savedInstanceState.getInt("number", extras.getInt("number", 0));
			year = savedInstanceState.getInt("year", extras.getInt("year", 0));
			duration = savedInstanceState.getLong("duration", extras.getLong("duration", 0));
			genre = savedInstanceState.getString("genre", extras.getString("genre", null));
			file = savedInstanceState.getString("file", extras.getString("file"));
			dateFile = savedInstanceState.getLong("dateFile", extras.getLong("dateFile", 0));
			dateAdd = savedInstanceState.getLong("dateAdd", extras.getLong("dateAdd", 0));
			listingCount = savedInstanceState.getLong("listingCount", extras.getLong("listingCount", 0));
			trackId = savedInstanceState.getLong("trackId", extras.getLong("trackId"));
			other = savedInstanceState.getString("other", extras.getString("other"));
			editState = savedInstanceState.getInt("editState", 0);
			coverAccepted = savedInstanceState.getBoolean("coverAccepted", true);
			coverBitmap = (Bitmap) savedInstanceState.getParcelable("newBitmap");
			fromFs = savedInstanceState.getBoolean("fromFs", false);
			autoGoogle = savedInstanceState.getBoolean("autoGoogle", false);
			coverSelector = savedInstanceState.getBoolean("coverSelector", false);
			searchString = savedInstanceState.getString("searchString", "");

		}

		addAutoButton = (Button) rootView.findViewById(ResHelper.getViewId("search_cover_add_auto"));
		StyleApplier.bindView(addAutoButton, "common_btn_selector");
		StyleApplier.attachViewBackground(addAutoButton, "pref_button_selector");
		bindAutoButton();

		addManualButton = (Button) rootView.findViewById(ResHelper.getViewId("search_cover_add_manual"));

		StyleApplier.bindView(addManualButton, "common_btn_selector");
		StyleApplier.attachViewBackground(addManualButton, "pref_button_selector");
		bindManualButton();

		manualSearchButton = (Button) rootView.findViewById(ResHelper.getViewId("search_cover_manual"));
		StyleApplier.bindView(manualSearchButton, "common_btn_selector");
		StyleApplier.attachViewBackground(manualSearchButton, "pref_button_selector");
		manualSearchButton.setOnClickListener(new ResetClickListener(this));
		applyCoverButton = (Button) rootView.findViewById(ResHelper.getViewId("search_cover_apply"));
		StyleApplier.bindView(applyCoverButton, "common_btn_selector");
		StyleApplier.attachViewBackground(applyCoverButton, "pref_button_selector");
		applyCoverButton.setOnClickListener(new CoverToggleClick(this));
		pendingId = trackId;

		pager = (ViewPager) rootView.findViewById(ResHelper.getViewId("viewpager"));
		tabs = (SlidingTabLayout) rootView.findViewById(ResHelper.getViewId("sliding_tabs"));
		tabs.setCustomTabView(ResHelper.getLayoutId("vis_settings_tab"), ResHelper.getViewId("textView"));
		tabs.setTextViewStyle("InfoCoverSelectorTabText");
		StyleApplier.bindSlidingTabLayout(tabs, "sliding_tabs_selector");

		// setupPager always ends with a non-null list, so this runs at most once, when onDestroy
		// has cleared the pages.
		while (pagerItems == null)
			setupPager();

		// Sets the click and the press listener on each fragment.
		for (PagerItem item : (List<PagerItem>) pagerItems) {
			((TrackCoverFragment)item.fragment).setClickListener(new CoverClickHandler(this));
			((TrackCoverFragment)item.fragment).setResultListener(new InterceptListener(this));
		}

		((TrackCoverFragment)((PagerItem)pagerItems.get(0)).fragment).setDoneListener(new LoadLocalImagesAction(this));

		((TrackCoverFragment)((PagerItem)pagerItems.get(1)).fragment).setDoneListener(new SearchAction(this));

		// Results from ImageSearcher go to the two tab handlers: setCallback for the search tab
		// and setListener for the local one.
		ImageSearcher.getInstance(getActivity()).setCallback(new TabOneResultsCallback(this));

		ImageSearcher.getInstance(getActivity()).setListener(new TabZeroResultsCallback(this));

		pager.addOnPageChangeListener(new PagerChangeListener(this));

		// Reopens the tab that ActivityMain remembers.
		pager.setCurrentItem(ActivityMain.coverTabPosition);


		loadingBar = (ProgressBar) rootView.findViewById(ResHelper.getViewId("pb_loading"));
		StyleApplier.bindIndeterminateProgressBar(loadingBar, "custom_spinner");

		coverView = (ImageView) rootView.findViewById(ResHelper.getViewId("info_track_iv_album"));
		coverAnimView = (ImageView) rootView.findViewById(ResHelper.getViewId("info_track_iv_album_scaler"));
		coverAddButtons = (LinearLayout) rootView.findViewById(ResHelper.getViewId("info_track_iv_album_add_buttons"));
		coverBlockContainer = (LinearLayout) rootView.findViewById(ResHelper.getViewId("cover_block_ll_container"));
		coverListHolder = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("info_track_cover_list"));
		coverHolder = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("info_track_iv_album_holder"));
		coverGridContainer = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("cover_grid_container"));
		globalProgress = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("global_progress"));
		StyleApplier.bindIndeterminateProgressBar((ProgressBar) rootView.findViewById(
				ResHelper.getViewId("pbGlobalProgress")), "custom_spinner");
		searchStringContainer = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("search_string_container"));
		searchCoverApplyContainer = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("search_cover_apply_container"));
		searchStringApplyContainer = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("search_string_apply_container"));
		StyleApplier.bindView(searchStringApplyContainer, "top_bar_small");
		imageInfoContainer = (RelativeLayout) rootView.findViewById(ResHelper.getViewId("image_info_container"));
		searchEdit = (EditText) rootView.findViewById(ResHelper.getViewId("images_search_string"));
		StyleApplier.styleEditText(getActivity(), searchEdit, "EditText");
		// The search box starts disabled; editor actions go to EditorActionListener.
		searchEdit.setEnabled(false);
		searchEdit.setOnEditorActionListener(new EditorActionListener(this));

		ImageView searchMenu = (ImageView) rootView.findViewById(ResHelper.getViewId("images_search_menu"));

		artistText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_artist"));
		titleText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_title"));
		albumText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_album"));
		numberText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_number"));
		yearText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_year"));
		durationText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_duration"));
		genreText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_genre"));
		fileText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_file"));
		listingCountText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_listing_count"));
		otherText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_other"));
		dateFileText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_date_file"));
		dateAddText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_date_add"));
		lyricsText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_lyrics"));
		StyleApplier.bindFontTextViews(new FontTextView[]{artistText, titleText, albumText, numberText,
				yearText, durationText, genreText, fileText, dateFileText, dateAddText, listingCountText, otherText, lyricsText},
				"InfoTagTextText", artistText);
		coverInfoText = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_cover_info"));
		StyleApplier.bindFontTextView(coverInfoText, "InfoCoverSubText");

		artistLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_artist_label"));
		titleLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_title_label"));
		albumLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_album_label"));
		numberLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_number_label"));
		yearLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_year_label"));
		durationLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_duration_label"));
		genreLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_genre_label"));
		fileLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_file_label"));
		dateFileLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_date_file_label"));
		dateAddLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_date_add_label"));
		listingCountLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_listing_count_label"));
		otherLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_other_label"));
		lyricsLabel = (FontTextView) rootView.findViewById(ResHelper.getViewId("info_track_tv_lyrics_label"));
		StyleApplier.bindFontTextViews(new FontTextView[]{artistLabel, titleLabel, albumLabel, numberLabel,
						yearLabel, durationLabel, genreLabel, fileLabel, dateFileLabel, dateAddLabel, listingCountLabel, otherLabel, lyricsLabel},
				"InfoTagHeadText", artistLabel);
		scrollView = (EdgeEffectScrollView) rootView.findViewById(ResHelper.getViewId("info_track_scroll_container"));

		coverView.setOnClickListener(new EmptyClickListener(this));
		coverView.setOnTouchListener(new ScaleTouchListener(this));


		artistEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_artist"));
		StyleApplier.styleEditText(activity, artistEdit, "EditText");
		titleEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_title"));
		StyleApplier.styleEditText(getActivity(), titleEdit, "EditText");
		albumEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_album"));
		StyleApplier.styleEditText(getActivity(), albumEdit, "EditText");
		numberEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_number"));
		StyleApplier.styleEditText(getActivity(), numberEdit, "EditText");
		yearEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_year"));
		StyleApplier.styleEditText(getActivity(), yearEdit, "EditText");
		genreEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_genre"));
		StyleApplier.styleEditText(getActivity(), genreEdit, "EditText");
		fileEdit = (EditText) rootView.findViewById(ResHelper.getViewId("info_track_et_file"));
		StyleApplier.styleEditText(getActivity(), fileEdit, "EditText");
		fileEdit.addTextChangedListener(new SlashStripWatcher(this));

		// Runs only after every view above is found, since showTrack touches them all.
		showTrack(trackId, albumCover, duration, listingCount, dateFile, dateAdd, other);

		ActivityMain.onInfoTrackOpened();
		// Routes ActivityMain's messages, including those from handleBackPress, to this fragment's
		// callback until onDestroy clears it.
		ActivityMain.messageHandler = new Handler(handlerCallback);

		// Without a file path it tries to close at once; handleBackPress closes only when nothing
		// is edited or pending.
		if (file == null || file.length() == 0)
			handleBackPress();
		return rootView;
	}

	/**
	 * Removes the TrackCoverFragments the same way setupPager does and drops the message handler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		pagerItems = null;
		if (ActivityMain.isActive) {
			List<android.support.v4.app.Fragment> fragments = ActivityMain.fragmentManager.getFragments();
			for (android.support.v4.app.Fragment fragment : fragments) {
				if (fragment instanceof TrackCoverFragment) {
					ActivityMain.fragmentManager.beginTransaction().remove(fragment).commit();
				}
			}
		}
		ActivityMain.messageHandler = null;

	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreateView. An exception stops the remaining puts and is
        // ignored, so keys after it fall back to argument values on restore, and super still runs.
        try {
            outState.putString("albumCover", albumCover);
            outState.putString("artist", artist);
            outState.putString("title", title);
            outState.putString("album", album);
            outState.putInt("number", number);
            outState.putInt("year", year);
            outState.putLong("duration", duration);
            outState.putString("genre", genre);
            outState.putString("file", file);
            outState.putLong("dateFile", dateFile);
            outState.putLong("dateAdd", dateAdd);
            outState.putLong("listingCount", listingCount);
            outState.putLong("trackId", trackId);
            outState.putString("other", other);
            outState.putInt("editState", editState);
            outState.putBoolean("coverAccepted", coverAccepted);
            outState.putParcelable("newBitmap", coverBitmap);
            outState.putBoolean("fromFs", fromFs);
            outState.putBoolean("autoGoogle", autoGoogle);
            outState.putBoolean("coverSelector", coverSelector);
            outState.putString("searchString", searchString);
        } catch (Exception e) {
        }

        super.onSaveInstanceState(outState);
    }

	/**
	 * The watcher is re-added by the next setSearchText.
	 */
	@Override
	public void onStop() {
		super.onStop();
		searchEdit.removeTextChangedListener(searchWatcher);
	}

	/**
	 * One cover page: its fragment, a key string and a tab title; toString gives "key : title".
	 */
	class PagerItem {
		String key;
		String title;
		android.support.v4.app.Fragment fragment;

		PagerItem(android.support.v4.app.Fragment fragment, String key, String title) {
			this.title = title;
			this.key = key;
			this.fragment = fragment;
		}

		@Override
		public String toString() {
			return key + " : " + title;
		}
	}

	/**
	 * The top bar glow fades in on press and out on release or cancel, and HideGridRunnable runs
	 * after the fade-out's duration. Returning false lets the bar's click listener still fire.
	 */
	class FadeTouchListener implements View.OnTouchListener {
		final InfoTrackFragment fragment = InfoTrackFragment.this;
		private FadeTouchListener() {
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Animation a = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_in"));
					topbarGlow.setVisibility(View.VISIBLE);
					topbarGlow.startAnimation(a);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					a = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_out"));
					topbarGlow.startAnimation(a);
					new Handler().postDelayed(new HideGridRunnable(this), a.computeDurationHint());
					break;
			}
			return false;
		}
	}


	/**
	 * Works only on the search tab, index 1. It shows an anchored list of the current search
	 * phrases, and DialogItemClickListener receives the pick and the dialog.
	 */
	class SearchMenuClickListener implements View.OnClickListener {
		final InfoTrackFragment fragment = InfoTrackFragment.this;
		private SearchMenuClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (pager.getCurrentItem() != 1)
				return;

			final AnchoredDialog anchoredDialog = new AnchoredDialog(getActivity());
			SpinnerItemAdapter spinnerAdapter = new SpinnerItemAdapter(
					getActivity(),
					ResHelper.getLayoutId("cover_search_spinner"),
					buildSearchStrings());

			final EdgeEffectListView listView = new EdgeEffectListView(getActivity());
			listView.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
			listView.setSelector(ResHelper.getDrawableId("dialog_item_selector"));

			spinnerAdapter.disableCheckmark();
			listView.setAdapter(spinnerAdapter);
			listView.setDivider(getResources().getDrawable(ResHelper.getDrawableId("menu_divider")));
			listView.setOnItemClickListener(new DialogItemClickListener(this, anchoredDialog));
			anchoredDialog.wrapContent(listView).show();
		}
	}

	/**
	 * Cached cover details; the constructor arguments (null, null, null, -1, -1, -1) form the
	 * marker for no cover.
	 */
	private static class CoverData {
		Bitmap bitmap;
		String source;
		String sourceDetail;
		int width;
		int height;
		long size;

		public CoverData(Bitmap bitmap, String source, String sourceDetail, int width, int height, long size) {
			this.bitmap = bitmap;
			this.source = source;
			this.sourceDetail = sourceDetail;
			this.width = width;
			this.height = height;
			this.size = size;
		}
	}

	/**
	 * Reads pagerItems live, so the list must stay non-null while the adapter is attached; both
	 * count and titles come from it.
	 */
	class CoverPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public CoverPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			return ((PagerItem) pagerItems.get(position)).fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return pagerItems.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ((PagerItem) pagerItems.get(position)).title;
		}
	}
}
