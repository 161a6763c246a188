/*
 * Holds one record made of its own id and name, a parent id, a level, and an expand setting kept
 * both as a string and as a boolean; values go in through the constructor or setters and come back
 * unchanged.
 */
package android.cn.bean;

public class BasicInfoBean {
	private String expand = null;
	private boolean hasexpand = false;
	private String level = null;
	private String parentId = null;
	private String selfId = null;
	private String selfName = null;
	
	/**
	 * Stores each argument exactly as given; expand and hasexpand are independent fields and
	 * nothing here keeps them in agreement.
	 */
	public BasicInfoBean(String expand, boolean hasexpand, String level,
			String parentId, String selfId, String selfName) {
		this.expand = expand;
		this.hasexpand = hasexpand;
		this.level = level;
		this.parentId = parentId;
		this.selfId = selfId;
		this.selfName = selfName;
	}
	
	/**
	 * Leaves every String field null and hasexpand false until the setters fill them in.
	 */
	public BasicInfoBean(){
		
	}

	public String getExpand() {
		return expand;
	}

	public String getLevel() {
		return level;
	}

	public String getParentId() {
		return parentId;
	}

	public String getSelfId() {
		return selfId;
	}

	public String getSelfName() {
		return selfName;
	}

	public boolean isHasexpand() {
		return hasexpand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public void setHasexpand(boolean hasexpand) {
		this.hasexpand = hasexpand;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}

	public void setSelfName(String selfName) {
		this.selfName = selfName;
	}
	
	@Override
	public String toString(){
		return selfId+" | "+selfName;
	}
}
