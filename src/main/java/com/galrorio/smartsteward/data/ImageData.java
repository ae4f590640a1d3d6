/*
 * Describes one stored image by its large and small paths, an add time kept as text and an integer
 * type, all read and written through plain accessors.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class ImageData implements Serializable {

	private String tfAddtime;
	private String imageBigPath;
	private String imageSmallPath;
	/**
	 * A primitive int, so an unset type reads back as 0, not null.
	 */
	private int tfType;


	public String getImageBigPath() {
		return imageBigPath;
	}

	public String getImageSmallPath() {
		return imageSmallPath;
	}


	public String getTfAddtime() {
		return tfAddtime;
	}


	public int getTfType() {
		return tfType;
	}


	public void setImageBigPath(String imageBigPath) {
		this.imageBigPath = imageBigPath;
	}

	public void setImageSmallPath(String imageSmallPath) {
		this.imageSmallPath = imageSmallPath;
	}

	public void setTfAddtime(String tfAddtime) {
		this.tfAddtime = tfAddtime;
	}

	public void setTfType(int tfType) {
		this.tfType = tfType;
	}

}
