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
	 * @param searchOnDate - if true, then the observation date filters the search.
	 * @param dateCriteria - before, on or after the date, as in SearchParameters
	 * @param date the observation date, yyyy-mm-dd
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	@Deprecated
	public List<Measurement> searchMeasurements(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean searchOnDate, Integer dateCriteria, String date);	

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
	 * @param searchOnDate - if true, then the observation date filters the search.
	 * @param dateCriteria - before, on or after the date, as in SearchParameters
	 * @param date the observation date, yyyy-mm-dd
	 * @param onlyValid - if true, then only valid measurements are found.
	 * @return the list
	 */
	@ReadOnly
	@Rpc
	public List<Measurement> searchMeasurementsPlus(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean searchOnDate, Integer dateCriteria, String date, boolean onlyValid);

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
	 * Gets the source. Get source details with the measurements indicated by parameter.
	 *
	 * @param sourceId the given source id
	 * @param onlyValid - if true, then only valid measurements are loaded.
	 * @return the source
	 */
	@Rpc	
	public Source getSourcePlus(Integer sourceId, boolean onlyValid);
	
	/**
	 * Gets the source. Get source details with the measurements and the null encoding indicated by parameters.
	 * 
	 * @param sourceId the given source id
	 * @param onlyValid - if true, then only valid measurements are loaded.
	 * @param convertNulls - if true, then null measurement values are encoded for XML-RPC
	 * @return the source
	 */
	@ReadOnly
	@Rpc
	public Source getSourceAllOptions(Integer sourceId, boolean onlyValid, boolean convertNulls);
	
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
	 * @param newValid true to set the measurement valid, false to set it invalid
	 * @param oldValid not used
	 * @return true if the measurement changed to the new state
	 */
	@Deprecated
	public Boolean setMeasurementState(Integer measurementId, Boolean newValid, Boolean oldValid);
	
	/**
	 * Update measurement category. Select between valid and invalid category.
	 *
	 * @param measurementId the measurement id
	 * @param valid true to set the measurement valid, false to set it invalid
	 * @return true if the measurement changed to that state
	 */
	@Rpc
	public Boolean setMeasurementState(Integer measurementId, Boolean valid);
	
	/**
	 * Updates measurement
	 * 
	 * @param measurementId
	 *            the measurement id
	 * @param ra
	 *            ra
	 * @param raUncertainty
	 *            raUncertainty
	 * @param dec
	 *            dec
	 * @param decUncertainty
	 *            decUncertainty
	 * @param frequency
	 *            frequency
	 * @param flux
	 *            flux
	 * @param fluxUncertainty
	 *            fluxUncertainty
	 * @param degree
	 *            degree
	 * @param degreeUncertainty
	 *            degreeUncertainty
	 * @param angle
	 *            angle
	 * @param angleUncertainty
	 *            angleUncertainty
	 * @param uvMin
	 *            uvMin
	 * @param uvMax
	 *            uvMax
	 * @param fluxratio
	 *            not stored
	 * @param dateObserved
	 *            obs date
	 * @param origin
	 *            origin of the measurement
	 * @param catalogueId
	 *            catalogue id
	 * @return true if successful
	 */
	@Rpc
	public Boolean updateMeasurement(Integer measurementId, Double ra, Double raUncertainty, Double dec, Double decUncertainty, Double frequency, Double flux, Double fluxUncertainty, Double degree, Double degreeUncertainty, Double angle, Double angleUncertainty,
	      Double uvMin, Double uvMax, Double fluxratio, Date dateObserved, String origin, Integer catalogueId);

	/**
	 * Updates measurement
	 * 
	 * @param measurementId
	 *            the measurement id
	 * @param ra
	 *            ra
	 * @param raUncertainty
	 *            raUncertainty
	 * @param dec
	 *            dec
	 * @param decUncertainty
	 *            decUncertainty
	 * @param frequency
	 *            frequency
	 * @param flux
	 *            flux
	 * @param fluxUncertainty
	 *            fluxUncertainty
	 * @param degree
	 *            degree
	 * @param degreeUncertainty
	 *            degreeUncertainty
	 * @param angle
	 *            angle
	 * @param angleUncertainty
	 *            angleUncertainty
	 * @param uvMin
	 *            uvMin
	 * @param uvMax
	 *            uvMax
	 * @param fluxratio
	 *            not stored
	 * @param dateObserved
	 *            obs date
	 * @param origin
	 *            origin of the measurement
	 * @param catalogueId
	 *            catalogue id
	 * @param updateUser
	 *            name of current user
	 * @param updateComment
	 *            modification source. Available values: calibrator catalogue,
	 *            gui, similar.
	 * 
	 * @return true if successful
	 */
	@Rpc
	public Boolean updateMeasurement(Integer measurementId, Double ra, Double raUncertainty, Double dec, Double decUncertainty, Double frequency, Double flux, Double fluxUncertainty, Double degree, Double degreeUncertainty, Double angle, Double angleUncertainty,
	      Double uvMin, Double uvMax, Double fluxratio, Date dateObserved, String origin, Integer catalogueId, String updateUser, String updateComment);

	/**
	 * Insert measurement.
	 * 
	 * @param sourceId
	 *            the source id
	 * @param ra
	 *            ra
	 * @param raUncertainty
	 *            raUncertainty
	 * @param dec
	 *            dec
	 * @param decUncertainty
	 *            decUncertainty
	 * @param frequency
	 *            frequency
	 * @param flux
	 *            flux
	 * @param fluxUncertainty
	 *            fluxUncertainty
	 * @param degree
	 *            degree
	 * @param degreeUncertainty
	 *            degreeUncertainty
	 * @param angle
	 *            angle
	 * @param angleUncertainty
	 *            angleUncertainty
	 * @param fluxratio
	 *            not stored
	 * @param uvMin
	 *            uvMin
	 * @param uvMax
	 *            uvMax
	 * @param dateObserved
	 *            obs date
	 * @param origin
	 *            origin of the measurement
	 * @param catalogueId
	 *            catalogue id
	 * @return Id of newly created measurement
	 */
	@Rpc
	public Integer addMeasurement(Integer sourceId, Double ra, Double raUncertainty, Double dec, Double decUncertainty, Double frequency, Double flux, Double fluxUncertainty, Double degree, Double degreeUncertainty, Double angle, Double angleUncertainty,
	      Double fluxratio, Double uvMin, Double uvMax, Date dateObserved, String origin, Integer catalogueId);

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
	 * @param searchOnDate - if true, then the observation date filters the search.
	 * @param dateCriteria - before, on or after the date, as in SearchParameters
	 * @param date the observation date, yyyy-mm-dd
	 * @param onlyValid - if true, then only valid measurements are found.
	 * @param uvMin the min UV
	 * @param uvMax the max UV
	 * @return the list
	 */
	@Rpc
	@ReadOnly
	public List<Measurement> searchMeasurements913(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean searchOnDate, Integer dateCriteria, String date, boolean onlyValid, Double uvMin, Double uvMax);
	
	/**
	 * Search measurements.
	 * 
	 * @param resultsPerSourceBand a limit of measurements for each source and band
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
	 * @param searchOnDate - if true, then the observation date filters the search.
	 * @param dateCriteria - before, on or after the date, as in SearchParameters
	 * @param date the observation date, yyyy-mm-dd
	 * @param onlyValid - if true, then only valid measurements are found.
	 * @param uvMin the min UV
	 * @param uvMax the max UV
	 * @return the list
	 */
	@Rpc
	@ReadOnly
	public List<Measurement> searchMeasurements103(Integer resultsPerSourceBand, Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin, 
			Double angleMax, String sortBy, boolean asc, boolean searchOnDate, Integer dateCriteria, String date, boolean onlyValid, Double uvMin, Double uvMax);
	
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
	 * @param raDeg
	 *            ra, or null to keep it
	 * @param raDegUncertainty
	 *            raUncertainty, or null to keep it
	 * @param decDeg
	 *            dec, or null to keep it
	 * @param decDegUncertainty
	 *            decUncertainty, or null to keep it
	 * @param updateUser
	 *            name of current user
	 * @param updateComment
	 *            comment associated with update
	 * @return true if update was successful, false in other case
	 */
	public Boolean updateSource(Integer sourceId, Double raDeg, Double raDegUncertainty, Double decDeg, Double decDegUncertainty, String updateUser, String updateComment);

	/**
	 * Gets the single measurement details for given measurement id.
	 * @param measurementId requested measurement id
	 * @return the measurement data
	 */
	public Measurement getMeasurement(Integer measurementId);
}
