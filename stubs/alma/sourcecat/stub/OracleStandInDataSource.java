package alma.sourcecat.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * Stand-in for what Oracle does with the project's SQL and H2, which stands in for the Oracle
 * database, does not. This DataSource wraps H2's, and in the statements that its connections
 * prepare:
 * <ul>
 * <li>binds a java.sql.Date with its time of day, as Oracle's DATE keeps it, where H2 would
 * drop it;</li>
 * <li>casts a marker that is an operand of +, -, * or / to NUMBER, which Oracle's arithmetic
 * uses; H2 types it from the other operand when the statement is prepared, so that
 * "? * 2" is INTEGER and overflows on a large value;</li>
 * <li>turns ":name" markers left in plain JDBC SQL, which Oracle's driver binds by position,
 * into "?" (outside quoted text);</li>
 * <li>turns "JOIN t USING (c)" into "JOIN t ON t.c = l.c", l being the first table before it that
 * has c, and qualifies the other plain mentions of c with l. Oracle merges the column of a USING
 * join with that of the tables to its left; H2 pairs it with the first table of the FROM only,
 * and finds the plain column ambiguous.</li>
 * </ul>
 */
public class OracleStandInDataSource extends DelegatingDataSource {

	/** A table of a FROM or JOIN, its alias, and the one column of a USING after it. */
	private static final Pattern TABLE_REFERENCE = Pattern.compile("(?i)\\b(?:FROM|JOIN)\\s+(\\w+)"
			+ "(?:\\s+(?!(?:USING|ON|WHERE|LEFT|RIGHT|INNER|JOIN|ORDER|GROUP)\\b)(\\w+))?"
			+ "(?:\\s+USING\\s*\\(\\s*(\\w+)\\s*\\))?");

	/** A "?" marker that is an operand of +, -, * or /. */
	private static final Pattern ARITHMETIC_MARKER = Pattern.compile(
			"(?<=[-+*/]\\s{0,20})\\?|\\?(?=\\s*[-+*/])");

	public OracleStandInDataSource(DataSource targetDataSource) {
		super(targetDataSource);
	}

	@Override
	public Connection getConnection() throws SQLException {
		Connection connection = super.getConnection();
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					// Only SQL given to prepareStatement is rewritten; statements from
					// createStatement reach H2 unchanged.
					if (!method.getName().equals("prepareStatement")) {
						return invoke(connection, method, args);
					}
					args[0] = ARITHMETIC_MARKER.matcher(joinsUsingToOn(NamedParameterUtils
							.parseSqlStatementIntoString((String) args[0]), connection)).replaceAll("CAST(? AS NUMBER)");
					PreparedStatement statement = (PreparedStatement) invoke(connection, method, args);
					return Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
							new Class<?>[] { PreparedStatement.class }, (p, m, a) -> {
								if (m.getName().equals("setObject") && a.length == 2) {
									a[1] = (a[1] instanceof Date) ? new Timestamp(((Date) a[1]).getTime()) : a[1];
								}
								return invoke(statement, m, a);
							});
				});
	}

	private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static String joinsUsingToOn(String sql, Connection connection) throws SQLException {
		List<String[]> tables = new ArrayList<String[]>();
		Map<String, String> merged = new LinkedHashMap<String, String>();
		StringBuilder result = new StringBuilder();
		Matcher matcher = TABLE_REFERENCE.matcher(sql);
		int done = 0;
		// Only a USING of one column is rewritten. Oracle also takes a list such as USING (a, b),
		// which is left as it is here.
		while (matcher.find()) {
			String reference = (matcher.group(2) != null) ? matcher.group(2) : matcher.group(1);
			String column = matcher.group(3);
			String left = null;
			for (int i = 0; column != null && left == null && i < tables.size(); i++) {
				try (ResultSet columns = connection.getMetaData().getColumns(null, null,
						tables.get(i)[0].toUpperCase(Locale.ROOT), column.toUpperCase(Locale.ROOT))) {
					left = columns.next() ? tables.get(i)[1] : null;
				}
			}
			if (left != null) {
				merged.putIfAbsent(column, left);
				result.append(sql, done, matcher.end(matcher.group(2) != null ? 2 : 1)).append(" ON ")
						.append(reference).append('.').append(column).append(" = ").append(left)
						.append('.').append(column);
				done = matcher.end();
			}
			tables.add(new String[] { matcher.group(1), reference });
		}
		result.append(sql.substring(done));
		String rewritten = result.toString();
		for (Map.Entry<String, String> column : merged.entrySet()) {
			rewritten = rewritten.replaceAll("(?<![\\w.:])(?i)" + column.getKey() + "\\b",
					column.getValue() + "." + column.getKey());
		}
		return rewritten;
	}
}
