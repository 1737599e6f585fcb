package alma.sourcecat.dao;

import alma.sourcecat.model.Source;
import alma.sourcecat.model.SourceName;
import alma.sourcecat.model.Type;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

/**
 * Folds the rows of a source query, one per name x type x measurement, into the one Source that
 * it is handed: its id, position and update fields, and each name, type and measurement once.
 * A row without a name, type or measurement (a null name_id, type_id or measurement_id) adds none.
 */
public class SourceRowMapper implements RowMapper<Source> {

	private final Source source;

	/**
	 * The joins repeat each name once per type and measurement. For example, 2 names and 3 types
	 * give 6 rows, and these sets keep 2 names and 3 types.
	 */
	private final Set<Integer> nameIds = new HashSet<Integer>();

	private final Set<Integer> typeIds = new HashSet<Integer>();

	private final Set<Integer> measurementIds = new HashSet<Integer>();

	/**
	 * The sets keep ids across rows, so use one mapper per query; a reused mapper would skip ids
	 * it has already seen.
	 */
	public SourceRowMapper(Source source) {
		this.source = source;
	}

	@Override
	public Source mapRow(ResultSet rs, int rowNum) throws SQLException {
		// The source's own fields are the same on every row and are simply written again.
		source.setId(rs.getInt("source_id"));
		source.setRaDeg(rs.getObject("ra_deg", Double.class));
		source.setRaDegUncertainty(rs.getObject("ra_deg_uncertainty", Double.class));
		source.setDecDeg(rs.getObject("dec_deg", Double.class));
		source.setDecDegUncertainty(rs.getObject("dec_deg_uncertainty", Double.class));
		source.setUpdateUser(rs.getString("update_user"));
		source.setUpdateDate(rs.getTimestamp("update_date"));
		source.setUpdateComment(rs.getString("update_comment"));

		Integer nameId = rs.getObject("name_id", Integer.class);
		if (nameId != null && nameIds.add(nameId)) {
			source.getNames().add(new SourceName(nameId, rs.getString("name")));
		}
		Integer typeId = rs.getObject("type_id", Integer.class);
		if (typeId != null && typeIds.add(typeId)) {
			source.getTypes().add(new Type(typeId, rs.getString("type_name")));
		}
		Integer measurementId = rs.getObject("measurement_id", Integer.class);
		if (measurementId != null && measurementIds.add(measurementId)) {
			// A row with a measurement_id must also carry the measurement columns that
			// readMeasurement reads.
			source.getMeasurements().add(MeasurementResultSetExtractor.readMeasurement(rs));
		}
		return source;
	}
}
