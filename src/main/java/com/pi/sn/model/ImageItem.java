/*
 * Serializable holder for one image's id, thumbnail path, full path and a selection flag that
 * starts false.
 */
package com.pi.sn.model;

import java.io.Serializable;

/**
 * 图片数据类
 */
public class ImageItem implements Serializable{
	private static final long serialVersionUID = -3613750090880810573L;
	public String imageId;  
    public String thumbnailPath;  
    public String imagePath;  
    public boolean isSelected = false;  
}
