/*
 * Mutable holder for a folder's name, thumb and files count.
 */
package com.cyleno.smartguyde.models;

public class GalleryFolder
{
	public String name;
	public String thumb;
	public int files;
}
