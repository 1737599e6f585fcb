/*
 * Counts, in one grouped query, the measurements and the distinct sources of each catalogue,
 * ordered by catalogue name.
 */
package alma.sourcecat.dao;

import alma.sourcecat.model.CatalogueStat;

import java.util.List;

/**
 * Implementation of CatalogueStatDao.
 */
public class CatalogueStatDaoImpl extends JdbcDao implements CatalogueStatDao {

	/**
	 * The LEFT JOIN keeps catalogues that have no measurements, and COUNT over their null
	 * measurement_id gives 0 for both counts.
	 */
	private static final String STAT_SQL = "SELECT c.catalogue_id, c.catalogue_name,"
			+ " COUNT(m.measurement_id) measurement_count, COUNT(DISTINCT m.source_id) source_count"
			+ " FROM catalogues c LEFT JOIN measurements m ON m.catalogue_id = c.catalogue_id"
			+ " GROUP BY c.catalogue_id, c.catalogue_name ORDER BY c.catalogue_name";

	@Override
	public List<CatalogueStat> cataloguesStat() {
		return jdbcTmpl.query(STAT_SQL, (rs, rowNum) -> new CatalogueStat(rs.getInt("catalogue_id"),
				rs.getString("catalogue_name"), rs.getInt("measurement_count"), rs.getInt("source_count")));
	}
}
