/*
 * Serializable holder that pairs an image index with an image name, plus a counter that starts at
 * zero.
 */
package com.pelvano.zeropurchase.model;

import java.io.Serializable;

public class BottomItem implements Serializable {

	private static final long serialVersionUID = -1405002844498258186L;
	public int imageIndex = 0;
	public String imageName = "";
	public int number = 0;

	public BottomItem(int imageIndex, String imageName) {
		this.imageIndex = imageIndex;
		this.imageName = imageName;
	}

}
