package alma.sourcecat.dao;

import alma.sourcecat.model.CatalogueStat;

import java.util.List;

/**
 * DAO of the catalogues' statistics.
 */
public interface CatalogueStatDao {

	/**
	 * One entry per catalogue, ordered by name, including catalogues that have no measurements.
	 */
	List<CatalogueStat> cataloguesStat();
}
