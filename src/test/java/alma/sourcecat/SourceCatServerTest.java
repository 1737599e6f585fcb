/*
 * Starts the real server on a free port over an in-memory database, then drives it as a remote
 * XML-RPC client would. One test adds a type, a catalogue, a band, a source, a name and a
 * measurement through the served methods, and then reads them back through a name search. It also
 * checks that two DAO methods without the @Rpc mark are refused.
 */
package alma.sourcecat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.sourcecat.dao.XmlRpcNullConverter;
import alma.sourcecat.model.Type;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.jupiter.api.Test;

/**
 * The server on a free port of this machine, called by an XML-RPC client.
 */
class SourceCatServerTest {

	/**
	 * Taken from the converter so the test sends and expects the same encoded null the server uses
	 * for an absent number.
	 */
	private static final Double NULL = XmlRpcNullConverter.ENCODED_NULL;

	private static final Object[] NONE = new Object[0];

	@Test
	void servesTheRpcMethodsOfSourceCatDao() throws Exception {
		// Must run before start, so that the context the server builds reads a jdbc.url that
		// points at the in-memory database "server".
		TestContext.useDatabase("server");
		// Port 0 asks the system for any free port; getPort then gives the real one for the client
		// URL.
		WebServer server = SourceCatServer.start(0);
		try {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("http://localhost:" + server.getPort() + "/"));
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);

			assertEquals("pong", client.execute("sourcecat.ping", NONE));

			Object typeId = client.execute("sourcecat.addType", new Object[] { "Quasar" });
			// The database is fresh, so the only type listed is the one just added.
			List<Type> types = Type.convertResponse((Object[]) client.execute("sourcecat.listTypes", NONE));
			assertEquals(typeId, types.get(0).getId());
			assertEquals("Quasar", types.get(0).getName());

			Object catalogue = client.execute("sourcecat.addCatalogue", new Object[] { "Served" });
			client.execute("sourcecat.addRange", new Object[] { "ALMA-Band 3", 84.0, 116.0 });
			Object source = client.execute("sourcecat.addSource", NONE);
			client.execute("sourcecat.addSourceName", new Object[] { source, "J0001+0001" });
			// Eighteen positional arguments in the order addMeasurement takes them; absent values
			// travel as the encoded NULL.
			Object measurement = client.execute("sourcecat.addMeasurement", new Object[] { source, 1.0, NULL, 2.0,
					NULL, 100.0, 1.5, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, new Date(), "", catalogue });
			// The lower-case "j0001" is expected to match "J0001+0001", and only the catalogue
			// added above is selected.
			Object[] found = (Object[]) client.execute("sourcecat.searchMeasurements103", new Object[] {
					Integer.MAX_VALUE, Integer.MAX_VALUE, new Object[] { catalogue }, NONE, "j0001", NULL, NULL, NULL,
					NONE, NULL, NULL, 1.0, NULL, NULL, NULL, NULL, NULL, "", true, false, 0, "", true, NULL, NULL });
			assertEquals(1, found.length);
			Map<?, ?> struct = (Map<?, ?>) found[0];
			assertEquals(measurement, struct.get("id"));
			assertEquals(NULL, struct.get("degree"));
			// The frequency 100.0 lies inside the 84 to 116 range added above, so the result
			// carries that band's name.
			assertEquals("ALMA-Band 3", struct.get("bandName"));
			assertEquals("J0001+0001", ((Map<?, ?>) ((Object[]) struct.get("names"))[0]).get("name"));
			assertArrayEquals(NONE, (Object[]) struct.get("typeIds"));

			// Only the methods marked @Rpc are served.
			assertThrows(XmlRpcException.class, () -> client.execute("sourcecat.refreshSourceNamesCache", NONE));
			assertThrows(XmlRpcException.class, () -> client.execute("sourcecat.setMeasurementState",
					new Object[] { measurement, false, true }));
		} finally {
			// In finally, so the port is released even when an assertion fails.
			server.shutdown();
		}
	}
}
