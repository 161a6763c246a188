/*
 * Text fields start as empty strings, so getters return "" unless a setter is given null.
 * Coordinates can be set but have no getters here. Being Serializable lets it travel in an Intent
 * or Bundle.
 */
package android.cn.bean;

import java.io.Serializable;

/**
 * 发帖位置:附近地点或搜索建议的一项。
 */
@SuppressWarnings("serial")
public class BbsAddrBean implements Serializable {

	private String name = "";
	private String addr = "";
	private String city = "";
	private double latitude;
	private double longitude;
	private boolean selected = false; // 列表中是否为当前选中项

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
