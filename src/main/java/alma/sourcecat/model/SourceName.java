package alma.sourcecat.model;

/**
 * One of the names of a source.
 */
public class SourceName extends NamedEntity {

    /**
     * Holds nothing beyond NamedEntity's id and name.
     */
    public SourceName(int id, String name) {
        super(id, name);
    }
}
