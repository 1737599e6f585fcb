package alma.sourcecat.dao;

import alma.sourcecat.model.Constants;
import alma.sourcecat.model.Source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Implementation of SourceDao.
 */
public class SourceDaoImpl extends JdbcDao implements SourceDao {

	private static final String INSERT_SQL = "INSERT INTO sources (source_id, ra_deg,"
			+ " ra_deg_uncertainty, dec_deg, dec_deg_uncertainty, update_user, update_date)"
			+ " VALUES (?, ?, ?, ?, ?, ?, sysdate)";
	/**
	 * Gives one row per name x type. measurement_id is selected as NULL so that SourceRowMapper
	 * adds no measurements. The LEFT JOINs keep a source that has no names or types.
	 */
	private static final String SOURCE_SQL = "SELECT s.source_id, sn.id name_id, sn.name,"
			+ " t.type_id, t.type_name, ra_deg, ra_deg_uncertainty, dec_deg, dec_deg_uncertainty,"
			+ " update_user, update_date, update_comment, NULL measurement_id FROM sources s"
			+ " LEFT JOIN sourcename sn ON sn.source_id = s.source_id"
			+ " LEFT JOIN source_type st ON st.source_id = s.source_id"
			+ " LEFT JOIN types t ON t.type_id = st.type_id WHERE s.source_id = ?";
	private static final String DELETE_TYPE_SQL = "DELETE FROM source_type"
			+ " WHERE source_id = ? AND type_id = ?";
	private static final String UPDATE_SQL = "UPDATE sources SET ra_deg = :raDeg,"
			+ " ra_deg_uncertainty = :raDegUncertainty, dec_deg = :decDeg,"
			+ " dec_deg_uncertainty = :decDegUncertainty, update_user = :updateUser,"
			+ " update_date = :updateDate, update_comment = :updateComment WHERE source_id = :id";

	private TypeDao typeDao;

	private SourceNameDao sourceNameDao;

	/**
	 * The sources with a name that holds partialname, ignoring case; where flux is given, with a
	 * measurement of at least that flux; where uventry is given, with a band whose uv limits hold
	 * it. At most limit of them, where limit is given.
	 */
	@Override
	public List<Source> getSources(final String partialname, final Integer limit, final Double flux,
			final Double uventry) {
		final List<Object> args = new ArrayList<Object>();
		String sql = "SELECT DISTINCT source_id FROM sourcename WHERE upper(name) LIKE ?";
		// partialname must not be null. It is trimmed and upper-cased to match upper(name). An
		// empty one matches every named source, and a % or _ in it acts as a LIKE wildcard.
		args.add('%' + partialname.trim().toUpperCase() + '%');
		if (flux != null) {
			sql += " AND source_id IN (SELECT source_id FROM measurements WHERE flux >= ?)";
			args.add(flux);
		}
		if (uventry != null) {
			// BETWEEN includes both uv limits.
			sql += " AND source_id IN (SELECT source_id FROM source_band WHERE ? BETWEEN uvmin AND uvmax)";
			args.add(uventry);
		}
		// The order comes before FETCH FIRST, so a limit keeps the lowest ids, and the sources
		// come back in id order.
		sql += " ORDER BY source_id";
		if (limit != null) {
			sql += " FETCH FIRST ? ROWS ONLY";
			args.add(limit);
		}
		final List<Source> sources = new ArrayList<Source>();
		// Each source then costs one more query, through getSource.
		for (Integer sourceId : jdbcTmpl.queryForList(sql, Integer.class, args.toArray())) {
			sources.add(getSource(sourceId));
		}
		return sources;
	}

	/**
	 * The source with its position, names and types, or null when there is none.
	 */
	@Override
	public Source getSource(final Integer sourceId) {
		// The id 0 is replaced from the first row. With no rows, this source is dropped.
		final Source source = new Source(0);
		// The mapper fills this one source on every row, so the returned list of repeated
		// references is only tested for emptiness.
		return jdbcTmpl.query(SOURCE_SQL, new SourceRowMapper(source), sourceId).isEmpty() ? null : source;
	}

	/**
	 * Add a source with no name and no type, whose position is unset.
	 */
	@Override
	public Integer addSource() {
		final Double unsetUncertainty = Double.valueOf(Constants.UNSET_UNCERTAINTY);
		return addSource(null, Double.valueOf(Constants.UNSET_RA_DEG), unsetUncertainty,
				Double.valueOf(Constants.UNSET_DEC_DEG), unsetUncertainty, null);
	}

	/**
	 * Add a source with its position and, when name is not null, that name.
	 * 
	 * @return id of the new source, or 0 when it could not be added
	 */
	@Override
	public Integer addSource(final String name, final Double raDeg, final Double raDegUncertainty,
			final Double decDeg, final Double decDegUncertainty, final String updateUser) {
		// The values follow the columns after source_id. update_date is taken from the database's
		// sysdate.
		final int sourceId = insert("source_id_seq", INSERT_SQL, raDeg, raDegUncertainty, decDeg,
				decDegUncertainty, updateUser);
		// The name is added only when the source was added. A failed name insert still returns the
		// new source id, and the source stays without a name.
		if (sourceId != 0 && name != null) {
			sourceNameDao.addSourceName(sourceId, name);
		}
		return sourceId;
	}

	/**
	 * Remove a type of a source, from the database and from the types cache.
	 */
	@Override
	public Boolean removeSourceType(final Integer sourceId, final Integer typeId) {
		final boolean success = updateOne(DELETE_TYPE_SQL, sourceId, typeId);
		// The collection handed out is the cached one.
		final Collection<Integer> types = typeDao.getTypesOfSource(sourceId);
		// The cache changes only when the delete succeeded. A source that is not cached is left
		// uncached.
		if (success && types != null) {
			types.remove(typeId);
		}
		return success;
	}

	/**
	 * Write the position, uncertainties and update fields of the bean back.
	 */
	@Override
	public Boolean updateSource(final Source source) {
		try {
			// Parameters are read by name from the bean's getters, with id last. A null updateDate
			// writes NULL, not the current time. False when no source has that id.
			return new NamedParameterJdbcTemplate(jdbcTmpl).update(UPDATE_SQL,
					new BeanPropertySqlParameterSource(source)) == 1;
		} catch (DataAccessException e) {
			log.error(e, e);
			return false;
		}
	}

	// Setter methods, plumbing for Spring configuration.

	public void setTypeDao(final TypeDao typeDao) {
		this.typeDao = typeDao;
	}

	public void setSourceNameDao(final SourceNameDao sourceNameDao) {
		this.sourceNameDao = sourceNameDao;
	}
}
