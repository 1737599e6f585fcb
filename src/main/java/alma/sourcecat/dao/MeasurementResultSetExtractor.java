package alma.sourcecat.dao;

import alma.sourcecat.model.Measurement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Fills a list with one Measurement per row, and stops at the limit that a search puts into its
 * parameters as max_sources, when there is one.
 */
public class MeasurementResultSetExtractor implements ResultSetExtractor<List<Measurement>> {

	/**
	 * Filled in place and returned. Rows already in it count towards the limit.
	 */
	private final List<Measurement> measurements;

	private final Integer limit;

	/** True where the rows hold only the columns of the measurements table. */
	private final boolean measurementColumnsOnly;

	/**
	 * For the rows of a search, with the position of the source and the band of each row.
	 */
	public MeasurementResultSetExtractor(List<Measurement> measurements,
			MapSqlParameterSource args) {
		this(measurements, args, false);
	}

	public MeasurementResultSetExtractor(List<Measurement> measurements,
			MapSqlParameterSource args, boolean measurementColumnsOnly) {
		this.measurements = measurements;
		// max_sources must be an Integer, or the cast throws. A key present with a null value
		// gives no limit.
		this.limit = args.hasValue("max_sources") ? (Integer) args.getValue("max_sources") : null;
		this.measurementColumnsOnly = measurementColumnsOnly;
	}

	@Override
	public List<Measurement> extractData(ResultSet rs) throws SQLException {
		// The limit is tested before rs.next(), so no row past it is read. A limit of 0 or less
		// reads none.
		while ((limit == null || measurements.size() < limit) && rs.next()) {
			Measurement measurement = readMeasurement(rs);
			// extension and date_created are read for every row, so every query given to this
			// extractor must select them.
			measurement.setExtension(rs.getObject("extension", Double.class));
			measurement.setDateCreated(rs.getTimestamp("date_created"));
			// Only search rows carry the source's position, spectral index and band name. A
			// missing column makes the read throw SQLException.
			if (!measurementColumnsOnly) {
				measurement.setRaDeg(rs.getObject("ra_deg", Double.class));
				measurement.setRaDegUncertainty(rs.getObject("ra_deg_uncertainty", Double.class));
				measurement.setDecDeg(rs.getObject("dec_deg", Double.class));
				measurement.setDecDegUncertainty(rs.getObject("dec_deg_uncertainty", Double.class));
				measurement.setSpectralIndex(rs.getObject("spectral_index", Double.class));
				measurement.setBandName(rs.getString("bandName"));
			}
			measurements.add(measurement);
		}
		return measurements;
	}

	/**
	 * Reads the columns of the measurements table that every measurement query selects.
	 */
	static Measurement readMeasurement(ResultSet rs) throws SQLException {
		Measurement measurement = new Measurement();
		measurement.setId(rs.getInt("measurement_id"));
		measurement.setCatalogueId(rs.getObject("catalogue_id", Integer.class));
		measurement.setSourceId(rs.getObject("source_id", Integer.class));
		measurement.setRa(rs.getObject("ra", Double.class));
		measurement.setRaUncertainty(rs.getString("ra_uncertainty"));
		measurement.setDec(rs.getObject("dec", Double.class));
		measurement.setDecUncertainty(rs.getString("dec_uncertainty"));
		measurement.setFrequency(rs.getObject("frequency", Double.class));
		measurement.setFlux(rs.getObject("flux", Double.class));
		measurement.setFluxUncertainty(rs.getString("flux_uncertainty"));
		measurement.setDegree(rs.getObject("degree", Double.class));
		measurement.setDegreeUncertainty(rs.getObject("degree_uncertainty", Double.class));
		measurement.setAngle(rs.getObject("angle", Double.class));
		measurement.setAngleUncertainty(rs.getObject("angle_uncertainty", Double.class));
		measurement.setUvMin(rs.getObject("uvmin", Double.class));
		measurement.setUvMax(rs.getObject("uvmax", Double.class));
		measurement.setOrigin(rs.getString("origin"));
		measurement.setDateObserved(rs.getTimestamp("date_observed"));
		measurement.setValid(rs.getObject("valid", Boolean.class));
		return measurement;
	}
}
