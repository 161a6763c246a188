/*
 * Plain mutable record of one question entry in which every field is a String starting empty, so
 * getters return "" until a setter runs. Unlike the post beans it is not Serializable. Where a
 * field's second letter is uppercase, the accessor is "get" or "set" plus the unchanged field
 * name, so cONTNET maps to getcONTNET while photoName maps to getPhotoName. Tools that derive
 * property names from accessors must match these exact spellings.
 */
package android.cn.bean;

public class ZhiyouQuestion {

	private String photoName = "";
	private String aCount = "";
	/**
	 * answerList is held as a single String, not a collection, and nothing here splits or parses
	 * it.
	 */
	private String answerList = "";
	private String cONTNET = "";
	private String cREATE_DATE = "";
	private String eND_DATE = "";
	private String email = "";
	private String iD = "";
	private String pagerFlag = "";
	private String perName = "";
	private String rECOMMEND = "";
	private String rows = "";
	private String rowsCount = "";
	private String sCORE = "";
	private String sETTOP = "";
	private String sTATE = "";
	private String tYPE = "";
	/**
	 * Count-like values such as rows, rowsCount and totalResults are strings, so any arithmetic
	 * must parse them first and decide how to treat "".
	 */
	private String totalResults = "";//分页
	private String uID = "";
	
	private String myUserID="";

	private String pOSID = "";

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getaCount() {
		return aCount;
	}

	public void setaCount(String aCount) {
		this.aCount = aCount;
	}

	public String getAnswerList() {
		return answerList;
	}

	public void setAnswerList(String answerList) {
		this.answerList = answerList;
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

	public String geteND_DATE() {
		return eND_DATE;
	}

	public void seteND_DATE(String eND_DATE) {
		this.eND_DATE = eND_DATE;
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

	public String getrECOMMEND() {
		return rECOMMEND;
	}

	public void setrECOMMEND(String rECOMMEND) {
		this.rECOMMEND = rECOMMEND;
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

	public String getsETTOP() {
		return sETTOP;
	}

	public void setsETTOP(String sETTOP) {
		this.sETTOP = sETTOP;
	}

	public String getsTATE() {
		return sTATE;
	}

	public void setsTATE(String sTATE) {
		this.sTATE = sTATE;
	}

	public String gettYPE() {
		return tYPE;
	}

	public void settYPE(String tYPE) {
		this.tYPE = tYPE;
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

	/**
	 * The accessor keeps the field's lowercase first letter, so callers use getpOSID, not
	 * getPOSID.
	 */
	public String getpOSID() {
		return pOSID;
	}

	public void setpOSID(String pOSID) {
		this.pOSID = pOSID;
	}
}
