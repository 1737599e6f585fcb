package alma.sourcecat.dao;

import alma.sourcecat.model.SourceBand;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * DAO class used to update source band
 * 
 *
 */
public class SourceBandDaoImpl implements SourceBandDao
{
	/** JdbcTemplate built from the injected data source. */
	private JdbcTemplate jdbcTmpl;
	
	/**
	 * Sets data source. Required to build JdbcTemplate.
	 *
	 * @param dataSource injected JDBC data source
	 */
	public void setDataSource(DataSource dataSource)
	{
		// Must be called before any query or update; until then jdbcTmpl is null.
		jdbcTmpl = new JdbcTemplate(dataSource);
	}

	/* (non-Javadoc)
	 * @see alma.sourcecat.dao.SourceBandDao#update(java.lang.Integer, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.String, java.lang.String)
	 */
	@Override
	public void update(Integer sourceBandId, Double uvMin, Double uvMax, Double spectralIndex, String username, String comment)
	{
		// update_date is taken from the database clock via sysdate, not from the JVM.
		String qry = "update source_band set uvmin = ?, uvmax = ?, spectral_index = ?, update_date = sysdate, update_user = ?, update_comment = ? where id = ?";
		// A null user or comment is replaced by a placeholder, so the audit columns always receive
		// a value.
		if (username == null) username = "unknown";
		if (comment == null) comment = "no comment";
		// An id that matches no row updates nothing and raises no error.
		jdbcTmpl.update(qry, new Object[]{uvMin, uvMax, spectralIndex, username, comment, sourceBandId});
	}
	
	/* (non-Javadoc)
	 * @see alma.sourcecat.dao.SourceBandDao#getSourceBand(java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public SourceBand getSourceBand(Integer sourceId, Integer bandId)
	{
	    // Column labels must match those read in createSourceBand, which is public and static so
	    // other queries can reuse it.
	    String qry = "select sb.id, r.range_id, r.range_name, uvmin, uvmax, spectral_index from source_band sb " +
	    		"inner join ranges r on r.range_id = sb.band_id where source_id = ? and band_id = ?";
	    List<SourceBand> result = jdbcTmpl.query(qry, new Object[] {sourceId, bandId}, new RowMapper<SourceBand>()
		{
			@Override
			public SourceBand mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				return createSourceBand(rs);
			}
		});
		// No match gives null; if several rows match, only the first is returned.
		if (result.isEmpty()) return null;
		else return result.get(0);
	}
	
	/**
	 * Creates a new SourceBand object.
	 *
	 * @param rs the rs
	 * @return the source band object
	 * @throws SQLException the SQL exception
	 */
	public static SourceBand createSourceBand(ResultSet rs) throws SQLException
	{
		SourceBand sourceBand = new SourceBand();
		sourceBand.setId(rs.getInt("id"));
		sourceBand.setRangeId(rs.getInt("range_id"));
		sourceBand.setName(rs.getString("range_name"));
		// getDouble returns 0 for SQL NULL. wasNull must be checked right after each read to keep
		// null apart from a real 0.
		sourceBand.setUvMin(rs.getDouble("uvmin"));
		if (rs.wasNull()) sourceBand.setUvMin(null);
		sourceBand.setUvMax(rs.getDouble("uvmax"));
		if (rs.wasNull()) sourceBand.setUvMax(null);
		sourceBand.setSpectralIndex(rs.getDouble("spectral_index"));
		if (rs.wasNull()) sourceBand.setSpectralIndex(null);
		return sourceBand;
	}

	@Override
	public void update(SourceBand sourceBand)
	{
		update(sourceBand.getId(), sourceBand.getUvMin(), sourceBand.getUvMax(), sourceBand.getSpectralIndex(), sourceBand.getUpdateUser(), sourceBand.getUpdateComment());
	}
}
