/*
 * Declares the operations on measurements: setting a measurement's validity, adding one with its
 * position, flux, degree, angle and uv values, fetching one by id, and a set of search overloads.
 * The search overloads differ only in the criteria they take and how those criteria are typed.
 */
package alma.sourcecat.dao;

import alma.sourcecat.model.Measurement;

import java.util.Date;
import java.util.List;

/**
 * DAO of measurements: adding, updating, validating and searching them.
 */
public interface MeasurementDao {

	Boolean setMeasurementState(Integer measurementId, Boolean valid);

	/**
	 * The ra, dec and flux uncertainties come in as Double, though Measurement holds them as text.
	 */
	Integer addMeasurement(Integer sourceId, Double ra, Double raUncertainty, Double dec,
			Double decUncertainty, Double frequency, Double flux, Double fluxUncertainty,
			Double degree, Double degreeUncertainty, Double angle, Double angleUncertainty,
			Double uvMin, Double uvMax, Date dateObserved, String origin, Integer catalogueId);

	/**
	 * Takes its criteria bundled in one SearchParameters object, where the other overloads take
	 * them one by one.
	 */
	List<Measurement> searchMeasurements(SearchParameters queryArguments);

	/**
	 * The base list of criteria; catalogues, types and ranges come as Object arrays.
	 */
	List<Measurement> searchMeasurements(Integer limit, Object[] catalogues, Object[] types,
			String name, Double ra, Double dec, Double radius, Object[] ranges, Double fLower,
			Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax,
			Double angleMin, Double angleMax, String sortBy, boolean asc, boolean searchOnDate,
			Integer dateCriteria, String date);

	/**
	 * Same criteria as the base list, with onlyValid added at the end.
	 */
	List<Measurement> searchMeasurementsPlus(Integer limit, Object[] catalogues, Object[] types,
			String name, Double ra, Double dec, Double radius, Object[] ranges, Double fLower,
			Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax,
			Double angleMin, Double angleMax, String sortBy, boolean asc, boolean searchOnDate,
			Integer dateCriteria, String date, boolean onlyValid);

	/**
	 * Same criteria as searchMeasurementsPlus, with uvMin and uvMax added at the end.
	 */
	List<Measurement> searchMeasurements913(Integer limit, Object[] catalogues, Object[] types,
			String name, Double ra, Double dec, Double radius, Object[] ranges, Double fLower,
			Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin, Double degreeMax,
			Double angleMin, Double angleMax, String sortBy, boolean asc, boolean searchOnDate,
			Integer dateCriteria, String date, boolean onlyValid, Double uvMin, Double uvMax);

	/**
	 * Same criteria as searchMeasurements913, with resultsPerSourceBand added in front of limit.
	 */
	List<Measurement> searchMeasurements103(Integer resultsPerSourceBand, Integer limit,
			Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius,
			Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax,
			Double degreeMin, Double degreeMax, Double angleMin, Double angleMax, String sortBy,
			boolean asc, boolean searchOnDate, Integer dateCriteria, String date,
			boolean onlyValid, Double uvMin, Double uvMax);

	/**
	 * Same criteria as searchMeasurements103, but with Integer arrays for catalogues, types and
	 * ranges, and with siMin and siMax added after angleMax.
	 */
	List<Measurement> search(Integer resultsPerSourceBand, Integer limit, Integer[] catalogues,
			Integer[] types, String name, Double ra, Double dec, Double radius, Integer[] ranges,
			Double fLower, Double fUpper, Double fluxMin, Double fluxMax, Double degreeMin,
			Double degreeMax, Double angleMin, Double angleMax, Double siMin, Double siMax,
			String sortBy, boolean asc, boolean searchOnDate, Integer dateCriteria, String date,
			boolean onlyValid, Double uvMin, Double uvMax);

	Measurement getMeasurement(Integer measurementId);
}
