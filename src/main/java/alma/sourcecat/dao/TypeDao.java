package alma.sourcecat.dao;

import alma.sourcecat.model.Type;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAO of object types and of the types of each source.
 */
public interface TypeDao {

	Integer addType(String name);

	Boolean removeType(Integer typeId);

	Boolean addSourceType(Integer sourceId, Integer typeId);

	List<Type> listTypes();

	Map<Integer, List<Integer>> getTypes(Set<Integer> sourceIds);

	/**
	 * SourceDaoImpl.removeSourceType removes from the returned collection, so it must be the
	 * cached one. It may be null.
	 */
	Collection<Integer> getTypesOfSource(Integer sourceId);
}
