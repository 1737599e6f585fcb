/*
 * Lists, adds and removes rows of the ranges table, writing through the sequence and one-row
 * helpers of JdbcDao.
 */
package alma.sourcecat.dao;

import alma.sourcecat.model.Range;

import java.util.List;

/**
 * Implementation of RangeDao.
 */
public class RangeDaoImpl extends JdbcDao implements RangeDao {

	private static final String LIST_SQL = "SELECT range_id, range_name, frequency_min, frequency_max"
			+ " FROM ranges ORDER BY frequency_min";
	private static final String INSERT_SQL = "INSERT INTO ranges"
			+ " (range_id, range_name, frequency_min, frequency_max) VALUES (?, ?, ?, ?)";
	private static final String DELETE_SQL = "DELETE FROM ranges WHERE range_id = ?";

	@Override
	public List<Range> listRanges() {
		// getObject keeps a null frequency limit null instead of turning it into 0.
		return jdbcTmpl.query(LIST_SQL, (rs, rowNum) -> new Range(rs.getInt("range_id"),
				rs.getString("range_name"), rs.getObject("frequency_min", Double.class),
				rs.getObject("frequency_max", Double.class)));
	}

	@Override
	public Integer addRange(final String name, final Double fMin, final Double fMax) {
		// The id comes from range_id_seq; 0 comes back when the insert does not change exactly one
		// row.
		return insert("range_id_seq", INSERT_SQL, name, fMin, fMax);
	}

	@Override
	public Boolean removeRange(final Integer rangeId) {
		// False when no row has that id or the delete throws a DataAccessException.
		return updateOne(DELETE_SQL, rangeId);
	}
}
