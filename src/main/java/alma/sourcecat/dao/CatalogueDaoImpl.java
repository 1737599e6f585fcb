/*
 * Reads, adds and removes rows of the catalogues table through the JdbcTemplate and the write
 * helpers of JdbcDao, and turns the list into a map from id to name.
 */
package alma.sourcecat.dao;

import alma.sourcecat.model.Catalogue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of CatalogueDao.
 */
public class CatalogueDaoImpl extends JdbcDao implements CatalogueDao {

	private static final String LIST_SQL = "SELECT catalogue_id, catalogue_name FROM catalogues"
			+ " ORDER BY catalogue_name";
	private static final String INSERT_SQL = "INSERT INTO catalogues"
			+ " (catalogue_id, catalogue_name) VALUES (?, ?)";
	private static final String DELETE_SQL = "DELETE FROM catalogues WHERE catalogue_id = ?";

	@Override
	public List<Catalogue> listCatalogues() {
		return jdbcTmpl.query(LIST_SQL,
				(rs, rowNum) -> new Catalogue(rs.getInt("catalogue_id"), rs.getString("catalogue_name")));
	}

	@Override
	public Integer addCatalogue(final String name) {
		// The new id comes from catalogue_id_seq and is bound before name; 0 comes back when the
		// insert does not change exactly one row or throws a DataAccessException.
		return insert("catalogue_id_seq", INSERT_SQL, name);
	}

	@Override
	public Boolean removeCatalogue(final Integer catalogueId) {
		// A catalogue that measurements still name is not removed.
		return updateOne(DELETE_SQL, catalogueId);
	}

	@Override
	public Map<Integer, String> getCatalogues() {
		// A HashMap, so the name order of listCatalogues is not kept.
		final Map<Integer, String> names = new HashMap<Integer, String>();
		for (Catalogue catalogue : listCatalogues()) {
			names.put(catalogue.getId(), catalogue.getName());
		}
		return names;
	}
}
