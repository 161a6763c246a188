/*
 * Holds a member name, an int calling value and an operate date string, all set once through the
 * three-argument constructor or later through setters.
 */
package android.cn.bean;

public class WhoSeeMeBean {
	String memName;
	int calling;
	String operateDate;
	/**
	 * The only constructor; there is no no-argument form, so every instance needs all three values
	 * up front.
	 */
	public WhoSeeMeBean(String memName, int calling, String operateDate) {
		this.memName = memName;
		this.calling = calling;
		this.operateDate = operateDate;
	}
	
	public String getMemName() {
		return memName;
	}
	
	public void setMemName(String memName) {
		this.memName = memName;
	}
	
	public int getCalling() {
		return calling;
	}
	
	public void setCalling(int calling) {
		this.calling = calling;
	}
	
	public String getOperateDate() {
		return operateDate;
	}
	
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
}
