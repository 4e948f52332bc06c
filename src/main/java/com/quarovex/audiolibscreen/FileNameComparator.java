/*
 * Orders File objects by plain name using case-sensitive String comparison, so "B.mp3" sorts
 * before "a.mp3". Any argument that is not a File fails with ClassCastException.
 */
package com.quarovex.audiolibscreen;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {

	final AudioLibFragment.LoadFolderTask comparatorOwner;

	FileNameComparator(AudioLibFragment.LoadFolderTask owner) {
		this.comparatorOwner = owner;
	}

	public int compareByName(File file0, File file1) {
		return file0.getName().compareTo(file1.getName());
	}

	@Override
	public int compare(Object object0, Object object1) {
		return compareByName((File) object0, (File) object1);
	}

}
