package alma.sourcecat.model;

/**
 * A catalogue that measurements come from.
 */
public class Catalogue extends NamedEntity {

    /**
     * Sent over XML-RPC as a struct of its non-null bean properties, as every class in this
     * package is.
     */
    public Catalogue(int id, String name) {
        super(id, name);
    }
}
