/*
 * Plain holder pairing a file's path with its name; both start null.
 */
package com.cyleno.smartguyde.models;

public class GalleryFile {
	public String FilePath=null;
	public String FileName=null;
}
