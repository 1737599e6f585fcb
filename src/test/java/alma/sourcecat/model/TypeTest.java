/*
 * Checks that Type.convertResponse reads each map's id and name under the XMLRPC_ID and
 * XMLRPC_NAME keys.
 */
package alma.sourcecat.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TypeTest {

	@Test
	void convertResponseReadsMapsAndSkipsOtherEntries() {
		// The string entry in the middle is skipped, so two types come back in their original
		// order.
		List<Type> types = Type.convertResponse(new Object[] { Map.of(Type.XMLRPC_ID, 3, Type.XMLRPC_NAME, "QSO"),
				"not a type", Map.of(Type.XMLRPC_ID, 7, Type.XMLRPC_NAME, "Blazar") });
		assertEquals(2, types.size());
		assertEquals(3, types.get(0).getId());
		assertEquals("QSO", types.get(0).getName());
		assertEquals(7, types.get(1).getId());
		assertEquals("Blazar", types.get(1).getName());
	}
}
