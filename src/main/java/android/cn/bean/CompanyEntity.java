/*
 * A mutable holder whose fields are all strings and stay null until set. memId and distance have
 * setters only, so nothing here can read them back. jobLocation_Name holds a location description
 * as text, kept separate from the distance value.
 */
package android.cn.bean;

/**
 * 首页职位列表（可能适合你的职位、附近的工作机会）的一行
 */
public class CompanyEntity {
	private String posId;
	private String posName;
	private String memId;
	private String memName;
	private String postDate;
	private String jobLocation_Name;// 工作地点描述，如“附近1.5KM”
	private String distance;// 距离（公里）

	public String getPosId() {
		return posId;
	}
	public void setPosId(String posId) {
		this.posId = posId;
	}
	public String getPosName() {
		return posName;
	}
	public void setPosName(String posName) {
		this.posName = posName;
	}
	public void setMemId(String memId) {
		this.memId = memId;
	}
	public String getMemName() {
		return memName;
	}
	public void setMemName(String memName) {
		this.memName = memName;
	}
	public String getPostDate() {
		return postDate;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	public String getJobLocation_Name() {
		return jobLocation_Name;
	}
	public void setJobLocation_Name(String jobLocation_Name) {
		this.jobLocation_Name = jobLocation_Name;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
