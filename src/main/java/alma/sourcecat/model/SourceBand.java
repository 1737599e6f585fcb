/*
 * Mutable bean for one named band: its id, the id of the range it belongs to, a uv interval
 * bounded by uvMin and uvMax, a spectral index, and who last changed it, with what comment and
 * when. Every field is a wrapper or reference type, so an unset value stays null rather than zero.
 */
package alma.sourcecat.model;

import java.util.Date;

public class SourceBand {

    private Integer id;

    private Integer rangeId;

    private String name;

    /**
     * No check ties uvMin to uvMax, so either may be null, and uvMin may be larger than uvMax.
     */
    private Double uvMin;

    private Double uvMax;

    private Double spectralIndex;

    private String updateUser;

    private String updateComment;

    private Date updateDate;

    public Double getUvMin() {
        return uvMin;
    }
    public void setUvMin(Double uvMin) {
        this.uvMin = uvMin;
    }
    public Double getUvMax() {
        return uvMax;
    }
    public void setUvMax(Double uvMax) {
        this.uvMax = uvMax;
    }
    public Double getSpectralIndex() {
        return spectralIndex;
    }
    public void setSpectralIndex(Double spectralIndex) {
        this.spectralIndex = spectralIndex;
    }
    public String getUpdateUser() {
        return updateUser;
    }
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
    public String getUpdateComment() {
        return updateComment;
    }
    public void setUpdateComment(String updateComment) {
        this.updateComment = updateComment;
    }
    public Date getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
    public Integer getId() {
        return id;
    }
    public Integer getRangeId() {
        return rangeId;
    }
    public String getName() {
        return name;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setRangeId(Integer rangeId) {
        this.rangeId = rangeId;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Prints only id, name, the uv bounds and the spectral index, leaving out rangeId and the
     * update fields; null values print as "null".
     */
    @Override
    public String toString() {
        return "SourceBand [id=" + id + ", name=" + name + ", uvMin=" + uvMin + ", uvMax=" + uvMax + ", spectralIndex="
                + spectralIndex + "]";
    }

}
