/*
 * Serves as the source catalogue's data-access facade for RPC and Spring callers. Most operations
 * pass straight to one of seven specialised DAOs, each injected through its setter. Three
 * operations run SQL themselves through a JdbcTemplate built in setDataSource: loading a source
 * with its measurements, updating a measurement, and updating a source's coordinates. For the
 * single-source read, getSource narrows to getSourcePlus, which narrows to getSourceAllOptions.
 * updateSource reads the current row through getSource and then writes every coordinate back.
 * Values pass through XmlRpcNullConverter: incoming optional measurement values through decode
 * before writing, and outgoing measurements and ranges through encode before returning.
 */
package alma.sourcecat.dao;

import alma.sourcecat.dao.annotation.ReadOnly;
import alma.sourcecat.dao.annotation.Rpc;
import alma.sourcecat.model.Catalogue;
import alma.sourcecat.model.CatalogueStat;
import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.Range;
import alma.sourcecat.model.Source;
import alma.sourcecat.model.Type;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Implementation of SourceCatDao that uses Spring to access SourceCat database.
 */
public class SourceCatDaoImpl implements SourceCatDao {

    /** Commons logging */
   private static final Log LOG = LogFactory.getLog(SourceCatDaoImpl.class);

    /**
     * Stays null until setDataSource runs, so getSourceAllOptions, updateMeasurement and
     * updateSource fail until the DataSource has been injected.
     */
    private JdbcTemplate jdbcTmpl;

    /** Measurement data access object */
    private MeasurementDao measurementDao;
    /** Catalogue data access object */
    private CatalogueDao catalogueDao;
    /** Catalogue statistic data access object */
    private CatalogueStatDao catalogueStatDao;
    /** Range data access object */
    private RangeDao rangeDao;
    /** Source data access object */
    private SourceDao sourceDao;
    /** Type data access object */
    private TypeDao typeDao;
    /** Source name data access object */
    private SourceNameDao sourceNameDao;

    @Override
    public List<Measurement> searchMeasurements(SearchParameters queryArguments) {
    	return measurementDao.searchMeasurements(queryArguments);
    }
    
    /**
     * Each call builds a fresh JdbcTemplate around the given DataSource, replacing any earlier one
     * for all later queries and updates.
     */
    public void setDataSource(DataSource dataSource) {
		this.jdbcTmpl = new JdbcTemplate(dataSource);
	}

	// --- INNER -----------------------------------------------------

	/**
     * Utility class for the frequency parameters
     */
    static class FrequencyParameters {
        /**
         * Starts as an empty list so band names can be appended without a null check, while both
         * frequency bounds start null until assigned.
         */
        List<String> bandNames = new ArrayList<String>();
        Double lowerLimit = null;
        Double upperLimit = null;
    }


    // --- RPC -----------------------------------------------------

    @Rpc
    public String ping() {
        // Touches no DAO or database, so a "pong" reply shows only that the RPC call reached this
        // object.
        LOG.info("Ping was called.");
        return "pong";
    }

    @Override
    @Rpc
    public Source getSource(Integer sourceId) {
        // The isDebugEnabled guard skips building the concatenated message when debug logging is
        // off; the same pattern recurs in the methods below.
        if (LOG.isDebugEnabled()) {
            LOG.debug("-> getSource(" + sourceId + ")");
        }
        // Fixes onlyValid to true here, and getSourcePlus adds convertNulls true, so this is
        // getSourceAllOptions(sourceId, true, true).
        Source source = getSourcePlus(sourceId, true);
        if (LOG.isDebugEnabled()) {
            LOG.debug("<- getSource");
        }
        return source;
    }

    @Override
    @Rpc
    public Source getSourcePlus(Integer sourceId, boolean onlyValid) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("-> getSourcePlus(" + sourceId + ", " + (onlyValid ? "onlyValid" : "all") + ")");
        }
        // Adds convertNulls true, so measurement values are always passed through the RPC null
        // encoding on this path.
        Source source = getSourceAllOptions(sourceId, onlyValid, true);
        if (LOG.isDebugEnabled()) {
            LOG.debug("<- getSourcePlus");
        }
        return source;
    }

    @Override
    @Rpc
    public Source getSourceAllOptions(Integer sourceId, boolean onlyValid, boolean convertNulls) {
        // The LEFT JOINs return one row per combination of name, type and measurement, so the
        // mapper must fold repeats into one Source. For example, 2 names, 1 type and 3
        // measurements give 6 rows, each measurement appearing twice. LEFT rather than inner joins
        // keep a source that has no name, type or measurement in the result.
        String sql =
        "SELECT " +
            "source_id, " +
            "sn.id name_id, " +
            "sn.name, " +
            "type_id, " +
            "type_name, " +
            "ra_deg, " +
            "ra_deg_uncertainty, " +
            "dec_deg, " +
            "dec_deg_uncertainty, " +
            "sources.update_user, " +
            "sources.update_date, " +
            "sources.update_comment, " +
            "measurement_id, " +
            "catalogue_id, " +
            "ra, " +
            "ra_uncertainty, " +
            "dec, " +
            "dec_uncertainty, " +
            "frequency, " +
            "flux, " +
            "flux_uncertainty, " +
            "degree, " +
            "degree_uncertainty, " +
            "angle, " +
            "angle_uncertainty, " +
            "uvmin, " +
            "uvmax, " +
            "origin, " +
            "date_observed, " +
            "valid " +
        "FROM sources " +
        " LEFT JOIN sourcename sn USING (source_id) " +
        " LEFT JOIN source_type USING (source_id) " +
        " LEFT JOIN types USING (type_id) " +
        " LEFT JOIN measurements USING (source_id) " +
        "WHERE source_id = :source_id" +
        " ORDER BY measurement_id";
        if (LOG.isDebugEnabled()) {
            LOG.debug("-> getSourceAllOptions(" + sourceId +             
                             ", " + (onlyValid ? "onlyValid" : "all") + 
                             ", " + (convertNulls ? "convertNulls" : "dontConvertNulls") + ")");
        }
        // Starts as a placeholder that SourceRowMapper fills from each returned row. If no row
        // matches, the mapper is never invoked, and this Source(0) is returned instead of null.
        Source source = new Source(0);
        jdbcTmpl.query(sql, new SourceRowMapper(source), new Object[] { sourceId });
        // Invalid measurements are dropped here, not in the WHERE clause, where they would take
        // the names and types of a source that has no valid measurement with them.
        if (onlyValid) {
            // Only an explicit FALSE is removed, so measurements whose valid flag is TRUE or null
            // stay. For example, flags TRUE, null and FALSE leave the first two.
            source.getMeasurements().removeIf(m -> Boolean.FALSE.equals(m.getValid()));
        }
        if(convertNulls) {
            // Runs after filtering, so only the measurements actually returned are encoded for the
            // RPC layer.
            XmlRpcNullConverter.encodeMeasurements(source.getMeasurements());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("<- getSourceAllOptions");
        }
        return source;
    }

    @Override
    @Deprecated
    public Boolean setMeasurementState(Integer measurementId, Boolean newValid, Boolean oldValid) {
        // The oldValid argument is ignored, and the call reduces to the two-argument
        // setMeasurementState.
        return setMeasurementState(measurementId, newValid);
    }

    @Override
    @Rpc
    public Boolean updateMeasurement(Integer measurementId,
                               Double ra,
                               Double raUncertainty,
                               Double dec,
                               Double decUncertainty,
                               Double frequency,
                               Double flux,
                               Double fluxUncertainty,
                               Double degree,
                               Double degreeUncertainty,
                               Double angle,
                               Double angleUncertainty ,
                               Double uvMin,
                               Double uvMax,
                               Double fluxratio,
                               java.util.Date dateObserved,
                               String origin,
                               Integer catalogueId) {
    	// Fills the audit columns for RPC callers with the fixed user "xmlRpc" and an empty
    	// comment, then delegates to the full overload.
    	return updateMeasurement(measurementId, ra, raUncertainty, dec, decUncertainty, frequency, flux, fluxUncertainty, degree,
    			degreeUncertainty, angle, angleUncertainty, uvMin, uvMax, fluxratio, dateObserved, origin, catalogueId, "xmlRpc", "");
    }
    
    @Override
    public Boolean updateMeasurement(Integer measurementId,
                               Double ra,
                               Double raUncertainty,
                               Double dec,
                               Double decUncertainty,
                               Double frequency,
                               Double flux,
                               Double fluxUncertainty,
                               Double degree,
                               Double degreeUncertainty,
                               Double angle,
                               Double angleUncertainty ,
                               Double uvMin,
                               Double uvMax,
                               Double fluxratio,
                               java.util.Date dateObserved,
                               String origin,
                               Integer catalogueId,
                               String updateUser,
                               String updateComment) {

        // Only these nine optional values are decoded. ra, dec, frequency, flux,
        // degreeUncertainty, dateObserved and catalogueId reach the statement exactly as received.
        raUncertainty      = XmlRpcNullConverter.decode(raUncertainty);
        decUncertainty     = XmlRpcNullConverter.decode(decUncertainty);
        fluxUncertainty    = XmlRpcNullConverter.decode(fluxUncertainty);
        degree             = XmlRpcNullConverter.decode(degree);
        angle              = XmlRpcNullConverter.decode(angle);
        angleUncertainty   = XmlRpcNullConverter.decode(angleUncertainty);
        uvMin              = XmlRpcNullConverter.decode(uvMin);
        uvMax              = XmlRpcNullConverter.decode(uvMax);
        origin             = XmlRpcNullConverter.decode(origin);
        
        // The positional placeholders must stay in the same order as the argument array below.
        // update_date is taken from the database's sysdate rather than from a Java Date.
        String sql =
        "UPDATE measurements SET "
        + "    ra = ?, "
        + "    ra_uncertainty = ?, "
        + "    dec = ?, "
        + "    dec_uncertainty = ?, "
        + "    frequency = ?, "
        + "    flux = ?, "
        + "    flux_uncertainty = ?, "
        + "    degree = ?, "
        + "    degree_uncertainty = ?, "
        + "    angle = ?, "
        + "    angle_uncertainty = ?, "
        + "    uvmin = ?, "
        + "uvmax = ?, "
        + "    date_observed = ?, "
        + "    origin = ?, "
        + "    catalogue_id = ?, "
        + "    update_date = sysdate, "
        + "    update_user = ?, "
        + "    update_comment = ?"
        + "WHERE measurement_id = ?";
        
        // Reports true only when exactly one row changed, so an unknown measurementId yields false
        // rather than an exception.
        return jdbcTmpl.update(sql, new Object[] {
            ra,
            raUncertainty,
            dec,
            decUncertainty,
            frequency,
            flux,
            fluxUncertainty,
            degree,
            degreeUncertainty,
            angle,
            angleUncertainty,
            uvMin,
            uvMax,
            dateObserved,
            origin,
            catalogueId,
            updateUser,
            updateComment,
            measurementId}) == 1;
    }

    @Override
    @ReadOnly
    @Rpc
    public List<Catalogue> listCatalogues() {
        // Returns the catalogue DAO's list as is, with no null encoding, unlike listRanges.
        return catalogueDao.listCatalogues();
    }

    @Override
    @Rpc
    public Integer addCatalogue(String name) {
        return catalogueDao.addCatalogue(name);
    }

    @Override
    @Rpc
    public Boolean removeCatalogue(Integer catalogueId) {
        return catalogueDao.removeCatalogue(catalogueId);
    }

    @Override
    @ReadOnly
    @Rpc
    public List<CatalogueStat> cataloguesStat() {
        // Returns the statistics DAO's list unchanged.
        return catalogueStatDao.cataloguesStat();
    }

    @Override
    @ReadOnly
    @Rpc
    public List<Range> listRanges() {
        // The ranges are passed through the RPC null encoding before they are returned, because
        // range limits may be absent.
        return XmlRpcNullConverter.encodeRanges(rangeDao.listRanges());
    }

    @Override
    @Rpc
    public Integer addRange(String name, Double fMin, Double fMax) {
        // Passes name and both frequency bounds to the range DAO unchecked and returns the Integer
        // it yields.
        return rangeDao.addRange(name, fMin, fMax);
    }

    @Override
    @Rpc
    public Boolean removeRange(Integer rangeId) {
        return rangeDao.removeRange(rangeId);
    }

    @Override
    @Rpc
    public Boolean removeSourceType(Integer sourceId, Integer typeId) {
        // Goes to the source DAO, whereas adding a source-type link goes to the type DAO.
        return sourceDao.removeSourceType(sourceId, typeId);
    }

    @Override
    @Rpc
    public Integer addSource() {
        // Creates only a bare source with no name or type; names, types and measurements are
        // attached afterwards with their own calls.
        return sourceDao.addSource();
    }

    @Override
    @ReadOnly
    @Rpc
    public List<Type> listTypes() {
        return typeDao.listTypes();
    }

    @Override
    @Rpc
    public Boolean addSourceType(Integer sourceId, Integer typeId) {
        // Linking goes through the type DAO, although unlinking at removeSourceType goes through
        // the source DAO.
        return typeDao.addSourceType(sourceId, typeId);
    }

    @Override
    @Rpc
    public Integer addType(String name) {
        return typeDao.addType(name);
    }

    @Override
    @Rpc
    public Boolean removeType(Integer typeId) {
        return typeDao.removeType(typeId);
    }
    
    @Override
    @Rpc
    public Integer addSourceName(Integer sourceId, String newName) {
    	// Returns the Integer produced by the source-name DAO for the new name.
    	return sourceNameDao.addSourceName(sourceId, newName);
    }
    
    @Override
    @Rpc
    public Boolean removeSourceName(Integer sourceId, Integer nameId) {
    	return sourceNameDao.removeSourceName(sourceId, nameId);
    }

    @Override
    @Rpc
    public Boolean setMeasurementState(Integer measurementId, Boolean valid) {
        // This two-argument form is also the target of the deprecated three-argument overload.
        return measurementDao.setMeasurementState(measurementId, valid);
    }

    @Override
    @Rpc
    public Integer addMeasurement(Integer sourceId,
			            Double ra,
			            Double raUncertainty,
			            Double dec,
			            Double decUncertainty,
			            Double frequency,
			            Double flux,
			            Double fluxUncertainty,
			            Double degree,
			            Double degreeUncertainty,
			            Double angle,
			            Double angleUncertainty,
			            Double fluxratio,
			            Double uvMin,
			            Double uvMax,
			            java.util.Date dateObserved,
			            String origin,
			            Integer catalogueId) {
        // Values are forwarded as received, with no null decoding, unlike updateMeasurement.
        // fluxratio sits before uvMin and uvMax in this signature but is not part of the forwarded
        // list.
        return measurementDao.addMeasurement(sourceId,
                                      ra, raUncertainty, dec, decUncertainty, frequency,
                                      flux, fluxUncertainty, degree, degreeUncertainty,
                                      angle, angleUncertainty, 
                                      uvMin, uvMax, dateObserved, origin, catalogueId);
    }

    @Override
    @ReadOnly
    @Rpc
    public List<Measurement> searchMeasurements(Integer limit,
                                Object[] catalogues,
                                Object[] types,
                                String name,
                                Double ra,
                                Double dec,
                                Double radius,
                                Object[] ranges,
                                Double fLower,
                                Double fUpper,
                                Double fluxMin,
                                Double fluxMax,
                                Double degreeMin,
                                Double degreeMax,
                                Double angleMin,
                                Double angleMax,
                                String sortBy,
                                boolean asc,
                                boolean searchOnDate,
                                Integer dateCriteria,
                                String date) {

    	// Every filter and sort argument goes to the measurement DAO in the same order.
    	return measurementDao.searchMeasurements(limit, catalogues, types, name, ra, dec, radius,
                ranges, fLower, fUpper, fluxMin, fluxMax, degreeMin, degreeMax, 
                angleMin, angleMax, sortBy, asc, searchOnDate, dateCriteria, date);
    }

    @Override
    @ReadOnly
    @Rpc
    public List<Measurement> searchMeasurementsPlus(Integer limit,
                                Object[] catalogues,
                                Object[] types,
                                String name,
                                Double ra,
                                Double dec,
                                Double radius,
                                Object[] ranges,
                                Double fLower,
                                Double fUpper,
                                Double fluxMin,
                                Double fluxMax,
                                Double degreeMin,
                                Double degreeMax,
                                Double angleMin,
                                Double angleMax,
                                String sortBy,
                                boolean asc,
                                boolean searchOnDate,
                                Integer dateCriteria,
                                String date,
                                // Params that differ from original search
                                boolean onlyValid) {
        // Same arguments as searchMeasurements, plus onlyValid appended last.
        return measurementDao.searchMeasurementsPlus(limit, catalogues, types, name, ra, dec, radius,
                ranges, fLower, fUpper, fluxMin, fluxMax, degreeMin, degreeMax,
                angleMin, angleMax, sortBy, asc, searchOnDate, dateCriteria,
                date, onlyValid);
    }

    @Override
    public List<Measurement> searchMeasurements913(Integer limit,
            Object[] catalogues,
            Object[] types,
            String name,
            Double ra,
            Double dec,
            Double radius,
            Object[] ranges,
            Double fLower,
            Double fUpper,
            Double fluxMin,
            Double fluxMax,
            Double degreeMin,
            Double degreeMax,
            Double angleMin,
            Double angleMax,
            String sortBy,
            boolean asc,
            boolean searchOnDate,
            Integer dateCriteria,
            String date,
            // Params that differ from original search
            boolean onlyValid,
            Double uvMin,
            Double uvMax) {
    	// Extends the searchMeasurementsPlus arguments with a uv range, uvMin and uvMax, appended
    	// after onlyValid.
    	return measurementDao.searchMeasurements913(limit, catalogues, types, name, ra, dec, radius,
                ranges, fLower, fUpper, fluxMin, fluxMax, degreeMin, degreeMax,
                angleMin, angleMax, sortBy, asc, searchOnDate, dateCriteria,
                date, onlyValid, uvMin, uvMax);
    }

    @Override
    public List<Measurement> searchMeasurements103(
    		Integer resultsPerSourceBand,
    		Integer limit,
    		Object[] catalogues,
    		Object[] types,
    		String name,
    		Double ra,
    		Double dec,
    		Double radius,
    		Object[] ranges,
    		Double fLower,
    		Double fUpper,
    		Double fluxMin,
    		Double fluxMax,
    		Double degreeMin,
    		Double degreeMax,
    		Double angleMin,
    		Double angleMax,
    		String sortBy,
    		boolean asc,
    		boolean searchOnDate,
    		Integer dateCriteria,
    		String date,
    		// Params that differ from original search
    		boolean onlyValid,
    		Double uvMin,
    		Double uvMax) {
    	// Takes the searchMeasurements913 arguments with resultsPerSourceBand placed first, ahead
    	// of limit.
    	return measurementDao.searchMeasurements103(resultsPerSourceBand, limit, catalogues, types, name, ra,
    			dec, radius, ranges, fLower, fUpper, fluxMin,
    			fluxMax, degreeMin, degreeMax, angleMin, angleMax, sortBy, 
    			asc, searchOnDate, dateCriteria, date, onlyValid, 
    			uvMin, uvMax);
    }

    // Setter methods, plumbing for Spring configuration.

    public void setMeasurementDao(MeasurementDao dao) {
        // Each DAO setter must have run before any method that delegates to that DAO, otherwise
        // the call fails on a null field.
        this.measurementDao = dao;
    }

    public void setRangeDao(RangeDao dao) {
        this.rangeDao = dao;
    }

    public void setSourceDao(SourceDao dao) {
        this.sourceDao = dao;
    }

    public void setTypeDao(TypeDao dao) {
        this.typeDao = dao;
    }

    public void setSourceNameDao(SourceNameDao dao) {
        this.sourceNameDao = dao;
    }

    public void setCatalogueDao(CatalogueDao dao) {
        this.catalogueDao = dao;
    }

    public void setCatalogueStatDao(CatalogueStatDao dao) {
        this.catalogueStatDao = dao;
    }

	@Override
	public void refreshSourceNamesCache() {
        // Delegates the refresh to the source-name DAO, which keeps that cache.
        sourceNameDao.refreshCachedSourceNames();
	}

	@Override
	public Boolean updateSource(Integer sourceId, Double raDeg, Double raDegUncertainty, Double decDeg, Double decDegUncertainty, String updateUser, String updateComment) {
	
		// Checked before any database access, so a missing user aborts without reading or writing
		// anything.
		if (updateUser == null)
			throw new RuntimeException("updateUser may not be null");
		
		// get the source object from db, update the specified attrs,
		// write back the entire object
		
		Source source = getSource(sourceId);
		if (source == null)
			throw new RuntimeException("Source not found with sourceId: " + sourceId);

		// Each null argument keeps the loaded value, because all four coordinates are written back
		// below. For example, raDeg 10.5 with the rest null changes only ra_deg, and the other
		// three columns are rewritten with their current values. The source comes from getSource,
		// so its measurements are loaded, filtered and encoded, but only its own fields are used
		// here.
		if (raDeg != null)
			source.setRaDeg(raDeg);		
		if (raDegUncertainty != null)
			source.setRaDegUncertainty(raDegUncertainty);		
		if (decDeg != null)
			source.setDecDeg(decDeg);		
		if (decDegUncertainty != null)
			source.setDecDegUncertainty(decDegUncertainty);	

		// updateComment is stored even when null, replacing any earlier comment. The update date
		// comes from the JVM clock here, whereas updateMeasurement uses the database's sysdate.
		source.setUpdateUser(updateUser);
		source.setUpdateComment(updateComment);
		source.setUpdateDate(new Date());

		String updateSql =
        "UPDATE sources SET "
        + "    ra_deg = ?, "
        + "    ra_deg_uncertainty = ?, "
        + "    dec_deg = ?, "
        + "    dec_deg_uncertainty = ?, "
        + "    update_user = ?, "
        + "    update_date = ?, "
        + "    update_comment = ? "
        + "WHERE source_id = ?";

        // The WHERE clause uses the id held by the loaded Source, and the call returns true only
        // when exactly one row was updated.
        return jdbcTmpl.update(updateSql, new Object[] {
        		source.getRaDeg(),
        		source.getRaDegUncertainty(),
        		source.getDecDeg(),
        		source.getDecDegUncertainty(),
        		source.getUpdateUser(),
        		source.getUpdateDate(),
        		source.getUpdateComment(),
        		source.getId()}) == 1;
    }

	@Override
	public Measurement getMeasurement(Integer measurementId) {
		// Hands the id to the measurement DAO and returns its result unchanged, with no null
		// encoding.
		return measurementDao.getMeasurement(measurementId);
	}
	
}
