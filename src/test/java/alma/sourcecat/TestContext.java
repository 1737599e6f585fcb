package alma.sourcecat;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The real Spring context, on an in-memory database of its own.
 */
public final class TestContext {

	private TestContext() {
	}

	public static ClassPathXmlApplicationContext load(String database) {
		// Set first, so the context built next sees this database.
		useDatabase(database);
		return new ClassPathXmlApplicationContext("sourcecat-context.xml");
	}

	/** Points the settings at an in-memory database of that name. */
	public static void useDatabase(String database) {
		// DB_CLOSE_DELAY=-1 keeps the database while the JVM runs; each name is a database of its
		// own.
		System.setProperty("jdbc.url", "jdbc:h2:mem:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
	}
}
