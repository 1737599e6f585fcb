package alma.sourcecat.dao;

import alma.sourcecat.model.Catalogue;

import java.util.List;
import java.util.Map;

/**
 * DAO of catalogues.
 */
public interface CatalogueDao {

	List<Catalogue> listCatalogues();

	Integer addCatalogue(String name);

	Boolean removeCatalogue(Integer catalogueId);

	/**
	 * @return the name of each catalogue by its id
	 */
	Map<Integer, String> getCatalogues();
}
