/*
 * Plain holder for one album: its name, its newest picture's time and a list of its pictures.
 */
package nes.entiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机中的一个相册：名称、最新图片的修改时间和其中的图片。
 */
public class ImageBucket {
	private String bucketName;// 相册名称
	private long date;// 相册中最新一张图片的修改时间
	/**
	 * Never replaced; callers add pictures straight into the list that getImageList returns.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public List<ImageItem> getImageList() {
		return imageList;
	}
}
