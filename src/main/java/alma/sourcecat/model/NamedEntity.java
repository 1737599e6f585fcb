package alma.sourcecat.model;

import java.util.Map;

/**
 * Base of the catalogue's entities that are known by an id and a name.
 */
public class NamedEntity {

    private final int id;

    private final String name;

    public NamedEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id and name out of one struct of an XML-RPC response.
     */
    public NamedEntity(Map<?, ?> entry, String idKey, String nameKey) {
        // The id may arrive as any Number, Integer or Double alike; a missing id key fails with
        // NullPointerException.
        this(((Number) entry.get(idKey)).intValue(), (String) entry.get(nameKey));
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
