/*
 * Plain holder for an album's name, a count and its image items.
 */
package com.pi.sn.model;

import java.util.List;

/**
 * 相册数据类
 */
public class ImageBucket{  
	public int count = 0; 	  
	public String bucketName;  
	public List<ImageItem> imageList;  
}
