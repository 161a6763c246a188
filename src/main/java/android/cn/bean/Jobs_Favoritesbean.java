/*
 * Has only getters, so values arrive through reflective filling. An absent key leaves posId at 0
 * and the strings null. toString prints every field.
 */
package android.cn.bean;

/**
 * 职位收藏中的一条, 由 Gson 按 favouriatePostList.do 返回的字段名填充
 */
public class Jobs_Favoritesbean {
	private int posId;
	private String posName;
	private String jobLocation;
	private String memName;
	private String operateDate;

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

	public String getOperateDate() {
		return operateDate;
	}

	@Override
	public String toString() {
		return "Jobs_Favoritesbean [posId=" + posId + ", posName=" + posName
				+ ", jobLocation=" + jobLocation + ", memName=" + memName
				+ ", operateDate=" + operateDate + "]";
	}
}
