/*
 * Serializable holder for one image's three string values, samllPhoto, bigPhoto and size. Each
 * starts empty and is read or replaced only through its own getter and setter, and
 * ZhiyouPostDetail keeps a list of these.
 */
package android.cn.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ZhiyouPostUrl implements Serializable {

    private String samllPhoto = "";
    private String bigPhoto = "";
    private String size = "";

	
    public String getSamllPhoto() {
        return samllPhoto;
    }

    public void setSamllPhoto(String samllPhoto) {
        this.samllPhoto = samllPhoto;
    }

    public String getBigPhoto() {
        return bigPhoto;
    }

    public void setBigPhoto(String bigPhoto) {
        this.bigPhoto = bigPhoto;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
