/*
 * Mutable holder for one catalogue source: a sky position in degrees with an uncertainty on each
 * axis, the user, date and comment of its last update, and three lists of its names, types and
 * measurements. Scalar fields start null and are filled through setters, while each list starts
 * empty and is filled by adding to the list its getter returns.
 */
package alma.sourcecat.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A source: its position, its names, its types and its measurements.
 */
public class Source {

    private Integer id;

    private Double raDeg;

    private Double raDegUncertainty;

    private Double decDeg;

    private Double decDegUncertainty;

    private String updateUser;

    private Date updateDate;

    private String updateComment;

    /**
     * Final and created empty, so getNames never returns null; the same holds for types and
     * measurements below.
     */
    private final List<SourceName> names = new ArrayList<SourceName>();

    private final List<Type> types = new ArrayList<Type>();

    private final List<Measurement> measurements = new ArrayList<Measurement>();

    /**
     * Sets only the id; the position, uncertainties and update fields stay null until their
     * setters run.
     */
    public Source(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public Double getRaDeg() {
        return raDeg;
    }
    public void setRaDeg(Double raDeg) {
        this.raDeg = raDeg;
    }
    public Double getRaDegUncertainty() {
        return raDegUncertainty;
    }
    public void setRaDegUncertainty(Double raDegUncertainty) {
        this.raDegUncertainty = raDegUncertainty;
    }
    public Double getDecDeg() {
        return decDeg;
    }
    public void setDecDeg(Double decDeg) {
        this.decDeg = decDeg;
    }
    public Double getDecDegUncertainty() {
        return decDegUncertainty;
    }
    public void setDecDegUncertainty(Double decDegUncertainty) {
        this.decDegUncertainty = decDegUncertainty;
    }
    public String getUpdateUser() {
        return updateUser;
    }
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
    public Date getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
    public String getUpdateComment() {
        return updateComment;
    }
    public void setUpdateComment(String updateComment) {
        this.updateComment = updateComment;
    }
    /**
     * Returns the live list rather than a copy, so adding to it changes this source.
     */
    public List<SourceName> getNames() {
        return names;
    }
    public List<Type> getTypes() {
        return types;
    }
    public List<Measurement> getMeasurements() {
        return measurements;
    }
}
