package alma.sourcecat.dao;

import alma.sourcecat.model.Type;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

/**
 * Implementation of TypeDao.
 * 
 */
public final class TypeDaoImpl implements TypeDao {

	/**
	 * The logger.
	 */
	private static final Log LOG = LogFactory.getLog(TypeDaoImpl.class);

	/**
	 * Types cache
	 */
	final Map<Integer, Collection<Integer>> idTypes = new HashMap<Integer, Collection<Integer>>();

	/** Default fetch size for OracleStatements */
	private static final int FETCH_SIZE = 10000;

	private static final String LIST_SQL = "SELECT type_id, type_name FROM types"
			+ " ORDER BY type_name";
	private static final String NEW_SQL = "SELECT type_id_seq.nextval FROM dual";
	private static final String INSERT_SQL = "INSERT INTO types "
			+ "    (type_id, type_name) VALUES (?, ?)";
	private static final String DELETE_SQL = "DELETE FROM types"
			+ " WHERE type_id = ?";

	/**
	 * Bean properties
	 */
	private JdbcTemplate jdbcTmpl;

	/**
	 * Build a TypeDaoImpl.
	 */
	public TypeDaoImpl() {
		super();
	}

	/**
	 * Set the data source.
	 * 
	 * @param dataSource
	 *        the data source
	 */
	public void setDataSource(final DataSource dataSource) {
		jdbcTmpl = new JdbcTemplate(dataSource);
		jdbcTmpl.setFetchSize(FETCH_SIZE);
		// This runs only after the template is built, because it queries through it. The cache is
		// filled once here and afterwards only grows through addSourceType.
		cacheAllTypes();
	}

	/**
	 * Add a type to database.
	 * 
	 * @param name
	 *        the type name
	 * @return id of the new type
	 */
	@Override
	public Integer addType(final String name) {
		// The id comes from the sequence before the insert, so a failed insert still uses up a
		// sequence value.
		final int typeId = jdbcTmpl.queryForObject(NEW_SQL, Integer.class);

		int res = 0;
		try {
			res = jdbcTmpl.update(INSERT_SQL, new Object[] { typeId, name });
		} catch (DataAccessException e) {
			LOG.error(e, e);
			res = 0;
		}
		// Failure is reported as 0, never null, so callers must treat 0 as "no type created".
		return (res == 1) ? typeId : 0;
	}

	/**
	 * Remove a type from database.
	 * 
	 * @param typeId
	 *        id of the type being removed
	 * @return true if the type is removed, false otherwise
	 */
	@Override
	public Boolean removeType(final Integer typeId) {
		boolean success = false;
		if (typeId != null) {
			try {
				// Success means exactly one row was deleted, so an unknown id gives false. A null
				// id never reaches the database.
				success = jdbcTmpl.update(DELETE_SQL, new Object[] { typeId }) == 1;
			} catch (DataAccessException e) {
				LOG.error(e, e);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Add a type for a source.
	 * 
	 * @param sourceId
	 *        id of the source of interest
	 * @param typeId
	 *        id of the type being added
	 * @return true if the type is added for the source, false otherwise
	 */
	@Override
	public Boolean addSourceType(final Integer sourceId, final Integer typeId) {
		final String addSourceTypeSql = "INSERT INTO source_type"
				+ " (source_id, type_id) VALUES (?, ?)";
		boolean success = false;
		if (sourceId != null && typeId != null) {
			try {
				if (jdbcTmpl.update(addSourceTypeSql, new Object[] { sourceId,
						typeId }) == 1) {
					success = true;
					// The cache changes only after the row is inserted, so it never holds a pair
					// the table rejected.
					Collection<Integer> existingTypes = idTypes.get(sourceId);
					if (existingTypes == null) {
						existingTypes = new ArrayList<Integer>();
						idTypes.put(sourceId, existingTypes);
					}
					existingTypes.add(typeId);
				}
			} catch (DataAccessException e) {
				LOG.error(String.format("Could not add type %d to source %d.",
						typeId, sourceId), e);
			}
		}
		return success;
	}

	/**
	 * List all types.
	 * 
	 * @return a list containing all types.
	 */
	@Override
	public List<Type> listTypes() {
		// Rows come back ordered by type_name.
		return jdbcTmpl.query(LIST_SQL, new RowMapper<Type>() {
			@Override
			public Type mapRow(final ResultSet result, final int rowNum)
					throws SQLException {
				return new Type(result.getInt("type_id"), result
						.getString("type_name"));
			}
		});
	}

	/**
	 * Return the types for a list of sources.
	 * 
	 * @param sourceIds
	 *        the list of source ids to consider
	 * @return a map of types per source id
	 */
	@Override
	public Map<Integer, List<Integer>> getTypes(final Set<Integer> sourceIds) {
		final Map<Integer, List<Integer>> types = new HashMap<Integer, List<Integer>>();

		final List<Integer> ids = new ArrayList<Integer>(sourceIds);
		// Oracle rejects IN lists longer than 1000 entries, so ids are queried in chunks. For
		// example, 2500 ids make three queries of 1000, 1000 and 500. An empty set runs no query
		// and returns an empty map.
		final int dbMaxIn = 1000;
		for (int i = 0; i < ids.size(); i += dbMaxIn) {
			final List<Integer> subList = ids.subList(i, Math.min(i + dbMaxIn,
					ids.size()));
			// List.toString gives "[3, 7]", which becomes "(3, 7)". The ids are written into the
			// SQL text, not bound as parameters.
			final String sql = "select source_id, type_id from source_type where source_id in "
					+ subList.toString().replace('[', '(').replace(']', ')');
			jdbcTmpl.query(sql, new RowCallbackHandler() {
				public void processRow(final ResultSet rs) throws SQLException {
					// getInt yields 0 when the column is SQL NULL.
					final Integer sourceId = rs.getInt("source_id");
					List<Integer> existingTypes = types.get(sourceId);
					if (existingTypes == null) {
						existingTypes = new ArrayList<Integer>();
						types.put(sourceId, existingTypes);
					}
					existingTypes.add(rs.getInt("type_id"));
				}
			});
		}
		// A source with no rows in source_type is absent from the map rather than mapped to an
		// empty list.
		return types;
	}

	/**
	 * Load cache
	 */
	private void cacheAllTypes() {
		final String sql = "select source_id, type_id from source_type";
		if (LOG.isDebugEnabled())
			LOG.debug("-> cacheAllTypes");

		final long startTime = System.currentTimeMillis();
		// An AtomicInteger gives the anonymous handler a counter it can change.
		final AtomicInteger count = new AtomicInteger(0);
		jdbcTmpl.query(sql, new RowCallbackHandler() {
			public void processRow(final ResultSet rs) throws SQLException {
				final Integer sourceId = rs.getInt("source_id");
				final Integer typeId = rs.getInt("type_id");
				Collection<Integer> typesForId = idTypes.get(sourceId);
				if (typesForId == null) {
					typesForId = new ArrayList<Integer>();
					idTypes.put(sourceId, typesForId);
				}
				typesForId.add(typeId);
				count.incrementAndGet();
			}
		});
		// idTypes.size() counts distinct sources; the row count goes to the debug line below.
		LOG.info("loaded " + idTypes.size() + " source types in "
				+ (System.currentTimeMillis() - startTime) + "ms");
		if (LOG.isDebugEnabled()) {
			LOG.debug("cached " + count.intValue());
		}
		if (LOG.isDebugEnabled())
			LOG.debug("<- cacheAllTypes");
	}

	/**
	 * List all types for a given source id.
	 * 
	 * @param sourceId
	 * @return a list containing all types.
	 */
	@Override
	public Collection<Integer> getTypesOfSource(final Integer sourceId) {
		// This reads the cache only. A source without types gives null. The returned collection is
		// the cached one, so changing it changes the cache.
		return idTypes.get(sourceId);
	}

}
