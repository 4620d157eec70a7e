/*
 * A File whose natural ordering puts the most recently modified files first, by comparing
 * last-modified times in reverse.
 */
package com.cyleno.smartguyde.models;

import java.io.File;
import java.net.URI;

public class SortedFile extends File implements Comparable<File>
{
	private static final long serialVersionUID = 1L;

	public SortedFile(String dirPath, String name) {
		super(dirPath, name);
	}

	public SortedFile(String path) {
		super(path);
	}

	public SortedFile(File dir, String name) {
		super(dir, name);
	}

	public SortedFile(URI uri) {
		super(uri);
	}
	
	public static SortedFile GetSortedFile(File file) {
		return new SortedFile(file.getAbsolutePath());
	}

	@Override
	public int compareTo(File another) {
		// The operands are swapped to sort in descending order: a file stamped 200 sorts before
		// one stamped 100, and missing files (time 0) sort last.
		return Long.valueOf(another.lastModified()).compareTo(Long.valueOf(this.lastModified()));
	}
}
