package alma.sourcecat.dao;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the DAOs that write as TypeDaoImpl does: ids from a sequence, 0 or false on a failed
 * write, and the DataAccessException logged.
 */
abstract class JdbcDao {

	/**
	 * The logger of the DAO.
	 */
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Bean properties
	 */
	protected JdbcTemplate jdbcTmpl;

	/**
	 * Set the data source.
	 * 
	 * @param dataSource
	 *        the data source
	 */
	public void setDataSource(final DataSource dataSource) {
		// Until this is called jdbcTmpl is null, and every query throws NullPointerException.
		jdbcTmpl = new JdbcTemplate(dataSource);
	}

	/**
	 * Insert a row whose id, the first value of insertSql, is the next value of the sequence.
	 * 
	 * @return the new id, or 0 when the insert fails
	 */
	protected int insert(final String sequence, final String insertSql, final Object... values) {
		// The id is drawn before the insert, so a failed insert leaves that value unused. A
		// failure here is not caught and propagates to the caller.
		final int id = jdbcTmpl.queryForObject("SELECT " + sequence + ".nextval FROM dual",
				Integer.class);
		final Object[] args = new Object[values.length + 1];
		args[0] = id;
		// The id goes first: values (name) become args (id, name).
		System.arraycopy(values, 0, args, 1, values.length);
		return updateOne(insertSql, args) ? id : 0;
	}

	/**
	 * Run a write that must change exactly one row.
	 * 
	 * @return true if exactly one row changed, false otherwise
	 */
	protected boolean updateOne(final String sql, final Object... args) {
		try {
			// No row changed and several rows changed both give false.
			return jdbcTmpl.update(sql, args) == 1;
		} catch (DataAccessException e) {
			// The exception is logged and swallowed, so callers only see false, or 0 from insert.
			log.error(e, e);
			return false;
		}
	}
}
