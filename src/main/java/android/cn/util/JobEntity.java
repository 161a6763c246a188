/*
 * Holds one job record as five string fields and an int id, each with a plain getter and setter
 * and no checks, so string fields that were never set read as null.
 */
package android.cn.util;

public class JobEntity {
    private String website;
    private String posName;
    private String cusName;
    private String cityId;
    private String updatetime;
    /**
     * Unlike the string fields, posId reads 0, not null, until setPosId is called.
     */
    private int posId;

    public String getWebsite() {
        return website;
    }
    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCityId() {
        return cityId;
    }
    public void setCityId(String cityId) {
        this.cityId = cityId;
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
    public int getPosId() {
        return posId;
    }
    public void setPosId(int posId) {
        this.posId = posId;
    }

}
