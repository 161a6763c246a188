/*
 * Mutable record of one saved job position. It is built either empty and filled through setters,
 * or all at once through the eight-argument constructor.
 */
package android.cn.bean;

//岗位收藏表工具类
public class companybean {
		/**
		 * These six fields have package access and no initializer, so they are null after the
		 * no-argument constructor, while upPos and redPos start as "".
		 */
		String posId; 
	    String cusName;
	    String posName;
	    String updatetime;
	    String cityId;
	    String website; 
	    private String upPos = "";
	    private String redPos = "";
	
	    
	public companybean() {
			super();
		}

	/**
	 * Arguments are assigned by position. Swapping two neighbouring strings such as posName and
	 * updatetime still compiles but stores each value in the wrong field.
	 */
	public companybean(String posId, String cusName, String posName,
			String updatetime, String cityId ,String website , String upPos, String redPos) {
		super();
		this.posId = posId;
		this.cusName = cusName;
		this.posName = posName;
		this.updatetime = updatetime;
		this.cityId = cityId;
		this.website = website;
		this.upPos = upPos;
		this.redPos = redPos;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getCusName() {
		return cusName;
	}
	
	public void setCusName(String cusName) {
		this.cusName = cusName;
	}
	
	public String getPosName() {
		return posName;
	}
	
	public void setPosName(String posName) {
		this.posName = posName;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getUpPos() {
		return upPos;
	}

	public void setUpPos(String upPos) {
		this.upPos = upPos;
	}

	public String getRedPos() {
		return redPos;
	}

	public void setRedPos(String redPos) {
		this.redPos = redPos;
	}

	@Override
	public String toString() {
		// The text lists only the first six fields and leaves out upPos and redPos.
		return "companybean [posId=" + posId +  ", cusName=" + cusName + 
				", posName=" + posName + ", updatetime=" + updatetime + 
				", cityId=" + cityId + ", website=" + website + "]";
	}
	
	
}
