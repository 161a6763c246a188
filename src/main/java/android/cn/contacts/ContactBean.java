/*
 * Holds a phone contact's name, its number list and a relation code.
 */
package android.cn.contacts;

import java.util.ArrayList;

/**
 * 手机通讯录中的联系人；relation：0 可邀请，1 可添加，2 已添加
 */
public class ContactBean {
	private String userName;
	private ArrayList<String> phoneList;
	private int relation;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ArrayList<String> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(ArrayList<String> phoneList) {
		this.phoneList = phoneList;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	/**
	 * 姓名和号码都相同的是同一联系人
	 */
	public boolean equals(ContactBean other) {
		// Lists compare by their string form, so the same numbers in a different order count as
		// different. A null name or list becomes "null", so two null names match.
		return other != null && String.valueOf(userName).equals(String.valueOf(other.userName))
				&& String.valueOf(phoneList).equals(String.valueOf(other.phoneList));
	}
}
