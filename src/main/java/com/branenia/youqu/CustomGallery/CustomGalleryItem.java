package com.branenia.youqu.CustomGallery;

import com.branenia.youqu.model.BaseModel;

public class CustomGalleryItem extends BaseModel{

	private String imagePath;
	private String imageloaderPath; // + file://
	private boolean isEditor;
	private boolean isSelector;

	public CustomGalleryItem(){}
	
	public CustomGalleryItem(String imagePath, String imageloaderPath, boolean isEditor,
			boolean isSelector) {
		super();
		this.imagePath = imagePath;
		this.imageloaderPath = imageloaderPath;
		this.isEditor = isEditor;
		this.isSelector = isSelector;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageloaderPath() {
		return imageloaderPath;
	}

	public void setImageloaderPath(String imageloaderPath) {
		this.imageloaderPath = imageloaderPath;
	}

	public boolean isEditor() {
		return isEditor;
	}

	public void setEditor(boolean isEditor) {
		this.isEditor = isEditor;
	}

	public boolean isSelector() {
		return isSelector;
	}

	public void setSelector(boolean isSelector) {
		this.isSelector = isSelector;
	}

	@Override
	public String toString() {
		return "CustomGalleryItem [imagePath=" + imagePath
				+ ", imageloaderPath=" + imageloaderPath + ", isEditor="
				+ isEditor + ", isSelector=" + isSelector + "]";
	}

	@Override
	public int hashCode() {
		// Combines the two paths with the multiply-by-31 scheme, counting null as 0; the flags are
		// left out to match equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((imagePath == null) ? 0 : imagePath.hashCode());
		result = prime
				* result
				+ ((imageloaderPath == null) ? 0 : imageloaderPath
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustomGalleryItem other = (CustomGalleryItem) obj;
		if (imagePath == null) {
			if (other.imagePath != null)
				return false;
		} else if (!imagePath.equals(other.imagePath))
			return false;
		if (imageloaderPath == null) {
			if (other.imageloaderPath != null)
				return false;
		} else if (!imageloaderPath.equals(other.imageloaderPath))
			return false;
		return true;
	}
	
	
	
}
