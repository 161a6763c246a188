/*
 * Node record for a tree. Each node carries its own id, the parent id that links it upward, a
 * display name, an expand state and a level, all as strings.
 */
package android.cn.bean;

//工种信息自分类工具类
public class zhiweiBean {
	/**
	 * All five fields start null, so after the no-argument constructor toString prints "null" for
	 * each of them.
	 */
	private String parentId = null;	//父节点id
	private String selfId = null;	//自己节点id
	private String selfName = null;  	//自己的挂节点，显示名称
	private String expand  = null;	//展开状态
	private String level = null;	//层次级别
	
	@Override
	public String toString() {
		return "zhiweiBean [parentId=" + parentId + ", selfId=" + selfId
				+ ", selfName=" + selfName + ", expand=" + expand + ", level="
				+ level + "]";
	}
	
	public zhiweiBean(){
		
	}
	
	/**
	 * Sets every field in the same order that toString prints them, with parentId first and selfId
	 * second.
	 */
	public zhiweiBean(String parentId, String selfId, String selfName,
			String expand, String level) {
		this.parentId = parentId;
		this.selfId = selfId;
		this.selfName = selfName;
		this.expand = expand;
		this.level = level;
	}
	
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getSelfId() {
		return selfId;
	}
	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}
	public String getSelfName() {
		return selfName;
	}
	public void setSelfName(String selfName) {
		this.selfName = selfName;
	}
	public String getExpand() {
		return expand;
	}
	public void setExpand(String expand) {
		this.expand = expand;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}

}
