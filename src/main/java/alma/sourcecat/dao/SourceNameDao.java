package alma.sourcecat.dao;

import alma.sourcecat.model.SourceName;

import java.util.Collection;

/**
 * DAO of source names, with a cache of the names of each source.
 */
public interface SourceNameDao {

	Integer addSourceName(Integer sourceId, String name);

	Boolean removeSourceName(Integer sourceId, Integer sourceNameId);

	/**
	 * Drops the whole cache and reloads every name from the database.
	 */
	void refreshCachedSourceNames();

	/**
	 * @return the cached names of the source, or null when none are cached
	 */
	Collection<SourceName> getNamesForSource(Integer sourceId);

	/**
	 * Reads the names of the source from the database into the cache.
	 */
	Collection<SourceName> getAndCacheNames(Integer sourceId);
}
