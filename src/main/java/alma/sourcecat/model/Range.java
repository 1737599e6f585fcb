package alma.sourcecat.model;

/**
 * A named frequency range (a band). fMin and fMax may be null when unknown.
 */
public class Range extends NamedEntity {

    /**
     * Boxed so either limit can be null when unknown; the setters may also clear them.
     */
    private Double fMin;

    private Double fMax;

    public Range(int id, String name, Double fMin, Double fMax) {
        super(id, name);
        this.fMin = fMin;
        this.fMax = fMax;
    }

    public Double getfMin() {
        return fMin;
    }
    public void setfMin(Double fMin) {
        this.fMin = fMin;
    }
    public Double getfMax() {
        return fMax;
    }
    public void setfMax(Double fMax) {
        this.fMax = fMax;
    }
}
