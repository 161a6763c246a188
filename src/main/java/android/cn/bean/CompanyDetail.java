/*
 * Carries one position listing as a plain serializable data holder: ids, names, dates, location,
 * requirements, pay, description, contact details and two display flags. It is filled either all
 * at once by the 26-argument constructor or field by field through setters, and read back through
 * getters with no conversion, parsing or validation. Several accessors are named differently from
 * the fields they touch, so siteName, siteUrl, salaryNeed and reqSex are reached through
 * getHangye, getHangyeUrl, getSalaryOffer and getSex.
 */
package android.cn.bean;

import java.io.Serializable;

/**
 * The fixed serialVersionUID lets serialized instances read back after fields are added, but
 * changing a field's type or removing one still breaks reading older data.
 */
public class CompanyDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields have package access, so other classes in android.cn.bean can read and write them
	 * directly, bypassing the accessors below.
	 */
	int posId;
	
	/**
	 * 公司网站
	 */
	String webstite;
	
	String posName;
	String memName;
	
	/**
	 * 发布时间
	 */
	String updateDate;
	
	/**
	 * 截止日期
	 */
	String endValidDate;
	String jobLocation;
	/**
	 * Counts, years, salary and ids are ints and start at 0 under the no-argument constructor, so
	 * 0 cannot be told apart from a value that was never set.
	 */
	int candidatesNum;
	
	/**
	 * 学历
	 */
	String reqDegreeIDName;
	
	/**
	 * 工作经验
	 */
	int reqWorkYear;

	/**
	 * 月薪
	 */
	int salary;

	/**
	 * 职位描述
	 */
	String posDescription;
	/**
	 * memId is a separate number from posId; the constructor takes it as the thirteenth argument,
	 * between posDescription and examNotice.
	 */
	int memId;
	
	/**
	 * 笔试地点
	 */
	String examNotice;
	String contactPerson;
	String email;
	/**
	 * contactTelZ and contactTel are held as two separate strings; nothing here combines them into
	 * one number.
	 */
	String contactTelZ;
	String contactTel;
	
	/**
	 * reqAge1 and reqAge2 are kept as separate strings; nothing here parses them or checks that
	 * one is below the other.
	 */
	String reqAge1;
	
	String reqAge2;
	
	/**
	 * reqSex has no accessors under its own name; use getSex and setSex.
	 */
	int reqSex;
	
	/**
	 * 是否显示电话
	 */
	int telShowFlag;
	
	/**
	 * 是否显示邮箱
	 */
	int emailShowFlag;
	
	/**
	 * 期望薪资
	 */
	String salaryNeed;
	/**
	 * siteName and siteUrl are exposed only as getHangye/setHangye and getHangyeUrl/setHangyeUrl,
	 * so a search for getSiteName finds nothing.
	 */
	String siteName;
	String siteUrl;
	
	/**
	 * Leaves every int at 0 and every String null.
	 */
	public CompanyDetail(){}
	
	/**
	 * Arguments are positional and many adjacent ones share a type, so swapping two Strings, for
	 * example email and contactPerson, compiles without error and stores them in the wrong fields.
	 */
	public CompanyDetail(int posId, String webstite, String posName,
			String memName, String updateDate, String endValidDate,
			String jobLocation, int candidatesNum, String reqDegreeIDName,
			int reqWorkYear, int salary, String posDescription, int memId,
			String examNotice, String contactPerson, String email,
			String contactTelZ, String contactTel,String reqAge1,String reqAge2,int reqSex,
			int telShowFlag,int emailShowFlag,String salaryNeed,String siteName,String siteUrl) {
		this.posId = posId;
		this.webstite = webstite;
		this.posName = posName;
		this.memName = memName;
		this.updateDate = updateDate;
		this.endValidDate = endValidDate;
		this.jobLocation = jobLocation;
		this.candidatesNum = candidatesNum;
		this.reqDegreeIDName = reqDegreeIDName;
		this.reqWorkYear = reqWorkYear;
		this.salary = salary;
		this.posDescription = posDescription;
		this.memId = memId;
		this.examNotice = examNotice;
		this.contactPerson = contactPerson;
		this.email = email;
		this.contactTelZ = contactTelZ;
		this.contactTel = contactTel;
		this.reqAge1 = reqAge1;
		this.reqAge2 = reqAge2;
		this.reqSex = reqSex;
		this.telShowFlag = telShowFlag;
		this.emailShowFlag = emailShowFlag;
		this.salaryNeed = salaryNeed;
		this.siteName = siteName;
		this.siteUrl = siteUrl;
	}
	
	public String getHangye() {
		return siteName;
	}

	public void setHangye(String siteName) {
		this.siteName = siteName;
	}
	
	public String getHangyeUrl() {
		return siteUrl;
	}

	public void setHangyeUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
	
	/**
	 * Reads and writes salaryNeed, the field the class comment calls expected pay, not the int
	 * salary field.
	 */
	public String getSalaryOffer() {
		return salaryNeed;
	}

	public void setSalaryOffer(String salaryNeed) {
		this.salaryNeed = salaryNeed;
	}
	
	
	/**
	 * The flag is stored as a raw int; this class gives no meaning to any particular value.
	 */
	public int getTelShowFlag() {
		return telShowFlag;
	}

	public void setTelShowFlag(int telShowFlag) {
		this.telShowFlag = telShowFlag;
	}
	
	
	public int getEmailShowFlag() {
		return emailShowFlag;
	}

	public void setEmailShowFlag(int emailShowFlag) {
		this.emailShowFlag = emailShowFlag;
	}
	
	public String getReqAge1() {
		return reqAge1;
	}

	public void setReqAge1(String reqAge1) {
		this.reqAge1 = reqAge1;
	}
	
	public String getReqAge2() {
		return reqAge2;
	}

	public void setReqAge2(String reqAge2) {
		this.reqAge2 = reqAge2;
	}
	
	/**
	 * Maps to reqSex; the int is returned exactly as stored.
	 */
	public int getSex() {
		return reqSex;
	}

	public void setSex(int reqSex) {
		this.reqSex = reqSex;
	}

	public int getPosId() {
		return posId;
	}

	public void setPosId(int posId) {
		this.posId = posId;
	}

	/**
	 * The accessor keeps the field's spelling, webstite, so the property name is getWebstite
	 * rather than getWebsite.
	 */
	public String getWebstite() {
		return webstite;
	}

	public void setWebstite(String webstite) {
		this.webstite = webstite;
	}

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public String getMemName() {
		return memName;
	}

	public void setMemName(String memName) {
		this.memName = memName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getEndValidDate() {
		return endValidDate;
	}

	public void setEndValidDate(String endValidDate) {
		this.endValidDate = endValidDate;
	}

	public String getJobLocation() {
		return jobLocation;
	}

	public void setJobLocation(String jobLocation) {
		this.jobLocation = jobLocation;
	}

	public int getCandidatesNum() {
		return candidatesNum;
	}

	public void setCandidatesNum(int candidatesNum) {
		this.candidatesNum = candidatesNum;
	}

	public String getReqDegreeIDName() {
		return reqDegreeIDName;
	}

	public void setReqDegreeIDName(String reqDegreeIDName) {
		this.reqDegreeIDName = reqDegreeIDName;
	}

	public int getReqWorkYear() {
		return reqWorkYear;
	}

	public void setReqWorkYear(int reqWorkYear) {
		this.reqWorkYear = reqWorkYear;
	}

	public int getSalary() {
		return salary;
	}

	public void setSalary(int salary) {
		this.salary = salary;
	}

	public String getPosDescription() {
		return posDescription;
	}

	public void setPosDescription(String posDescription) {
		this.posDescription = posDescription;
	}

	public int getMemId() {
		return memId;
	}

	public void setMemId(int memId) {
		this.memId = memId;
	}

	public String getExamNotice() {
		return examNotice;
	}

	public void setExamNotice(String examNotice) {
		this.examNotice = examNotice;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContactTelZ() {
		return contactTelZ;
	}

	public void setContactTelZ(String contactTelZ) {
		this.contactTelZ = contactTelZ;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	/**
	 * Static helper returning the constant 1L; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
