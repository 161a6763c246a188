/*
 * Holds one answer record as string fields with plain getters and setters. The one exception is
 * the photo setter, which stores the given path with the static base from android.cn.util.https in
 * front of it, so its getter returns the combined address.
 */
package android.cn.bean;

import android.cn.util.https;

/**
 * Accessor names follow the odd field casing, for example getcONTNET, getsCORE and getiD, so they
 * must be spelled exactly that way.
 */
public class ZhiyouAnswer {
    /**
     * Starts as "" with no prefix; the prefix appears only after setPhotoName has been called.
     */
    private String	photoName	= "";   //头像地址
	private String	agreeCount	= "";
	private String	cONTNET		= "";
	private String	cREATE_DATE	= "";
	private String	email		= "";   //邮箱地址
	private String	iD			= "";
	private String	myUserID	= "";
	private String	pagerFlag	= "";
	private String	perName		= "";
	private String	qID			= "";
	private String	rows		= "";
	/**
	 * rows, rowsCount and totalResults are strings like every other field here; parse them before
	 * doing arithmetic.
	 */
	private String	rowsCount	= "";
	private String	sCORE		= "";
	private String	sTATE		= "";
	private String	totalResults= "";
	private String	uID			= "";   
	
	public String getPhotoName() {
		return photoName;
	}
	// stores the full address: base url followed by the given path
	public void setPhotoName(String photoName) {
		// Each call prepends the base again, so passing a value that already has it doubles it:
		// with base P, "x.jpg" gives "Px.jpg", and passing that result back gives "PPx.jpg". A
		// null argument becomes P followed by the text null.
		this.photoName = https.url_ex+photoName;
	}
	public String getAgreeCount() {
		return agreeCount;
	}
	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}
	public String getcONTNET() {
		return cONTNET;
	}
	public void setcONTNET(String cONTNET) {
		this.cONTNET = cONTNET;
	}
	public String getcREATE_DATE() {
		return cREATE_DATE;
	}
	public void setcREATE_DATE(String cREATE_DATE) {
		this.cREATE_DATE = cREATE_DATE;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
	}
	
	public String getPagerFlag() {
		return pagerFlag;
	}
	public void setPagerFlag(String pagerFlag) {
		this.pagerFlag = pagerFlag;
	}
	public String getPerName() {
		return perName;
	}
	public void setPerName(String perName) {
		this.perName = perName;
	}
	
	public String getqID() {
		return qID;
	}
	public void setqID(String qID) {
		this.qID = qID;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public String getRowsCount() {
		return rowsCount;
	}
	public void setRowsCount(String rowsCount) {
		this.rowsCount = rowsCount;
	}
	public String getsCORE() {
		return sCORE;
	}
	public void setsCORE(String sCORE) {
		this.sCORE = sCORE;
	}
	public String getsTATE() {
		return sTATE;
	}
	public void setsTATE(String sTATE) {
		this.sTATE = sTATE;
	}
	public String getTotalResults() {
		return totalResults;
	}
	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}
	public String getuID() {
		return uID;
	}
	public void setuID(String uID) {
		this.uID = uID;
	}
	
	
}
