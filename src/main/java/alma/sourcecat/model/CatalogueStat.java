package alma.sourcecat.model;

/**
 * One catalogue's figures: how many measurements and how many distinct sources it holds.
 */
public class CatalogueStat extends NamedEntity {

    /**
     * A catalogue without measurements has 0 and 0. Both counts travel as struct members named
     * after their getters.
     */
    private final int measurementCount;

    private final int sourceCount;

    public CatalogueStat(int id, String name, int measurementCount, int sourceCount) {
        super(id, name);
        this.measurementCount = measurementCount;
        this.sourceCount = sourceCount;
    }

    public int getMeasurementCount() {
        return measurementCount;
    }
    public int getSourceCount() {
        return sourceCount;
    }
}
