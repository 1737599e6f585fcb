package alma.sourcecat.dao;

import alma.sourcecat.model.Source;

import java.util.List;

public interface SourceDao {

	List<Source> getSources(String partialname, Integer limit, Double flux, Double uventry);

	Source getSource(Integer sourceId);

	/**
	 * add basic source (no type, no name)
	 */
	Integer addSource();
	
	/**
	 * add source along union of SourceType, SourceName, Measurement
	 */
    Integer addSource(String name,
    		Double raDeg,
    		Double raDegUncertainty,
    		Double decDeg,
    		Double decDegUncertainty,
    		String updateUser
    		);
    
    
	Boolean removeSourceType(Integer sourceId, Integer typeId);

	/**
	 * update query for the purpose of updating source name, ra, dec attributes
     */
	Boolean updateSource(Source source);

}
