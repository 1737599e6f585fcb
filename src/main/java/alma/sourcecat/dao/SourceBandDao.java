package alma.sourcecat.dao;

import alma.sourcecat.model.SourceBand;

/**
 * DAO interface methods used to update source band
 *
 */
public interface SourceBandDao
{
	/**
	 * Updates source band with given id.
	 *
	 * @param sourceBandId the source band id
	 * @param uvMin the uv min
	 * @param uvMax the uv max
	 * @param spectralIndex the spectral index
	 * @param username the username
	 * @param comment the comment
	 */
	public void update(Integer sourceBandId, Double uvMin, Double uvMax, Double spectralIndex, String username, String comment);

	/**
	 * Get single source band for given source id and band id.
	 *
	 * @param sourceId the source id
	 * @param bandId the band id
	 * @return single source band
	 */
	public SourceBand getSourceBand(Integer sourceId, Integer bandId);
	
	/**
	 * Updates source band data.
	 *
	 * @param sourceBand the source band data to be updated
	 */
	public void update(SourceBand sourceBand);
	
}
