/*
 * Holds one saved search record: a keyword with region, hy and zw values, each paired with a tag
 * string, plus an update timestamp and a result count. Equality and hashing use only keyword,
 * region, hy and zw, so records that differ only in tags, timestamp or count are treated as the
 * same entry in hash-based collections.
 */
package android.cn.myresume;

public class RecordEntity {
	private String keyword;
	private String region;
	private String region_tag;
	private String hy;
	private String hy_tag;
	private String zw;
	private String zw_tag;
	private long updatetime;
	private int result_num;

	public RecordEntity() {
		
	}
	/**
	 * Sets every field except result_num, which keeps its default of 0 until setResult_num is
	 * called.
	 */
	public RecordEntity(String keyword, String region, String region_tag,
			String hy, String hy_tag, String zw, String zw_tag,
			long updatetime) {
		
		this.keyword = keyword;
		this.region = region;
		this.region_tag = region_tag;
		this.hy = hy;
		this.hy_tag = hy_tag;
		this.zw = zw;
		this.zw_tag = zw_tag;
		this.updatetime = updatetime;
	}
	
	@Override
	public boolean equals(Object o){
		RecordEntity temp = (RecordEntity) o;
		if(temp.getKeyword().equals(this.getKeyword())
				&& temp.getRegion().equals(this.getRegion())
				&& temp.getHy().equals(this.getHy())
				&& temp.getZw().equals(this.getZw()))
			return true;
		return super.equals(o);
	}

	@Override
	public int hashCode(){
		// Folds the same four fields with the multiplier 31, and a null field adds 0; keyword "a"
		// alone gives 97, then 3007, 93217 and finally 2889727.
		int h = keyword == null ? 0 : keyword.hashCode();
		h = 31 * h + (region == null ? 0 : region.hashCode());
		h = 31 * h + (hy == null ? 0 : hy.hashCode());
		h = 31 * h + (zw == null ? 0 : zw.hashCode());
		return h;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion_tag() {
		return region_tag;
	}

	public void setRegion_tag(String region_tag) {
		this.region_tag = region_tag;
	}

	public String getHy() {
		return hy;
	}

	public void setHy(String hy) {
		this.hy = hy;
	}

	public String getHy_tag() {
		return hy_tag;
	}

	public void setHy_tag(String hy_tag) {
		this.hy_tag = hy_tag;
	}

	public String getZw() {
		return zw;
	}

	public void setZw(String zw) {
		this.zw = zw;
	}

	public String getZw_tag() {
		return zw_tag;
	}

	public void setZw_tag(String zw_tag) {
		this.zw_tag = zw_tag;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("updatetime: "+updatetime);
		return sb.toString();
	}
	public int getResult_num() {
		return result_num;
	}
	public void setResult_num(int result_num) {
		this.result_num = result_num;
	}
	
}
