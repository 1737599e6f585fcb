/*
 * Holds one measurement for transport: the row readers of the DAO fill it by setters, and the
 * XML-RPC server sends it as a struct of its non-null bean properties, so any field left null is
 * not sent at all. Fields fall into three groups: the measurement's own values, its source's
 * position and band, and the lists of names and type ids. Those lists are final and never null, so
 * they are sent on every call, even when empty.
 */
package alma.sourcecat.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One measurement of a source, with the position of its source and the uv limits and spectral
 * index of the source's band when a search finds it. Uncertainties of ra, dec and flux are held as
 * text, so a missing value stays null. Every field may be null.
 */
public class Measurement {

    private Integer id;

    private Integer catalogueId;

    /**
     * Not read by MeasurementResultSetExtractor or SourceRowMapper; it stays null unless a caller
     * sets it.
     */
    private String catalogueName;

    private Integer sourceId;

    /**
     * raDeg through decDegUncertainty are the position of the source, filled only when the
     * extractor reads search rows rather than rows of the measurements table alone.
     */
    private Double raDeg;

    private Double raDegUncertainty;

    private Double decDeg;

    private Double decDegUncertainty;

    /**
     * ra and dec are the measurement's own position, read from the ra and dec columns.
     */
    private Double ra;

    private String raUncertainty;

    private Double dec;

    private String decUncertainty;

    /**
     * frequency and flux are read with getObject, so a missing value stays null and is left out of
     * the struct.
     */
    private Double frequency;

    private Double flux;

    private String fluxUncertainty;

    private Double degree;

    private Double degreeUncertainty;

    private Double angle;

    private Double angleUncertainty;

    /**
     * extension and dateCreated are read for every row the extractor takes, in either mode.
     */
    private Double extension;

    private String origin;

    /**
     * dateObserved and dateCreated come from timestamp columns; the getters return the held Date
     * objects themselves.
     */
    private Date dateObserved;

    private Date dateCreated;

    /**
     * A Boolean, so a row with a null valid column stays null rather than becoming false.
     */
    private Boolean valid;

    private Double uvMin;

    private Double uvMax;

    /**
     * spectralIndex and bandName come from search rows only, as raDeg does.
     */
    private Double spectralIndex;

    private String bandName;

    private String updateUser;

    private String updateComment;

    /**
     * Starts empty and is never replaced; the getter hands out this same list, so changes made
     * through it show in the bean.
     */
    private final List<SourceName> names = new ArrayList<SourceName>();

    private final List<Integer> typeIds = new ArrayList<Integer>();

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getCatalogueId() {
        return catalogueId;
    }
    public void setCatalogueId(Integer catalogueId) {
        this.catalogueId = catalogueId;
    }
    public String getCatalogueName() {
        return catalogueName;
    }
    public void setCatalogueName(String catalogueName) {
        this.catalogueName = catalogueName;
    }
    public Integer getSourceId() {
        return sourceId;
    }
    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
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
    public Double getRa() {
        return ra;
    }
    public void setRa(Double ra) {
        this.ra = ra;
    }
    public String getRaUncertainty() {
        return raUncertainty;
    }
    public void setRaUncertainty(String raUncertainty) {
        this.raUncertainty = raUncertainty;
    }
    public Double getDec() {
        return dec;
    }
    public void setDec(Double dec) {
        this.dec = dec;
    }
    public String getDecUncertainty() {
        return decUncertainty;
    }
    public void setDecUncertainty(String decUncertainty) {
        this.decUncertainty = decUncertainty;
    }
    public Double getFrequency() {
        return frequency;
    }
    public void setFrequency(Double frequency) {
        this.frequency = frequency;
    }
    public Double getFlux() {
        return flux;
    }
    public void setFlux(Double flux) {
        this.flux = flux;
    }
    public String getFluxUncertainty() {
        return fluxUncertainty;
    }
    public void setFluxUncertainty(String fluxUncertainty) {
        this.fluxUncertainty = fluxUncertainty;
    }
    public Double getDegree() {
        return degree;
    }
    public void setDegree(Double degree) {
        this.degree = degree;
    }
    public Double getDegreeUncertainty() {
        return degreeUncertainty;
    }
    public void setDegreeUncertainty(Double degreeUncertainty) {
        this.degreeUncertainty = degreeUncertainty;
    }
    public Double getAngle() {
        return angle;
    }
    public void setAngle(Double angle) {
        this.angle = angle;
    }
    public Double getAngleUncertainty() {
        return angleUncertainty;
    }
    public void setAngleUncertainty(Double angleUncertainty) {
        this.angleUncertainty = angleUncertainty;
    }
    public Double getExtension() {
        return extension;
    }
    public void setExtension(Double extension) {
        this.extension = extension;
    }
    public String getOrigin() {
        return origin;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }
    public Date getDateObserved() {
        return dateObserved;
    }
    public void setDateObserved(Date dateObserved) {
        this.dateObserved = dateObserved;
    }
    public Date getDateCreated() {
        return dateCreated;
    }
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
    /**
     * Named getValid, not isValid: for a Boolean wrapper the bean introspector takes only a get
     * prefix, so the struct still carries valid.
     */
    public Boolean getValid() {
        return valid;
    }
    public void setValid(Boolean valid) {
        this.valid = valid;
    }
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
    public String getBandName() {
        return bandName;
    }
    public void setBandName(String bandName) {
        this.bandName = bandName;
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
    /**
     * The list itself, not a copy; each SourceName in it is sent as a nested struct, since it too
     * is a model bean.
     */
    public List<SourceName> getNames() {
        return names;
    }
    /**
     * Appends without checking for a name already present.
     */
    public void addName(SourceName name) {
        names.add(name);
    }
    public List<Integer> getTypeIds() {
        return typeIds;
    }
    /**
     * Appends without checking for a type id already present.
     */
    public void addTypeId(Integer typeId) {
        typeIds.add(typeId);
    }
}
