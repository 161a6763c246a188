/*
 * Fields have getters but no setters, so values arrive only through reflective filling. An absent
 * key leaves posId at 0 and the strings null. toString prints all five fields.
 */
package android.cn.bean;

/**
 * 申请记录(投递记录)中的一条, 由 Gson 按 getApplyPostList.do 返回的字段名填充
 */
public class App_record {
	private int posId;
	private String posName;
	private String jobLocation;
	private String memName;
	private String createDate;

	public int getPosId() {
		return posId;
	}

	public String getPosName() {
		return posName;
	}

	public String getJobLocation() {
		return jobLocation;
	}

	public String getMemName() {
		return memName;
	}

	public String getCreateDate() {
		return createDate;
	}

	@Override
	public String toString() {
		return "App_record [posId=" + posId + ", posName=" + posName
				+ ", jobLocation=" + jobLocation + ", memName=" + memName
				+ ", createDate=" + createDate + "]";
	}
}
