package com.as.quarovex.audiolib;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Watches a set of root directories and all their subdirectories, sending every child event
 * through this class's onEvent with a full path.
 */
public class RecursiveFileObserver extends FileObserver {
		//  List of watch observers set below path.
		List observers;
		//  Event mask passed in constructor.
		int eventMask;

		private class SubdirectoryObserver extends FileObserver {
			private String path;
			public SubdirectoryObserver(String path, int mask) {
				super(path, mask);
				this.path = path;
			}

			@Override
			public void onEvent(int event, String file) {
				// The child observer reports names relative to its own directory, so its path is
				// prepended.
				String newPath = this.path + "/" + file;
				RecursiveFileObserver.this.onEvent(event, newPath);
			}
		}

		ArrayList watchPaths;
		/**
		 * Creates an observer for this directory tree
		 * @param watchRoot Path to watch
		 * @param mask Flags for which events to watch
		 */
		 public RecursiveFileObserver(String watchRoot, int mask) {
			// The base observer on watchRoot is never started itself; only the per-directory
			// observers are.
			super(watchRoot == null ? "" : watchRoot, mask);
			if (watchRoot != null) {
				if(watchPaths == null) watchPaths = new ArrayList<String>();
				watchPaths.add(watchRoot);
			}
			eventMask = mask;
			// Paths added after startWatching are ignored until stopWatching and then
			// startWatching run again.
			watching = false;
		}

		public void addWatchPath (String path) {
			if(watchPaths == null) watchPaths = new ArrayList<String>();
			watchPaths.add(path);
		}

		private boolean watching;

		/*
		 * On event, we check to see if the file generating the event is a
		 * newly created directory and if so we add that item to our list of
		 * observers.
		 */
		@Override
		public void onEvent(int event, String path) {
			//  If a new directory is created, and we are watching that 
			//    region of the tree, watch this new directory too.
			if ((event & FileObserver.CREATE) > 0 && 
				
				(new File(path)).isDirectory()) {

				observers.add(new SubdirectoryObserver(path, eventMask));
				((SubdirectoryObserver) observers.get(observers.size()!=0?observers.size()-1:0)).startWatching();
			}
		}

		@Override
		public void startWatching() {
			// Calling this again while already watching does nothing.
			if (observers != null)
				return;
			if (watchPaths == null) 
				return;
			observers = new ArrayList();

			Stack stack = new Stack();

			//  Push the start directory onto the stack.
			for (String p : (ArrayList<String>) watchPaths) {
				stack.push(p);
			}

			while (!stack.empty()) {
				String parent = (String) stack.pop();

				File fParent = new File(parent);
				// Roots or children that vanished during the walk are skipped.
				if (!fParent.exists()) {
					continue;
				}
				observers.add(new SubdirectoryObserver(parent, eventMask));

				File[] children = fParent.listFiles();
				// listFiles returns null for unreadable directories.
				if (children == null) {
					//  No children, so we're done here.
					continue;
				}
				
				//  Setup observers for any new child directories.
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory()) {
						//  Dont watch self and parent nodes in directory structure.
						if (children[i].getName().equals(".") ||
							children[i].getName().equals("..")) {
						
							continue;
						}
						stack.push(children[i].getPath());
					}
				}
			}
			// All observers are started only after the walk finishes.
			for (int i = 0; i < observers.size(); i++) {
				((SubdirectoryObserver) observers.get(i)).startWatching();
			}

			watching = true;
		}

		@Override
		public void stopWatching() {
			if (observers == null)
				return;

			for (int i = 0; i < observers.size(); i++) {
				((SubdirectoryObserver) observers.get(i)).stopWatching();		
			}
			observers.clear();
			// Cleared to null so a later startWatching walks the tree again.
			observers = null;
			watching = false;
		}
}
