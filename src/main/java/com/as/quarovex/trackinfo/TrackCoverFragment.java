/*
 * A pager page that shows cover search results in an asynchronous grid with a loading spinner.
 * onCreateView finds the views and posts a ControlPanelRunnable. showLoading hides the grid behind
 * the spinner. showResults swaps them back and binds a new adapter and click listener for a
 * confirmed non-empty list. Three listener interfaces let a host receive item clicks, results and
 * a done signal through the setters.
 */
package com.as.quarovex.trackinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.smoothie.AsyncGridView;

import java.util.ArrayList;

public class TrackCoverFragment extends Fragment{
	/**
	 * Captured in onCreate, so it is null before that call.
	 */
	Activity activity;
	
	public AsyncGridView gridView;
	/**
	 * Set to true by showResults on the first confirmed non-empty list; nothing in this class sets
	 * it back.
	 */
	public boolean hasResults = false;
	
	ProgressBar loadingBar;
	
	public DoneListener doneListener;
	CoverItemClickListener clickListener;
	ResultListener resultListener;
	
	public static TrackCoverFragment newInstance(){
		return new TrackCoverFragment();
	}
	
	public interface ResultListener{
		public void onResult(boolean gotResults);
	}
	
	public interface DoneListener{
		public void onDone();
	}
	
	public interface CoverItemClickListener{
		public void onItemClick(ImageSearcher.ImageResult item, View view);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResHelper.getLayoutId("info_track_cover_grid"), container, false);
	
		gridView = (AsyncGridView)rootView.findViewById(ResHelper.getViewId("images_grid"));
		gridView.setOnTouchListener(new PressTouchListener(this));
		loadingBar = (ProgressBar)rootView.findViewById(ResHelper.getViewId("pb_loading"));
		StyleApplier.bindIndeterminateProgressBar(loadingBar, "custom_spinner");
		
		// The runnable goes onto the root view's queue, so it runs after onCreateView has
		// returned, not inside it.
		rootView.post(new ControlPanelRunnable(this));
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	public void setClickListener(CoverItemClickListener listener){
		clickListener = listener;
	}
	
	public void setDoneListener(DoneListener listener){
		doneListener = listener;
	}
	
	public void setResultListener(ResultListener listener){
		resultListener = listener;
	}
	
	public void showResults(boolean confirmed, ArrayList list){
		// Does nothing unless confirmed; a confirmed null or empty list still hides the spinner
		// and shows the grid with its old contents.
		if(confirmed){
			try{
				gridView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				if(list!=null&&list.size()>0){
					hasResults = true;
					// The adapter is bound to getActivity() at this moment, so this must run while the
					// fragment is attached.
					gridView.setAdapter(new CoverGridAdapter(getActivity(), list));
					((CoverGridAdapter)gridView.getAdapter()).notifyDataSetChanged();
					gridView.invalidate();
					
					// The click listener gets the same list as the adapter, so grid positions map
					// to the same items.
					gridView.setOnItemClickListener(new GridItemClickListener(this, list));
				}
			}
			catch(Exception e){
				// Errors while binding, such as views that are still null before onCreateView, are
				// printed and leave the grid as it was.
				e.printStackTrace();
			}
		}
	}
	
	public void showLoading(){
		// The null checks allow this call before onCreateView has created the views.
		if(gridView!=null)
			gridView.setVisibility(View.INVISIBLE);
		if(loadingBar!=null)
			loadingBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
}
