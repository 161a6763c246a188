/*
 * Holds one image record: local paths, a string form of the photo bytes, an in-memory bitmap,
 * remote URLs, ids, an upload marker, a description, a count, dates and an edit flag. Most members
 * are plain getter/setter pairs. Custom serialization writes every field except the bitmap and
 * leaves the live object's bitmap in place afterwards.
 */
package android.cn.bean;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding or
 * changing members changes it, and data written before the change no longer reads back.
 */
public class ImageDetail implements Serializable {
	/**
	 * String fields start as "" rather than null. Capitalised fields such as PhotoPath are written
	 * by setters whose parameter differs only in case, so the assignment needs no this prefix.
	 */
	private String PhotoPath = "";
	private String PhotoPathMin = "";
	private String photoBytes = "";
	/**
	 * The only member that serialization does not carry; it starts null.
	 */
	private Bitmap photoBitMap = null;
	private String photoDir = "";
	private String PhotoId = "";
	private String isupload = "";
	private String ImgUrl = "";
	private String ImgUrlMin = "";
	private String description = "";
	private int count=0;
	private String photoMin="";
	private String photoMax="";
	private String createDate="";
	private String id="";
	
	public String getPhotoMin() {
		return photoMin;
	}

	public void setPhotoMin(String photoMin) {
		this.photoMin = photoMin;
	}

	public String getPhotoMax() {
		return photoMax;
	}

	public void setPhotoMax(String photoMax) {
		this.photoMax = photoMax;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Declared among the methods, but it is an ordinary field that defaults to false.
	 */
	private boolean isEdit;

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getPhotoPathMin() {
		return PhotoPathMin;
	}

	public void setPhotoPathMin(String photoPathMin) {
		PhotoPathMin = photoPathMin;
	}

	public String getPhotoBytes() {
		return photoBytes;
	}

	public void setPhotoBytes(String photoBytes) {
		this.photoBytes = photoBytes;
	}

	public Bitmap getPhotoBitMap() {
		return photoBitMap;
	}

	public void setPhotoBitMap(Bitmap photoBitMap) {
		this.photoBitMap = photoBitMap;
	}

	public String getPhotoDir() {
		return photoDir;
	}

	public void setPhotoDir(String photoDir) {
		this.photoDir = photoDir;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getImgUrlMin() {
		return ImgUrlMin;
	}

	public void setImgUrlMin(String imgUrlMin) {
		ImgUrlMin = imgUrlMin;
	}

	public String getPhotoId() {
		return PhotoId;
	}

	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}

	public String getIsupload() {
		return isupload;
	}

	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}

	/**
	 * The bitmap is not written; it reads back as null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// android.graphics.Bitmap does not implement Serializable, so defaultWriteObject would
		// throw NotSerializableException if this field were still set; the bitmap is moved aside
		// first.
		Bitmap bitmap = photoBitMap;
		photoBitMap = null;
		try {
			// Writes every remaining non-transient field in the default way.
			out.defaultWriteObject();
		} finally {
			// Runs in finally so the in-memory object gets its bitmap back even when writing
			// throws an IOException.
			photoBitMap = bitmap;
		}
	}

}
