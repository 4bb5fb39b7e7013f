/*
 * Image extensions, each name keeping its own casing, such as Jpeg and Jpg.
 */
package com.dorravo.architecture.utilities;

/**
 * File extensions of attachments that are images.
 */
public enum ImageFileType {
	BMP,
	GIF,
	Jpeg,
	Jpg,
	PNG
}
