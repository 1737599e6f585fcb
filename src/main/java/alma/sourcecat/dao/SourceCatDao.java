package alma.sourcecat.dao;

import alma.sourcecat.dao.annotation.ReadOnly;
import alma.sourcecat.dao.annotation.Rpc;
import alma.sourcecat.model.Catalogue;
import alma.sourcecat.model.CatalogueStat;
import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.Range;
import alma.sourcecat.model.Source;
import alma.sourcecat.model.Type;

import java.util.Date;
import java.util.List;

/**
 * The DAO methods of the source catalogue.
 * 
 *
 */
public interface SourceCatDao
{
	/**
	 * List catalogues.
	 *
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	public List<Catalogue> listCatalogues();
	
	/**
	 * Calculate catalogues catalogue stats.
	 *
	 * @return the list keeping catalogue statistics
	 */
	@ReadOnly
	@Rpc
	public List<CatalogueStat> cataloguesStat();
	
	/**
	 * List object types.
	 *
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	public List<Type> listTypes();
	
	/**
	 * List available frequency ranges.
	 *
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	public List<Range> listRanges();

	
	/**
	 * Search measurements.
	 *
	 * @param limit the limit
	 * @param catalogues the given catalogues
	 * @param types the given object types
	 * @param name the given source name
	 * @param ra the given right ascension
	 * @param dec the given declination
	 * @param radius the given angle radius
	 * @param ranges the given frequency ranges
	 * @param fLower the lower frequency
	 * @param fUpper the upper frequency
	 * @param fluxMin minimal flux
	 * @param fluxMax maximal flux
	 * @param degreeMin minimal degree
	 * @param degreeMax maximal degree
	 * @param angleMin minimal angle
	 * @param angleMax maximal angle
	 * @param sortBy the column name to sort
	 * @param asc the ascending flag
	 * @param withNames - if true, then all other source names are loaded for given source.
	 * @param sourceBandMeasurementsLimit - source band measurements limit
	 * @param sortOrder the sort order
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	@Deprecated
	public List<Measurement> searchMeasurements(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean withNames, Integer sourceBandMeasurementsLimit, String sortOrder);	

	/**
	 * Search measurements.
	 * 
	 * @param limit the limit
	 * @param catalogues the given catalogues
	 * @param types the given object types
	 * @param name the given source name
	 * @param ra the given right ascension
	 * @param dec the given declination
	 * @param radius the given angle radius
	 * @param ranges the given frequency ranges
	 * @param fLower the lower frequency
	 * @param fUpper the upper frequency
	 * @param fluxMin minimal flux
	 * @param fluxMax maximal flux
	 * @param degreeMin minimal degree
	 * @param degreeMax maximal degree
	 * @param angleMin minimal angle
	 * @param angleMax maximal angle
	 * @param sortBy the column name to sort
	 * @param asc the ascending flag
	 * @param withNames - if true, then all other source names are loaded for given source.
	 * @param sourceBandMeasurementsLimit - source band measurements limit
	 * @param sortOrder the sort order
	 * @param reduceSourceBandMeasurements - if true, then reduces the data
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	public List<Measurement> searchMeasurementsPlus(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean withNames, Integer sourceBandMeasurementsLimit, String sortOrder, boolean reduceSourceBandMeasurements);

	/**
	 * Gets the source. Get source details without comments and band information.
	 *
	 * @param sourceId the given source id
	 * @return the source
	 */
	@ReadOnly
	@Rpc
	public Source getSource(Integer sourceId);

	/**
	 * Gets the source. Get source details with comments indicated by parameter.
	 *
	 * @param sourceId the given source id
	 * @param withComments - if true, then comments are loaded too.
	 * @return the source
	 */
	@Rpc	
	public Source getSourcePlus(Integer sourceId, boolean withComments);
	
	/**
	 * Gets the source. Get source details with comments and band information.
	 * 
	 * @param sourceId the given source id
	 * @param withComments - if true, then comments are loaded too.
	 * @param reduceSourceBandMeasurements - if true, then reduces the data
	 * @return the source
	 */
	@ReadOnly
	@Rpc
	public Source getSourceAllOptions(Integer sourceId, boolean withComments, boolean reduceSourceBandMeasurements);
	
	/**
	 * Adds the source name.
	 *
	 * @param sourceId the source id
	 * @param name the source name
	 * @return the alternate source name Id
	 */
	@Rpc
	public Integer addSourceName(Integer sourceId, String name);

	/**
	 * Removes the source name.
	 *
	 * @param sourceId the source id
	 * @param sourceNameId the source name id
	 * @return true, if successful
	 */
	@Rpc
	public Boolean removeSourceName(Integer sourceId, Integer sourceNameId);
	
	/**
	 * Adds the source object type.
	 *
	 * @param sourceId the source id
	 * @param objectTypeId the source object type id
	 * @return true, if successful
	 */
	@Rpc
	public Boolean addSourceType(Integer sourceId, Integer objectTypeId);

	/**
	 * Removes the source object type.
	 *
	 * @param sourceId the source id
	 * @param objectTypeId the source object type id
	 * @return true, if successful
	 */
	@Rpc
	public Boolean removeSourceType(Integer sourceId, Integer objectTypeId);
	
	/**
	 * Update measurement category. Select between valid and invalid category.
	 *
	 * @param measurementId the measurement id
	 * @param invalidCategory the invalid category
	 * @param validCategory the valid category
	 * @return true measurement set valid NULL set invalid. If valid or invalid then measurement not valid. Otherwise it is valid.
	 */
	@Deprecated
	public Boolean setMeasurementState(Integer measurementId, Boolean invalidCategory, Boolean validCategory);
	
	/**
	 * Update measurement category. Select between valid and invalid category.
	 *
	 * @param measurementId the measurement id
	 * @param validCategory is true set valid if false set invalid otherwise not valid
	 * @return true measurement set valid NULL set invalid. If valid or invalid then measurement not valid. Otherwise it is valid.
	 */
	@Rpc
	public Boolean setMeasurementState(Integer measurementId, Boolean validCategory);
	
	/**
	 * Updates measurement
	 * 
	 * @param measurementId
	 *            the measurement id
	 * @param ra
	 *            ra
	 * @param dec
	 *            dec
	 * @param freqLow
	 *            freqLow
	 * @param freqHi
	 *            freqHi
	 * @param flux
	 *            flux
	 * @param fluxErr
	 *            fluxErr
	 * @param angle
	 *            angle
	 * @param angleErr
	 *            angleErr
	 * @param degree
	 *            degree
	 * @param degreeErr
	 *            degreeErr
	 * @param raErr
	 *            raErr
	 * @param decErr
	 *            decErr
	 * @param uvMin
	 *            uvMin
	 * @param uvMax
	 *            uvMax
	 * @param timeObs
	 *            timeObs
	 * @param comment
	 *            comment
	 * @param stateId
	 *            stateId
	 * @return true if successful
	 */
	@Rpc
	public Boolean updateMeasurement(Integer measurementId, Double ra, Double dec, Double freqLow, Double freqHi, Double flux, Double fluxErr, Double angle, Double angleErr, Double degree, Double degreeErr, Double raErr, Double decErr,
	      Double uvMin, Double uvMax, Date timeObs, String comment, Integer stateId);

	/**
	 * Updates measurement
	 * 
	 * @param measurementId
	 *            the measurement id
	 * @param ra
	 *            ra
	 * @param dec
	 *            dec
	 * @param freqLow
	 *            freqLow
	 * @param freqHi
	 *            freqHi
	 * @param flux
	 *            flux
	 * @param fluxErr
	 *            fluxErr
	 * @param angle
	 *            angle
	 * @param angleError
	 *            angleErr
	 * @param degree
	 *            degree
	 * @param degreeErr
	 *            degreeErr
	 * @param raError
	 *            raErr
	 * @param decError
	 *            decErr
	 * @param uvMin
	 *            uvMin
	 * @param uvMax
	 *            uvMax
	 * @param timeObs
	 *            timeObs
	 * @param comment
	 *            comment
	 * @param stateId
	 *            stateId
	 * @param user
	 *            name of current user
	 * @param modificationSource
	 *            modification source. Available values: calibrator catalogue,
	 *            gui, similar.
	 * 
	 * @return true if successful
	 */
	@Rpc
	public Boolean updateMeasurement(Integer measurementId, Double ra, Double dec, Double freqLow, Double freqHi, Double flux, Double fluxErr, Double angle, Double angleError, Double degree, Double degreeErr, Double raError,
	      Double decError, Double uvMin, Double uvMax, Date timeObs, String comment, Integer stateId, String user, String modificationSource);

	/**
	 * Insert measurement.
	 * 
	 * @param sourceId
	 *            the source id
	 * @param ra
	 *            ra
	 * @param dec
	 *            dec
	 * @param freqLow
	 *            freqLow
	 * @param freqHi
	 *            freqHi
	 * @param flux
	 *            flux
	 * @param fluxErr
	 *            fluxErr
	 * @param angle
	 *            angle
	 * @param angleErr
	 *            angleErr
	 * @param degree
	 *            degree
	 * @param degreeErr
	 *            degreeErr
	 * @param raErr
	 *            raErr
	 * @param decErr
	 *            decErr
	 * @param uvMin
	 *            uvMin
	 * @param uvMax
	 *            uvMax
	 * @param timeObs 
	 * 			  obs date
	 * @param comment
	 * 			  comment for measurement
	 * @param stateId
	 * 			  state id
	 * @return Id of newly created measurement
	 */
	@Rpc
	public Integer addMeasurement(Integer sourceId, Double ra, Double dec, Double freqLow, Double freqHi, Double flux, Double fluxErr, Double angle, Double angleErr, Double degree, Double degreeErr, Double raErr, Double decErr,
	      Double uvMin, Double uvMax, Date timeObs, String comment, Integer stateId);

	/**
	 * Insert source.
	 *
	 * @return the source id
	 */
	@Rpc
	public Integer addSource();

	/**
	 * Add catalogue.
	 *
	 * @param name the new catalogue name
	 * @return the catalogue id
	 */
	@Rpc
	public Integer addCatalogue(String name);

	/**
	 * Removes the catalogue.
	 *
	 * @param catalogueId the catalogue id
	 * @return true, if successful
	 */
	@Rpc
	public Boolean removeCatalogue(Integer catalogueId);

	/**
	 * Add range.
	 *
	 * @param name the new range name
	 * @param fLower the range lower bound
	 * @param fUpper the range upper bound
	 * @return the range id
	 */
	@Rpc
	public Integer addRange(String name, Double fLower, Double fUpper);

	/**
	 * Removes the range.
	 *
	 * @param rangeId the range id
	 * @return true, if successful
	 */
	@Rpc
	public Boolean removeRange(Integer rangeId);

	/**
	 * Adds the type.
	 *
	 * @param name the name
	 * @return the type id
	 */
	@Rpc
	public Integer addType(String name);

	/**
	 * Removes the type.
	 *
	 * @param typeId the type id
	 * @return true, if successful
	 */
	@Rpc
	public Boolean removeType(Integer typeId);

	/**
	 * Search measurements.
	 * 
	 * @param limit the limit
	 * @param catalogues the given catalogues
	 * @param types the given object types
	 * @param name the given source name
	 * @param ra the given right ascension
	 * @param dec the given declination
	 * @param radius the given angle radius
	 * @param ranges the given frequency ranges
	 * @param fLower the lower frequency
	 * @param fUpper the upper frequency
	 * @param fluxMin minimal flux
	 * @param fluxMax maximal flux
	 * @param degreeMin minimal degree
	 * @param degreeMax maximal degree
	 * @param angleMin minimal angle
	 * @param angleMax maximal angle
	 * @param sortBy the column name to sort
	 * @param asc the ascending flag
	 * @param withNames - if true, then all other source names are loaded for given source.
	 * @param sourceBandMeasurementsLimit - source band measurements limit
	 * @param sortOrder the sort order
	 * @param reduceSourceBandMeasurements - if true, then reduces the data
	 * @param uvMin the min UV
	 * @param uvMax the max UV
	 * @return the list
	 */
	@Rpc
	@ReadOnly
	public List<Measurement> searchMeasurements913(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean withNames, Integer sourceBandMeasurementsLimit, String sortOrder, boolean reduceSourceBandMeasurements, Double uvMin, Double uvMax);
	
	/**
	 * Search measurements.
	 * 
	 * @param limit the limit
	 * @param limitPerSource a limit of measurements for each source
	 * @param catalogues the given catalogues
	 * @param types the given object types
	 * @param name the given source name
	 * @param ra the given right ascension
	 * @param dec the given declination
	 * @param radius the given angle radius
	 * @param ranges the given frequency ranges
	 * @param fLower the lower frequency
	 * @param fUpper the upper frequency
	 * @param fluxMin minimal flux
	 * @param fluxMax maximal flux
	 * @param degreeMin minimal degree
	 * @param degreeMax maximal degree
	 * @param angleMin minimal angle
	 * @param angleMax maximal angle
	 * @param sortBy the column name to sort
	 * @param asc the ascending flag
	 * @param withNames - if true, then all other source names are loaded for given source.
	 * @param sourceBandMeasurementsLimit - source band measurements limit
	 * @param sortOrder the sort order
	 * @param reduceSourceBandMeasurements - if true, then reduces the data
	 * @param uvMin the min UV
	 * @param uvMax the max UV
	 * @return the list
	 */
	@Rpc
	@ReadOnly
	public List<Measurement> searchMeasurements103(Integer limit, Integer limitPerSource, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean withNames, Integer sourceBandMeasurementsLimit, String sortOrder, boolean reduceSourceBandMeasurements, Double uvMin, Double uvMax);
	
	/**
	 * Search measurements.
	 * 
	 * @param parameters the search parameters
	 * @return the list
	 */
	public List<Measurement> searchMeasurements(SearchParameters parameters);
	
	/**
	 * Refreshes source names cache for faster access.
	 */
	public void refreshSourceNamesCache();

	/**
	 * Updates source.
	 * 
	 * @param sourceId
	 *            the source id
	 * @param ra
	 *            ra
	 * @param dec
	 *            dec
	 * @param raErr
	 *            raErr
	 * @param decErr
	 *            decErr
	 * @param name
	 *            name
	 * @param comment
	 *            comment associated with update
	 * @return true if update was successful, false in other case
	 */
	public Boolean updateSource(Integer sourceId, Double ra, Double dec, Double raErr, Double decErr, String name, String comment);

	/**
	 * Gets the single measurement details for given measurement id.
	 * @param measurementId requested measurement id
	 * @return the measurement data
	 */
	public Measurement getMeasurement(Integer measurementId);
}
