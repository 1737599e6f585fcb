/*
 * Keeps the names of sources both in the sourcename table and in an in-memory map from source id
 * to its names. Each write changes the map only after the database write succeeds. The map is
 * filled whole when the data source is set and can be reloaded at any time.
 */
package alma.sourcecat.dao;

import alma.sourcecat.model.SourceName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;

/**
 * Implementation of SourceNameDao, with a cache of the names of each source.
 */
public class SourceNameDaoImpl extends JdbcDao implements SourceNameDao {

	private static final String LIST_SQL = "SELECT id, source_id, name FROM sourcename";
	private static final String SOURCE_SQL = LIST_SQL + " WHERE source_id = ?";
	private static final String INSERT_SQL = "INSERT INTO sourcename (id, source_id, name)"
			+ " VALUES (?, ?, ?)";
	private static final String DELETE_SQL = "DELETE FROM sourcename WHERE source_id = ? AND id = ?";

	private static final RowMapper<SourceName> NAME_MAPPER = (rs, rowNum) -> new SourceName(
			rs.getInt("id"), rs.getString("name"));

	/**
	 * Names cache
	 */
	final Map<Integer, Collection<SourceName>> idNames = new HashMap<Integer, Collection<SourceName>>();

	/**
	 * Set the data source, and load the cache through it.
	 */
	@Override
	public void setDataSource(final DataSource dataSource) {
		// The template must exist before the refresh, which queries through it.
		super.setDataSource(dataSource);
		refreshCachedSourceNames();
	}

	@Override
	public Integer addSourceName(final Integer sourceId, final String name) {
		final int nameId = insert("sourcename_id_seq", INSERT_SQL, sourceId, name);
		if (nameId != 0) {
			// A source not yet in the map gets a new list here, so the name is cached at once.
			namesOf(sourceId).add(new SourceName(nameId, name));
		}
		return nameId;
	}

	@Override
	public Boolean removeSourceName(final Integer sourceId, final Integer sourceNameId) {
		final boolean success = updateOne(DELETE_SQL, sourceId, sourceNameId);
		final Collection<SourceName> names = idNames.get(sourceId);
		if (success && names != null) {
			names.removeIf(name -> sourceNameId.equals(name.getId()));
		}
		return success;
	}

	@Override
	public void refreshCachedSourceNames() {
		// Clearing first means that a source with no rows left gets no entry at all.
		idNames.clear();
		jdbcTmpl.query(LIST_SQL, rs -> {
			namesOf(rs.getInt("source_id")).add(NAME_MAPPER.mapRow(rs, 0));
		});
		log.info("loaded names of " + idNames.size() + " sources");
	}

	@Override
	public Collection<SourceName> getNamesForSource(final Integer sourceId) {
		// A source with no cached names has no entry, so this gives null rather than an empty
		// collection.
		return idNames.get(sourceId);
	}

	@Override
	public Collection<SourceName> getAndCacheNames(final Integer sourceId) {
		final List<SourceName> names = jdbcTmpl.query(SOURCE_SQL, NAME_MAPPER, sourceId);
		// Replaces whatever list the map held for the source, even with an empty one.
		idNames.put(sourceId, names);
		return names;
	}

	private Collection<SourceName> namesOf(final Integer sourceId) {
		return idNames.computeIfAbsent(sourceId, id -> new ArrayList<SourceName>());
	}
}
