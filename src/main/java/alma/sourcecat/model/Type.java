/*
 * Builds lists of Type from XML-RPC results, naming the map keys type_id and type_name for each
 * entry's id and name.
 */
package alma.sourcecat.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Type extends NamedEntity {
    public final static String XMLRPC_ID = "type_id";
    public final static String XMLRPC_NAME = "type_name";

    /**
     * Private, so maps become Types only through convertResponse.
     */
    @SuppressWarnings("unchecked")
    private Type(Map<?, ?> m) {
        super(m, XMLRPC_ID, XMLRPC_NAME);
    }

    public Type(int id, String name) {
        super(id, name);
    }

    public static List<Type> convertResponse(Object[] xmlrpcResponse) throws IllegalArgumentException {
        LinkedList<Type> result = new LinkedList<Type>();
        // Elements that are not maps are skipped silently, so the list can be shorter than the
        // array, and an empty array gives an empty list.
        for (Object o : xmlrpcResponse) {
            if (o instanceof Map<?, ?>) {
                result.add(new Type((Map<?, ?>) o));
            }
        }
        return result;
    }
}
