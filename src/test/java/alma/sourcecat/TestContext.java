package alma.sourcecat;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The real Spring context, on an in-memory database of its own.
 */
public final class TestContext {

	private TestContext() {
	}

	public static ClassPathXmlApplicationContext load(String database) {
		System.setProperty("jdbc.url", "jdbc:h2:mem:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		return new ClassPathXmlApplicationContext("sourcecat-context.xml");
	}
}
