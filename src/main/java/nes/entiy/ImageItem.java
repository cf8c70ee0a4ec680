/*
 * Plain serializable record of one picture: its path, its modification time and a selected flag
 * that starts false.
 */
package nes.entiy;

import java.io.Serializable;

/**
 * 手机相册中的一张图片。Serializable，整个列表可放进 Intent 传给 ImageGridActivity。
 */
public class ImageItem implements Serializable {
	/**
	 * Fixed, so a list serialized into an Intent reads back into this same class.
	 */
	private static final long serialVersionUID = 1L;

	private String imagePath;// 图片文件的绝对路径
	private long modifieddate;// 修改时间（秒）
	private boolean isSelected = false;// 是否已选中

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public long getModifieddate() {
		return modifieddate;
	}

	public void setModifieddate(long modifieddate) {
		this.modifieddate = modifieddate;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
