/*
 * Stores and searches source measurements through JDBC: addMeasurement, setMeasurementState and
 * update write rows, and the search entry points read them. Each search entry point fills a
 * SearchParameters, runs XmlRpcNullConverter.decode on it, and calls
 * searchMeasurements(SearchParameters). That method has generateSql build a dynamic WHERE clause
 * while it fills one shared MapSqlParameterSource, then wraps the query in limitReturnedResults
 * and adds ORDER BY in sortResults. Each row found is then given source names, type ids and a
 * catalogue name from the other DAOs. The cutoffDate field is used by both the search wrapper and
 * getSourceFluxHistory, and setDataSource must run before any query because jdbcTmpl stays null
 * until then.
 */
package alma.sourcecat.dao;

import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.Range;
import alma.sourcecat.model.SourceName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

	public class MeasurementDaoImpl implements MeasurementDao
	{
		private static final Log LOG = LogFactory.getLog(MeasurementDaoImpl.class);
	
		/**
		 * Created only in setDataSource; every query and update method goes through it.
		 */
		private NamedParameterJdbcTemplate jdbcTmpl;
		/**
		 * Supplies the range list that addFrequency uses to turn range ids into band names on
		 * every search.
		 */
		private RangeDao rangeDao;
		
		/**
		 * The name, type and catalogue DAOs are read only in searchMeasurements(SearchParameters),
		 * after the main query, to fill in each measurement.
		 */
		private SourceNameDao 		sourceNameDao;
		private TypeDao 			typeDao;
		private CatalogueDao 		catalogueDao;
		
		//Default cutoff date; can be replaced through setCutoffDate.
		private String cutoffDate = "01-01-2000";
		
		/**
		 * A frequency bound counts as given only when it is above -1e-10, so 0.0 is accepted but
		 * -1.0 leaves that bound unset.
		 */
		private static final double FLOAT_TOLERANCE = 1.0e-10;
		/**
		 * Set on the underlying JdbcTemplate, so every query through jdbcTmpl fetches up to 10000
		 * rows per round trip.
		 */
		private static final int FETCH_SIZE = 10 * 1000;
		
		/**
		 * Calling this again replaces the template, so the fetch size is set up again each time.
		 */
		public void setDataSource(DataSource dataSource)
		{
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			
			jdbcTemplate.setFetchSize(FETCH_SIZE);
			this.jdbcTmpl = new NamedParameterJdbcTemplate(jdbcTemplate);
		}
	
		/**
		 * Indexes ranges by id; if two ranges share an id, the later one in the list wins.
		 */
		private static Map<Integer, Range> getRangesMap(List<Range> ranges) 
		{
			Map<Integer, Range> rangesMap = new HashMap <Integer, Range>(ranges.size());
			
			for (Range r : ranges)
			{
				rangesMap.put(r.getId(), r);
			}
			
			return rangesMap; 
		}
		
		/**
		 * Collects the frequency limits and the names of the selected bands.
		 */
		private static SourceCatDaoImpl.FrequencyParameters addFrequency(List<Range> bands, Object[] ranges, 
				Double frequencyLower, Double frequencyUpper)
		{
			// lowerLimit and upperLimit are set only when a bound passes the tolerance check, and
			// generateSql tests them against null to decide whether to add a frequency clause.
			SourceCatDaoImpl.FrequencyParameters parameters = new SourceCatDaoImpl.FrequencyParameters();
			
			//Bottom of the frequency range.
			if (frequencyLower != null && frequencyLower > -FLOAT_TOLERANCE)
				parameters.lowerLimit = frequencyLower;
			
			//Top of the frequency range.
			if (frequencyUpper != null && frequencyUpper > -FLOAT_TOLERANCE)
				parameters.upperLimit = frequencyUpper;
			
			// Rebuilt from the band list on every call, so range changes take effect on the next
			// search.
			Map<Integer, Range> rangesMap = getRangesMap(bands);			
			
			//Any of the ranges.
			for (Object id : ranges)
			{
				// Each id is cast to Integer, and an id with no matching range gives a null range,
				// so the next line throws a NullPointerException.
				Range range = rangesMap.get((Integer) id);
				// Ids are not deduplicated, so a repeated id adds the same band name twice and
				// later becomes two OR terms.
				parameters.bandNames.add(range.getName());
			}
			
			return parameters;
		}
		
		/**
		 * Returns true only when exactly one row changed state; null arguments skip the update and
		 * return false.
		 */
		public Boolean setMeasurementState(Integer measurementId, Boolean valid) 
		{
			// The last placeholder is bound to the opposite of the new state, so the row matches
			// only if its state actually changes; asking for valid=true on a row that is already
			// valid updates 0 rows and returns false.
			final String setValidSql =
				"UPDATE measurements SET valid = ? WHERE measurement_id = ? AND valid = ?";
			boolean success = false;
			if ((measurementId != null) && (valid != null)) 
			{
				success = (1 == jdbcTmpl.getJdbcOperations().update(setValidSql, 
						new Object[] {
							( valid.booleanValue() ? 1 : 0 ),
							measurementId,
							( valid.booleanValue() ? 0 : 1 )}
						));
			}
			return success;
		}
	
		public Integer addMeasurement(Integer sourceId, Double ra, Double raUncertainty,
			Double dec, Double decUncertainty, Double frequency, Double flux, 
			Double fluxUncertainty, Double degree, Double degreeUncertainty, Double angle, 
			Double angleUncertainty, Double uvMin, Double uvMax, Date dateObserved, String origin, 
			Integer catalogueId)
		{
			// The id is drawn from the sequence before the insert so it can be bound as
			// measurement_id and returned.
			final String newMeasurementIdSql =
				"SELECT measurement_id_seq.nextval FROM dual";
	
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> addMeasurement");
			}
	
			if (LOG.isDebugEnabled())
			{
				LOG.debug("ra: " + ra);
			}
			
			// Each measured value and origin goes through XmlRpcNullConverter.decode before
			// binding; sourceId, dateObserved and catalogueId are bound as given.
			ra = XmlRpcNullConverter.decode(ra);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("raUncertainty: " + raUncertainty);
			}
			
			raUncertainty = XmlRpcNullConverter.decode(raUncertainty);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("dec: " + dec);
			}
			
			dec = XmlRpcNullConverter.decode(dec);
			decUncertainty = XmlRpcNullConverter.decode(decUncertainty); 
			frequency = XmlRpcNullConverter.decode(frequency);
			flux = XmlRpcNullConverter.decode(flux);
			fluxUncertainty = XmlRpcNullConverter.decode(fluxUncertainty);
			degree = XmlRpcNullConverter.decode(degree);
			degreeUncertainty = XmlRpcNullConverter.decode(degreeUncertainty);
			angle = XmlRpcNullConverter.decode(angle);
			angleUncertainty = XmlRpcNullConverter.decode(angleUncertainty);
			
			origin = XmlRpcNullConverter.decode(origin);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("setting uvMin:");
			}
			
			uvMin = XmlRpcNullConverter.decode(uvMin); 			
	
			if (LOG.isDebugEnabled())
			{
				LOG.debug("setting uvMax:");
			}
			
			uvMax = XmlRpcNullConverter.decode(uvMax);
			
			// The sequence value is drawn even if the insert below fails, so failed inserts use up
			// ids.
			int measurementId = jdbcTmpl.getJdbcOperations()
				.queryForObject(newMeasurementIdSql, Integer.class);
			
			// 18 placeholders plus the literal 'created' for update_comment; column order here
			// sets the order of params and types.
			final String insertSql = "INSERT INTO measurements (" +
				" measurement_id, source_id, ra, ra_uncertainty, dec, " +
				" dec_uncertainty, frequency, flux, flux_uncertainty, degree, " +
				" degree_uncertainty, angle, angle_uncertainty, " +
				" date_observed, origin, catalogue_id, uvmin, uvmax, update_comment)" +
				" VALUES (" +
				"?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
				", ?, ?, ?, ?, ?, ?, ?, ?, 'created')";

			// The types match params by position, e.g. index 13 TIMESTAMP for dateObserved and
			// index 14 VARCHAR for origin; adding a column needs an entry in the SQL, here and in
			// params.
			final int[] types = { 
				Types.INTEGER, Types.INTEGER, Types.DOUBLE, 
				Types.DOUBLE, Types.DOUBLE, Types.DOUBLE, Types.DOUBLE,
				Types.DOUBLE, Types.DOUBLE, Types.DOUBLE, Types.DOUBLE,
				Types.DOUBLE, Types.DOUBLE, Types.TIMESTAMP,
				Types.VARCHAR, Types.INTEGER, Types.DOUBLE, Types.DOUBLE};
			
			int res = 0;
			try
			{
				// Follows the insert's column order, not the method's parameter order: uvMin and
				// uvMax come after catalogueId.
				final Object[] params = {measurementId, sourceId, ra, raUncertainty, dec, 
						decUncertainty, frequency, flux, fluxUncertainty, degree, 
						degreeUncertainty, angle, angleUncertainty,	dateObserved, origin, 
						catalogueId, uvMin, uvMax};
				
				if (LOG.isDebugEnabled())
				{
					LOG.debug("params: " + Arrays.toString(params));
				}
				
				// Passing explicit SQL types lets null values bind without the driver inferring a
				// type.
				res = jdbcTmpl.getJdbcOperations().update(insertSql, params, types);
			}
			catch (DataAccessException e)
			{
				// The exception is logged and not rethrown, so res stays 0 and the method returns
				// 0.
				LOG.error(e, e);
			}
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- addMeasurement: " + res + "(" + measurementId + ")");
			}
	
			// Returns the new id when exactly one row was inserted, otherwise 0, which callers
			// must treat as failure.
			return (res == 1 ? measurementId : 0);
		}
	
		/**
		 * Runs the SQL built by generateSql, then adds names, type ids and catalogue name to each
		 * measurement; the returned list is the same LinkedList the extractor filled.
		 */
		public List<Measurement> searchMeasurements(SearchParameters queryArguments)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("searchMeasurments");
			}
	
			if (LOG.isInfoEnabled()) 
			{
				LOG.info("querying for parameters: " + queryArguments);
			}
	
			// impose queryArguments
			MapSqlParameterSource sqlParameters = new MapSqlParameterSource();
	
			// generateSql adds every named value to sqlParameters as a side effect, so the same
			// object must then go to both the query and the extractor.
			String sql = generateSql(queryArguments, sqlParameters);
			
	
			// collects the measurements found by the query
			final LinkedList<Measurement> measurements = new LinkedList<Measurement>();
	
			if (LOG.isDebugEnabled())
			{
				LOG.debug("sql: " + sql);
				Iterator<String> iter = sqlParameters.getValues().keySet().iterator();
				while (iter.hasNext()) 
				{
					String key = iter.next();
					LOG.debug("arg: " + key + ": " + sqlParameters.getValue(key));
				}
			}
			
			long startMillis = System.currentTimeMillis(); 
			// MeasurementResultSetExtractor adds the rows to measurements, which is why the list
			// is final and is read after the query.
			jdbcTmpl.query(sql, sqlParameters, new MeasurementResultSetExtractor(measurements, sqlParameters));
			
			LOG.info("query performed in " + (System.currentTimeMillis() - startMillis) + "ms");
			
			// With no rows, the catalogue, name and type lookups are skipped altogether.
			if (!measurements.isEmpty())
			{
				startMillis = System.currentTimeMillis();
				// The catalogue map is read once per search and then looked up by id for each
				// measurement.
				Map <Integer, String> catalogues = catalogueDao.getCatalogues(); 
				
				for (Measurement nextMeasurement : measurements)
				{
					// Names and types are looked up once per measurement, so this phase grows with
					// the number of rows returned.
					Collection<SourceName> names = sourceNameDao.getNamesForSource(nextMeasurement.getSourceId());
					if (names == null)
					{
						LOG.error("no names for source id " + nextMeasurement.getSourceId() + " - refreshing from cache");
						// A second try goes through getAndCacheNames; if that also gives null, the
						// error is logged and the measurement keeps no names.
						names = sourceNameDao.getAndCacheNames(nextMeasurement.getSourceId());
					}
						
					if (names == null)
					{
						LOG.error("no names for source id " + nextMeasurement.getSourceId());						
					}
					else
					{						 
						for (SourceName nextSourceName : names)
						{
							nextMeasurement.addName(nextSourceName);
						}
					}
					
					// A null type collection is logged and the measurement gets no type ids; it is
					// still returned.
					Collection<Integer> typeIds = typeDao.getTypesOfSource(nextMeasurement.getSourceId());
					if (typeIds == null)
					{
						LOG.error("no type for source id: " + nextMeasurement.getSourceId());
					}
					else
					{
					
						for (Integer nextTypeId : typeIds)
						{
							nextMeasurement.addTypeId(nextTypeId);
						}
					}
					
					// A catalogue id missing from the map sets a null catalogue name.
					nextMeasurement.setCatalogueName(catalogues.get(nextMeasurement.getCatalogueId()));
				}
				
				LOG.info("names added in " + (System.currentTimeMillis() - startMillis) + "ms");			
			}
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- searchMeasurements");
			}
	
			return measurements;
		}
		
		/**
		 * Builds the search SQL and puts each bound value into args under the name used in the
		 * clause. SELECT distinct is needed because the joins to source_type and sourcename give
		 * one row per name and per type of a source. A frequency outside every range gets the band
		 * label 'non-ALMA Band' through coalesce. Every filter is appended as " AND ..." after the
		 * seed (1 = 1), so any subset of filters gives valid SQL.
		 */
		protected String generateSql(SearchParameters queryArguments, MapSqlParameterSource args)
		{
			
			// construct the statement, starting with selection
			String selectClause = " SELECT distinct " +
				"   measurement_id, catalogue_id, m1.source_id, " +
				"   s.ra_deg, s.ra_deg_uncertainty, s.dec_deg, s.dec_deg_uncertainty, " +
				"    ra, ra_uncertainty, dec, dec_uncertainty, " +
				"    frequency, flux, flux_uncertainty, degree, " +
				"    degree_uncertainty, angle, angle_uncertainty, extension, " +
				"    origin, date_observed, date_created, valid, " +
				"    b.uvmin, b.uvmax, b.spectral_index, " +
				"    coalesce(r.range_name, 'non-ALMA Band') as bandName";
	
			// define the from clause
			String fromClause = " FROM measurements m1 " +
					" INNER JOIN sources s on s.source_id = m1.source_id" +
					"   LEFT JOIN source_type t on t.source_id = s.source_id" +
					"   LEFT JOIN sourcename n on n.source_id = s.source_id" +
					"   LEFT JOIN ranges r on m1.frequency between r.frequency_min and r.frequency_max" +
					"   LEFT JOIN source_band b on b.band_id = r.range_id and b.source_id = s.source_id";
			
			// pull conditions together
			String whereClause = " WHERE (1 = 1)";
	
	
			// TODO: is to max_sources the right thing to use here?
			Integer maxSources = queryArguments.getLimit();
			if (maxSources != null) 
			{
				args.addValue("max_sources", maxSources);
			}
	
			// Only a value of exactly 1 filters on valid; 0 or null returns both valid and invalid
			// measurements.
			if (Integer.valueOf(1).equals(queryArguments.getValidCriteria()))
			{
				whereClause += " AND valid = 1";
			}
		
			// setup catalogue criteria
			Object[] catalogues = queryArguments.getCatalogues();
		
			// The catalogues array must not be null; an empty one adds no filter, and ids [3, 5]
			// give "AND (catalogue_id = :cat0 OR catalogue_id = :cat1 )".
			if (catalogues.length > 0) 
			{
				whereClause += " AND (";
		
				for (int i = 0; i < catalogues.length; i++) 
				{
					whereClause += "catalogue_id = :cat" + i;
					if (i < catalogues.length - 1) 
					{
						whereClause += " OR ";
					}
					
					// Each element must be an Integer, or this cast throws a ClassCastException.
					args.addValue("cat" + i, (Integer) catalogues[i]);
				}
				
				whereClause += " )";
			}
		
			// setup type criteria
			Object[] types = queryArguments.getTypes();
		
			// Same OR-group pattern as catalogues, matched against type_id from the source_type
			// join, so a source with any listed type matches.
			if (types.length > 0) 
			{
				whereClause += " AND (";
		
				for (int i = 0; i < types.length; i++) 
				{
					whereClause += "type_id = :type" + i;
					if (i < types.length - 1) 
					{
						whereClause += " OR ";
					}
					
					args.addValue("type" + i, (Integer) types[i]);
				}
				
				whereClause += " )";
			}
		
			// setup the name criteria - just matching against upper()
			String name = queryArguments.getName();
		
			// Null or blank names add no filter; otherwise the trimmed name is upper-cased and
			// wrapped in %, so " 3c273 " becomes '%3C273%' and matches any of the source's names
			// as a substring.
			if ((name != null) && (!name.trim().isEmpty())) 
			{
				whereClause += " AND upper(name) like :name";
				args.addValue("name", '%' + name.trim().toUpperCase() + '%');
			}
	
		
			Double ra = queryArguments.getRa();
			Double dec = queryArguments.getDec();
			Double radius = queryArguments.getRadius();
	
			// Position decides which filters apply and their bounds; when the RA filter is on, two
			// RA intervals are ORed so the window can be given as two pieces.
			Position.PositionalSearchParameters parameters = 
					Position.calculatePositionalSearchParameters(ra, dec, radius);
			
			if (parameters.performRaSearch) 
			{
				whereClause += " AND ((ra_deg >= :ra_min1 AND ra_deg <= :ra_max1)" + 
						" OR (ra_deg >= :ra_min2 AND ra_deg <= :ra_max2))";
									
				args.addValue("ra_min1", parameters.raMin1);
				args.addValue("ra_max1", parameters.raMax1);
				args.addValue("ra_min2", parameters.raMin2);
				args.addValue("ra_max2", parameters.raMax2);
			}
			
			if (parameters.performDecSearch) 
			{
				whereClause += " AND dec_deg >= :dec_min AND dec_deg <= :dec_max";
				args.addValue("dec_min", parameters.decMin);
				args.addValue("dec_max", parameters.decMax);
			}
			
			// The cone test is added under the same flag as the declination box, so the cheaper
			// box clauses narrow the rows first; :ra, :dec, :radius and :to_radians come from
			// Position.addCone, and :radius must match the scale of this square-root haversine
			// term.
			if (parameters.performDecSearch)
			{
				Position.addCone(args, ra, dec, radius);
				
				whereClause += " AND SQRT(" + 
						"     POWER(SIN((:dec - dec_deg * :to_radians) / 2), 2) + " +
						"     COS(:dec) * COS(dec_deg * :to_radians) * " +
						"     POWER(SIN((:ra - ra_deg * :to_radians) / 2), 2) " +
						"  ) <= :radius ";
			}
			

			// Arguments for defining a frequency criteria.
			Object[] ranges = queryArguments.getRanges();
			Double fLower = queryArguments.getFLower();
			Double fUpper = queryArguments.getFUpper();
	
			// listRanges is called on every search to resolve the requested range ids.
			SourceCatDaoImpl.FrequencyParameters frequencyParameters = 
					addFrequency(rangeDao.listRanges(), ranges, fLower, fUpper);
	
			// Lower 84 and upper 116 give "frequency >= :lower AND frequency <= :upper"; with one
			// bound only, the AND is left out.
			String freeFrequencyClause = "";
			
			if (frequencyParameters.lowerLimit != null) 
			{
				freeFrequencyClause += "frequency >= :lower";
				args.addValue("lower", frequencyParameters.lowerLimit);
	
				if (frequencyParameters.upperLimit != null) 
				{
					freeFrequencyClause += " AND ";
				}
			}
	
			if (frequencyParameters.upperLimit != null) 
			{
				freeFrequencyClause += "frequency <= :upper";
				args.addValue("upper", frequencyParameters.upperLimit);
			}
	
			// When bands are chosen, a row passes if it is in any of them or inside the free
			// limits; bands [Band 3] with lower 200 give "AND ((1 = 0) OR (r.range_name =
			// :band_name0) OR (frequency >= :lower))", and the (1 = 0) seed lets every band add "
			// OR ...".
			if ((frequencyParameters.bandNames != null) && !frequencyParameters.bandNames.isEmpty()) 
			{
				whereClause += " AND ((1 = 0)";
	
				for (int i = 0; i < frequencyParameters.bandNames.size(); i++) 
				{
					whereClause += " OR (r.range_name = :band_name" + i + ")";
					args.addValue("band_name" + i, frequencyParameters.bandNames.get(i));
				}
					
				if (!freeFrequencyClause.isEmpty()) 
				{
					whereClause += " OR (" + freeFrequencyClause + ")";
				}
					
				whereClause += ")";
			}
			else if (!freeFrequencyClause.isEmpty())
			{
				// With no bands, the free limits alone restrict the frequency.
				whereClause += " AND (" + freeFrequencyClause + ")";
			}
	
			//flux
	
			Double fluxMin = queryArguments.getFluxMin();
			
			// Flux, degree, uv and spectral-index bounds apply only when
			// XmlRpcNullConverter.queryValueSupplied accepts them; angle bounds use
			// queryAngleValueSupplied instead.
			if (XmlRpcNullConverter.queryValueSupplied(fluxMin)) 
			{
				whereClause += " AND flux >= :fluxmin";
				args.addValue("fluxmin", fluxMin);
			}
	
			Double fluxMax = queryArguments.getFluxMax();
			
			if (XmlRpcNullConverter.queryValueSupplied(fluxMax)) 
			{
				whereClause += " AND flux <= :fluxmax";
				args.addValue("fluxmax", fluxMax);
			}
		
			//degree
	
			Double degreeMin = queryArguments.getDegreeMin();
			
			if (XmlRpcNullConverter.queryValueSupplied(degreeMin))
			{
				whereClause += " AND degree >= :degreemin";
				args.addValue("degreemin", degreeMin);
			}
	
			Double degreeMax = queryArguments.getDegreeMax();
			
			if (XmlRpcNullConverter.queryValueSupplied(degreeMax)) 
			{
				whereClause += " AND degree <= :degreemax";
				args.addValue("degreemax", degreeMax);
			}
	
			//angle
	
			Double angleMin = queryArguments.getAngleMin();
			if (XmlRpcNullConverter.queryAngleValueSupplied(angleMin)) 
			{
				whereClause += " AND angle >= :anglemin";
				args.addValue("anglemin", angleMin);
			}
	
			Double angleMax = queryArguments.getAngleMax();
			
			if (XmlRpcNullConverter.queryAngleValueSupplied(angleMax)) 
			{
				whereClause += " AND angle <= :anglemax";
				args.addValue("anglemax", angleMax);
			}
	
			//uv coverage
			Double uvMin = queryArguments.getUvMin();
			
			// A uv minimum is compared with the row's b.uvmax and a uv maximum with b.uvmin, so a
			// band is kept when its uv span overlaps the request; uvMin 50 keeps a band whose
			// uvmax is 80.
			if (XmlRpcNullConverter.queryValueSupplied(uvMin)) 
			{
				whereClause += " AND b.uvmax >= :uvmin";
				args.addValue("uvmin", uvMin);
			}
			
			Double uvMax = queryArguments.getUvMax();
			if (XmlRpcNullConverter.queryValueSupplied(uvMax)) 
			{
				//Values below 0.0 are excluded.
				whereClause += " AND b.uvmin <= :uvmax AND b.uvmin >= 0.0";
				args.addValue("uvmax", uvMax);
			}
			
			Double spectralIndexMin = queryArguments.getSpectralIndexMin();
			// Spectral-index bounds can be set only through search; searchMeasurements103 passes
			// null for both.
			if (XmlRpcNullConverter.queryValueSupplied(spectralIndexMin)) 
			{
				whereClause += " AND b.spectral_index >= :spectralIndexMin";
				args.addValue("spectralIndexMin", spectralIndexMin);
			}
			
			Double spectralIndexMax = queryArguments.getSpectralIndexMax();
			if (XmlRpcNullConverter.queryValueSupplied(spectralIndexMax)) 
			{
				//Values below 0.0 are excluded.
				whereClause += " AND b.spectral_index <= :spectralIndexMax AND b.spectral_index >= 0.0";
				args.addValue("spectralIndexMax", spectralIndexMax);
			}
	
			// add date criteria if applicable
			Date from = queryArguments.getDateFrom();        
			// Both date bounds are inclusive, and addDateParams sets both to the same day for an
			// on-date search.
			if (from != null) 
			{
				whereClause += " AND date_observed >= :date_from";
				args.addValue("date_from", from);
			}
	
			Date to = queryArguments.getDateTo();
			
			if (to != null) 
			{
				whereClause += " AND date_observed <= :date_to";
				args.addValue("date_to", to);
			}
	
			// now put them all togther
			String sql = selectClause + fromClause + whereClause;
			
			// constrain as necessary
			sql = limitReturnedResults(queryArguments, args, sql);
			
			// order results
			sql = sortResults(queryArguments, sql);	
	
			// limitReturnedResults wraps the query before sortResults runs, so ORDER BY ends up on
			// the outermost select and sets the final row order.
			return sql;
		}
	
		/**
		 * A sort field is used only if it matches the identifier pattern (letters, digits,
		 * underscore, dot); otherwise, e.g. "flux desc" with its space, the clause becomes "ORDER
		 * BY flux DESC" and the caller's asc is ignored.
		 */
		private String sortResults(SearchParameters queryArguments, String sql)
		{
			// sort results if necessary
			String sortBy = queryArguments.getSortBy();
			boolean asc = queryArguments.getAsc();
			
			// only plain column names are accepted as sort field
			if ((sortBy != null) && (!sortBy.equals("")) && sortBy.matches("[A-Za-z_][A-Za-z0-9_.]*")) 
			{
				if (LOG.isDebugEnabled())
				{
					LOG.debug("order specified is: " + sortBy);
				}
			}
			else 
			{
				if (LOG.isDebugEnabled())
				{
					LOG.debug("no sort field specified, using flux");
				}
				
				sortBy = "flux";
				asc = false;
			}
	
			// sortBy is placed in the SQL text rather than bound, which is why only names that
			// pass the pattern check are accepted.
			String sortClause = " ORDER BY " + sortBy + " " + (asc ? "ASC" : "DESC");
	
			sql += sortClause;
			return sql;
		}
	
	
		/**
		 * With the default cutoffDate this wrapping happens on every search unless
		 * setCutoffDate(null) is called and no source-band limit is set. row_number numbers each
		 * (source_id, bandName) pair from newest to oldest, with ties on date broken by higher
		 * measurement_id. Rows observed strictly after the cutoff are kept, and older rows only as
		 * the newest 1 per pair, or 2 for 'ALMA-Band 3'. For a pair with five measurements all
		 * before the cutoff, only rownum 1 survives.
		 */
		private String limitReturnedResults(SearchParameters queryArguments, MapSqlParameterSource args, String sql)
		{
			// A null limit counts as none.
			int sourceBandLimit = (queryArguments.getSourceBandMeasurementsLimit() == null) ? 0 : queryArguments.getSourceBandMeasurementsLimit();
			// A null limit and a null cutoffDate leave the SQL as it is.
			if ((sourceBandLimit > 0) || (cutoffDate != null))
			{
				if (LOG.isDebugEnabled())
					LOG.debug("only show latest " + sourceBandLimit + " observation for any (sourceId, bandName)");
				
				if (LOG.isDebugEnabled())
					LOG.debug("measurement cutoff date: " + cutoffDate);
				
				// A date search turns off only the per-pair limit below; the cutoff filter above
				// still applies.
				boolean dateSearch =
					((queryArguments.getDateFrom() != null) || (queryArguments.getDateTo() != null));
				
				if (dateSearch && LOG.isDebugEnabled())
				{
					LOG.debug("search criteria includes observation dates. We will not limit the (sourceName, bandName) pairs");
				}
				
				// The outer selects read source_id, bandName, date_observed and measurement_id
				// from q.*, so renaming those columns in the inner select breaks this wrapper.
				String wrapperSql = 
						"select q.*, row_number() over (partition by source_id, bandName " + 										
						"order by date_observed desc, measurement_id desc) source_band_rownum from (" +
						sql + ") q";
						
				wrapperSql = "select part.* from (" + wrapperSql + ") part" +
						" where" +
						" (date_observed > to_date(:cutoff_date, 'DD-MM-YYYY') or" + 
						" ((part.bandName != 'ALMA-Band 3' and part.source_band_rownum <= 1)" +
						" or (part.bandName = 'ALMA-Band 3' and part.source_band_rownum <= 2)))";
				
				// Bound whenever the wrapper is used, because the cutoff clause is always part of
				// it.
				args.addValue("cutoff_date", cutoffDate);
				
				// ANDed with the cutoff condition, so rows after the cutoff are capped as well:
				// with limit 3 a pair keeps rownum 1 to 3, and a Band 3 pair keeps 1 to 6.
				if ((sourceBandLimit > 0) && !dateSearch)
				{
					wrapperSql += " and ((part.bandName != 'ALMA-Band 3' and part.source_band_rownum <= " +
							":source_band_limit)" +
							" or (part.bandName = 'ALMA-Band 3' and part.source_band_rownum <= (:source_band_limit * 2)))";
	
					args.addValue("source_band_limit", sourceBandLimit);
				}
					
				sql = wrapperSql;
			}
			
			return sql;
		}
		
		/**
		 * Entry point with no uv or spectral-index bounds and no per-pair limit; the result goes
		 * through XmlRpcNullConverter.encodeMeasurements before it is returned.
		 */
		public List<Measurement> searchMeasurements(Integer limit, Object[] catalogues,
				Object[] types, String name, Double ra, Double dec, Double radius, 
				Object[] ranges,
				// frequency
				Double fLower, Double fUpper,
				// flux
				Double fluxMin, Double fluxMax,
				// degree
				Double degreeMin, Double degreeMax,
				// angle
				Double angleMin, Double angleMax,
				String sortBy, boolean asc, 
				boolean searchOnDate, Integer dateCriteria, String date) 
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> searchMeasurements()");
			}
	
			// set up the query arguments
			SearchParameters queryArguments = createMinimumArguments(
					limit,
					catalogues, types, name, ra, dec, radius,
					ranges, fLower, fUpper,
					fluxMin, fluxMax, degreeMin, degreeMax, angleMin, angleMax,
					sortBy, asc);
	
			// Forced to 1, so this entry point never returns invalid measurements.
			queryArguments.setValidCriteria(Integer.valueOf(1));
			
			// Dates are set before XmlRpcNullConverter.decode runs, so decode sees the fully
			// populated arguments.
			addDateParams(queryArguments, searchOnDate, dateCriteria, date);
	
			//decode arguments
			XmlRpcNullConverter.decode(queryArguments);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- searchMeasurements");
			}
	
			return XmlRpcNullConverter.encodeMeasurements(searchMeasurements(queryArguments));
		}
	
	 	//SEARCH FOR MEASUREMENTS
		public List<Measurement> searchMeasurementsPlus(Integer limit, Object[] catalogues,
				Object[] types, String name, Double ra, Double dec, Double radius, 
				Object[] ranges,
				// frequency
				Double fLower, Double fUpper,
				// flux
				Double fluxMin, Double fluxMax,
				// degree
				Double degreeMin, Double degreeMax,
				// angle
				Double angleMin, Double angleMax,
				String sortBy, boolean asc, 
				boolean searchOnDate, Integer dateCriteria, String date,
				boolean onlyValid) 
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> searchMeasurementsPlus");
			}
	
			// set up the query arguments
			SearchParameters queryArguments = 
					new SearchParameters(limit, catalogues, types, name, ra, dec, radius, ranges, 
					fLower, fUpper, fluxMin, fluxMax, degreeMin, degreeMax, angleMin, angleMax, 
					sortBy, asc);
	
			// 0 is not a filter value in generateSql, so onlyValid=false returns valid and invalid
			// measurements alike.
			if (onlyValid)
			{
				queryArguments.setValidCriteria(new Integer(1));
			}
			else
			{
				queryArguments.setValidCriteria(new Integer(0));
			}
			
			addDateParams(queryArguments, searchOnDate, dateCriteria, date);
			XmlRpcNullConverter.decode(queryArguments);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- searchMeasurementsPlus");
			}
	
			return XmlRpcNullConverter.encodeMeasurements(searchMeasurements(queryArguments));
		}
	 	
		/**
		 * Does nothing unless searchOnDate is true; a dateCriteria value equal to none of the
		 * three constants also leaves the dates unset, so the search runs without a date filter.
		 */
		private static void addDateParams(SearchParameters queryArguments, boolean searchOnDate, 
				Integer dateCriteria, String date)
		{
	   		if (searchOnDate)
			{
	   			try
	   			{
		   			// The date must be yyyy-mm-dd. A missing date or one that cannot be parsed
		   			// fails the search, rather than run it without the date filter.
		   			java.sql.Date d = java.sql.Date.valueOf(date);
		   			// A null dateCriteria throws a NullPointerException here, which the catch
		   			// below does not handle.
		   			if (dateCriteria.equals(SearchParameters.BEFORE_DATE_CRITERIA))
		   			{
		   				//Older than or on date.
		   				queryArguments.setDateTo(d);
		   			}
		   			else if (dateCriteria.equals(SearchParameters.ON_DATE_CRITERIA))
		   			{
		   				//Strictly on date.
		   				queryArguments.setDateTo(d);
		   				queryArguments.setDateFrom(d);
		   			}
		   			else if (dateCriteria.equals(SearchParameters.AFTER_DATE_CRITERIA))
		   			{
		   				//Newer than or on date.
		   				queryArguments.setDateFrom(d);
		   			}   			
	   			}
	   			catch (IllegalArgumentException e)
	   			{
	   				// Both a null and a badly formatted date reach this point, because
	   				// java.sql.Date.valueOf throws IllegalArgumentException for either.
	   				throw new IllegalArgumentException("date is not yyyy-mm-dd: " + date, e);
	   			}
			}
	   		
		}
	 	
		/**
		 * Fills only the 18 basic fields; uv, spectral index, valid criteria, source-band limit
		 * and dates keep SearchParameters' defaults unless the caller sets them.
		 */
		private static SearchParameters createMinimumArguments(Integer limit,
				Object[] catalogues, Object[] types, String name, Double ra, Double dec, Double radius, 
				Object[] ranges,
				// frequency
				Double fLower, Double fUpper,
				// flux
				Double fluxMin, Double fluxMax,
				// degree
				Double degreeMin, Double degreeMax,
				// angle
				Double angleMin, Double angleMax,
				String sortBy, boolean asc)
	    {
	    	SearchParameters queryArguments = new SearchParameters();
			queryArguments.setLimit(limit);
			queryArguments.setCatalogues(catalogues);
			queryArguments.setTypes(types);
			queryArguments.setName(name);
			queryArguments.setRa(ra);
			queryArguments.setDec(dec);
			queryArguments.setRadius(radius);
			queryArguments.setRanges(ranges);
			queryArguments.setFLower(fLower);
			queryArguments.setFUpper(fUpper);
			queryArguments.setFluxMin(fluxMin);
			queryArguments.setFluxMax(fluxMax);
			queryArguments.setDegreeMin(degreeMin);
			queryArguments.setDegreeMax(degreeMax);
			queryArguments.setAngleMin(angleMin);
			queryArguments.setAngleMax(angleMax);
			queryArguments.setSortBy(sortBy);
			queryArguments.setAsc(asc);
			
			return queryArguments;
	    }
	
		/**
		 * Adds uv bounds and the valid toggle to the basic filters; there are no spectral-index
		 * bounds and no per-pair limit.
		 */
		public List<Measurement> searchMeasurements913(Integer limit, Object[] catalogues,
				Object[] types, String name, Double ra, Double dec, Double radius, 
				Object[] ranges,
				Double fLower, Double fUpper,
				Double fluxMin, Double fluxMax,
				Double degreeMin, Double degreeMax,
				Double angleMin, Double angleMax,
				String sortBy, boolean asc, 
				boolean searchOnDate, Integer dateCriteria, String date, boolean onlyValid,
				Double uvMin, Double uvMax)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> searchMeasurements913");
			}
	
			// set up the query arguments
			SearchParameters queryArguments = new SearchParameters(limit, catalogues, 
					types, name, ra, dec, radius, ranges, fLower, fUpper, fluxMin, fluxMax, 
					degreeMin, degreeMax, angleMin, angleMax, sortBy, asc);
			
			queryArguments.setUvMin(uvMin);
			queryArguments.setUvMax(uvMax);
	
			// onlyValid=false gives 0, which generateSql does not turn into a filter.
			queryArguments.setValidCriteria(onlyValid ? Integer.valueOf(1) : Integer.valueOf(0));
			
			addDateParams(queryArguments, searchOnDate, dateCriteria, date);
			
			XmlRpcNullConverter.decode(queryArguments);
		
			List<Measurement> results = searchMeasurements(queryArguments);
			results = XmlRpcNullConverter.encodeMeasurements(results);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- searchMeasurements913");
			}
	
			return results;
		}
	
		/**
		 * Converts the untyped arrays and delegates to search; the arrays must not be null, and
		 * any non-Integer element throws a ClassCastException.
		 */
		public List<Measurement> searchMeasurements103(Integer resultsPerSourceBand,
				Integer limit, Object[] catalogues,
				Object[] types, String name, Double ra, Double dec, Double radius, 
				Object[] ranges,
				//Frequency.
				Double fLower, Double fUpper,
				//Flux.
				Double fluxMin, Double fluxMax,
				//Degree.
				Double degreeMin, Double degreeMax,
				//Angle.
				Double angleMin, Double angleMax,
				String sortBy, boolean asc, 
				boolean searchOnDate, Integer dateCriteria, String date, boolean onlyValid,
				Double uvMin, Double uvMax)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> searchMeasurements103");
			}
	
			//Convert the untyped id arrays into Integer arrays.
			Integer[] catIds = new Integer[catalogues.length];
			for (int i = 0; i < catalogues.length; i++)
			{
				catIds[i] = (Integer) catalogues[i];
			}
			
			Integer[] typeIds = new Integer[types.length];
			for (int i = 0; i < types.length; i++)
			{
				typeIds[i] = (Integer) types[i];
			}
			
			Integer[] rangeIds = new Integer[ranges.length];
			for (int i = 0; i < ranges.length; i++)
			{
				rangeIds[i] = (Integer) ranges[i];
			}
						
			//SI NOT MAPPED.			
			return search(resultsPerSourceBand, limit, catIds, typeIds, name,
					ra, dec, radius, rangeIds,
					fLower, fUpper, 
					fluxMin, fluxMax,
					degreeMin, degreeMax, angleMin, angleMax, 
					null /*siMin*/, null /*siMax*/,
					sortBy, asc, searchOnDate, 
					dateCriteria, date,
					onlyValid, uvMin, uvMax);
		}
	
		
		
		public void setRangeDao(RangeDao rangeDao)
		{
			this.rangeDao = rangeDao;
		}
		
		/**
		 * Reads the position stored in sources for any source whose name matches
		 * case-insensitively; it does not look at measurements.
		 */
		public Double[] getLatestPosition(String sourceName) 
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> getLatestPosition(" + sourceName + ")");
			}
	
			final String sql = 
				"select s.ra_deg, s.ra_deg_uncertainty, s.dec_deg, s.dec_deg_uncertainty from sourcename sn " +  
				"  inner join sources s " + 
				"     on sn.source_id = s.source_id where lower(sn.name) = lower(:source_name)";
	
			final Double[] positionalParameters = new Double[4];
	
			// There is no ORDER BY, and each row overwrites the array, so when several rows match,
			// the values come from whichever row is processed last.
			jdbcTmpl.query(sql, new MapSqlParameterSource("source_name", sourceName), 
				new RowCallbackHandler() {
					public void processRow(ResultSet rs) throws SQLException 
					{
						// getDouble returns 0.0 for SQL NULL, so once a row is seen no entry is
						// null.
						positionalParameters[0] = rs.getDouble("ra_deg");
						positionalParameters[1] = rs.getDouble("ra_deg_uncertainty");
						positionalParameters[2] = rs.getDouble("dec_deg");
						positionalParameters[3] = rs.getDouble("dec_deg_uncertainty");
					}
				});
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-> getLatestPosition: " + Arrays.toString(positionalParameters));
			}
			
			// Entry 0 stays null only when no row matched, so null means an unknown name.
			return (positionalParameters[0] == null ? null : positionalParameters);
		}
	
	
		/**
		 * Returns valid measurements from catalogue 5 for the named source, grouped by range_name
		 * in a HashMap. The inner join to ranges drops measurements outside every range. The
		 * cutoff rule is the one the search wrapper uses, without a per-pair limit. The outer
		 * ORDER BY makes each band's list ascend by date_observed and then measurement_id.
		 */
		public Map<String, List<Measurement>> getSourceFluxHistory(String sourceName) 
		{
			if (LOG.isDebugEnabled())
				LOG.debug("-> getSourceFluxHistory(" + sourceName + ")");
			
			final String sql = 
				"select measurement_id, m.source_id, ra, ra_uncertainty, dec, dec_uncertainty, " + 
				" m.frequency, flux, flux_uncertainty, r.range_name, date_observed from measurements m inner join ranges r on m.frequency between r.frequency_min and r.frequency_max " +
				"LEFT JOIN sourcename n on n.source_id = m.source_id " +
				" where n.name = :sourceName and valid = 1 and catalogue_id = 5 order by r.range_name, date_observed, measurement_id";
	
			final String restrictionSql = 
					"select part.* from (" +
					"  select q.*, " + 
					" row_number() over (partition by source_id, range_name order by date_observed desc, measurement_id desc) source_band_rownum " + 
					" from " +
					"(" +  sql + " ) q " +
					") part where (date_observed > to_date(:cutoff_date, 'DD-MM-YYYY') or" +
					" ((part.range_name != 'ALMA-Band 3' and part.source_band_rownum <= 1)" +
					" or (part.range_name = 'ALMA-Band 3' and part.source_band_rownum <= 2))) order by date_observed, measurement_id";
	
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("sourceName", sourceName);
			parameters.put("cutoff_date", cutoffDate);
			
			if (LOG.isInfoEnabled())
				LOG.info("fetching flux history for (" + sourceName + ") with cutoff date = " + cutoffDate);
			
			final Map<String, List<Measurement>> fluxHistory = new HashMap<String, List<Measurement>>();
			
			jdbcTmpl.query(restrictionSql, parameters, 
				new RowCallbackHandler() 
				{
					public void processRow(ResultSet rs) throws SQLException 
					{
						// Lists are created on first use of a band name, and rows keep the query's
						// order within each list.
						String bandName = rs.getString("range_name");
						List<Measurement> measurements = fluxHistory.get(bandName);
						if (measurements == null) 
						{
							measurements = new ArrayList<Measurement>();
							fluxHistory.put(bandName, measurements);
						}
	
						Measurement m = new Measurement();
						m.setId(rs.getInt("measurement_id"));
						m.setRa(rs.getDouble("ra"));
						// The uncertainty columns are read as strings because the setters take
						// strings.
						m.setRaUncertainty(rs.getString("ra_uncertainty"));
						m.setDec(rs.getDouble("dec"));
						m.setDecUncertainty(rs.getString("dec_uncertainty"));
						m.setFrequency(rs.getDouble("frequency"));
						m.setFlux(rs.getDouble("flux"));
						m.setFluxUncertainty(rs.getString("flux_uncertainty"));
						m.setDateObserved(rs.getDate("date_observed"));
	
						measurements.add(m);
					}
				});	
	
			
			//Swap measurements at the same date, if the first is greater in flux.
			for (List<Measurement> nextBand : fluxHistory.values())
			{
				for (int i = 0; i < nextBand.size() - 1; i++)
				{
					Measurement m1 = nextBand.get(i);
					Measurement m2 = nextBand.get(i+1);
					
					// A null date_observed in the first of two neighbours throws a
					// NullPointerException here.
					if (m1.getDateObserved().equals(m2.getDateObserved()))
					{
						if (m1.getFlux() > m2.getFlux())
						{
							//Swap.
							nextBand.set(i, m2);
							nextBand.set(i+1, m1);
						}
						
						i++;
					}						
				}				
			}
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- getSourceFluxHistory: " + fluxHistory.size());
			}
			
			return fluxHistory;
		}
	
		public RangeDao getRangeDao()
		{
			return rangeDao;
		}
	
		public void setSourceNameDao(SourceNameDao sourceNameDao)
		{
			this.sourceNameDao = sourceNameDao;
		}
	
		public void setTypeDao(TypeDao typeDao)
		{
			this.typeDao = typeDao;
		}
	
		public void setCatalogueDao(CatalogueDao catalogueDao)
		{
			this.catalogueDao = catalogueDao;
		}
		
		/**
		 * The value goes to to_date with format 'DD-MM-YYYY', so it must be in that form; null
		 * turns off the search wrapper when no source-band limit is set.
		 */
		public void setCutoffDate(String cutoffDate)
		{
			this.cutoffDate = cutoffDate;
		}
		
		/**
		 * Returns the first row or null; the result is not given names, types or catalogue name,
		 * unlike search results, and the extractor gets a third argument of true.
		 */
		public Measurement getMeasurement(Integer measurementId)
		{
			final String sql = "select * from measurements where measurement_id = :measurementId";
			
			MapSqlParameterSource sqlParameters = new MapSqlParameterSource();			
			sqlParameters.addValue("measurementId", measurementId);
			
			final LinkedList<Measurement> measurements = new LinkedList<Measurement>();
			
			jdbcTmpl.query(sql, sqlParameters, 
					new MeasurementResultSetExtractor(measurements, sqlParameters, true));
			
			return (measurements.isEmpty() ? null : measurements.get(0));
		}
	
		/**
		 * Each :name is read from the bean property of the same name, e.g. :raUncertainty from
		 * getRaUncertainty; update_date is taken from the database's sysdate, and a missing id
		 * updates nothing without any error.
		 */
		public void update(Measurement measurement)
		{
			final String sql = 
					"update measurements set " +
					"ra = :ra, " +
					"ra_uncertainty = :raUncertainty, " +
					"dec = :dec, " +
					"dec_uncertainty = :decUncertainty, " +
					"frequency = :frequency, " +
					"flux = :flux, " +
					"flux_uncertainty = :fluxUncertainty, " +
					"degree = :degree, " +
					"degree_uncertainty = :degreeUncertainty, " +
					"angle = :angle, " +
					"angle_uncertainty = :angleUncertainty, " +
					"uvmin = :uvMin, " +
					"uvmax = :uvMax, " +
					"extension = :extension, " + 
					"origin = :origin, " + 
					"update_comment = :updateComment, " +  
					"update_date = sysdate, " + 
					"update_user = :updateUser, " + 
					"valid = :valid where measurement_id = :id";
			
			BeanPropertySqlParameterSource adapter = new BeanPropertySqlParameterSource(measurement);
			// Forces valid to bind as an INTEGER instead of the type inferred from the property.
			adapter.registerSqlType("valid", Types.INTEGER);
			
			jdbcTmpl.update(sql, adapter);		
		}
	
		/**
		 * The fullest entry point, setting every filter, including spectral index and the per-pair
		 * limit; searchMeasurements103 delegates here, which is why its exit log message names
		 * that method.
		 */
		@Override
		public List<Measurement> search(Integer resultsPerSourceBand, Integer limit,
				Integer[] catalogues,Integer[] types, String name, Double ra, Double dec, 
				Double radius, Integer[] ranges, Double fLower, Double fUpper, Double fluxMin, 
				Double fluxMax, Double degreeMin, Double degreeMax, Double angleMin,
				Double angleMax, Double siMin, Double siMax, String sortBy, boolean asc, 
				boolean searchOnDate, Integer dateCriteria, String date, boolean onlyValid,
				Double uvMin, Double uvMax)
		{
			SearchParameters queryArguments = new SearchParameters(limit, catalogues, types, name,
					ra, dec, radius, ranges,
					fLower, fUpper,	fluxMin, fluxMax, degreeMin, degreeMax, angleMin, angleMax, 
					sortBy, asc);
	
			queryArguments.setUvMin(uvMin);
			queryArguments.setUvMax(uvMax);
			
			queryArguments.setSpectralIndexMin(siMin);
			queryArguments.setSpectralIndexMax(siMax);
			
			queryArguments.setValidCriteria(onlyValid ? Integer.valueOf(1) : Integer.valueOf(0));
			// Null or values of 0 or less turn off the per-pair limit, because
			// limitReturnedResults treats null as 0.
			queryArguments.setSourceBandMeasurementsLimit(resultsPerSourceBand);
			
			addDateParams(queryArguments, searchOnDate, dateCriteria, date);
			
			// Called after every setter so that decode covers all fields, including the dates set
			// by addDateParams.
			XmlRpcNullConverter.decode(queryArguments);
		
			List<Measurement> results = searchMeasurements(queryArguments);
			results = XmlRpcNullConverter.encodeMeasurements(results);
			
			if (LOG.isDebugEnabled())
			{
				LOG.debug("<- searchMeasurements103");
			}
	
			return results;
		}
	}
