package alma.sourcecat.dao;

import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.Range;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to handle encoding and decoding of null values.
 * 
 */
@SuppressWarnings("hiding")
public final class XmlRpcNullConverter {

	/**
	 * The logger.
	 */
	private static final Log LOG = LogFactory
			.getLog(XmlRpcNullConverter.class);

	/**
	 * Encoded value for nil.
	 */
	public static final Double ENCODED_NULL = Double.MAX_VALUE;

	/**
	 * Encoded value for nil integers.
	 */
	public static final Integer ENCODED_NULL_INTEGER = Integer.MAX_VALUE;

	/**
	 * Encoded value for nil strings.
	 */
	private static final String ENCODED_NULL_STRING = ENCODED_NULL.toString();

	/**
	 * Tolerance for comparisons between encoded values nad limits
	 */
	private final static double FLOAT_TOLERANCE = 1.e-10;

	/**
	 * Unused value in search parameter.
	 */
	public final static Double NO_VALUE = -500.0;

	/**
	 * Encode a Range.
	 * 
	 * @param range
	 */
	public static final Range encode (final Range range) {
		// The range is changed in place and returned; a null range throws NullPointerException.
		range.setfMin(encode(range.getfMin()));
		range.setfMax(encode(range.getfMax()));
		return range;
	}

	/**
	 * Encode a nil value.
	 * 
	 * @param value 
	 */
	public static final String encode (String value) {
		String encodedValue = value;
		if (value == null) {
			// A null string becomes the decimal text of Double.MAX_VALUE, which decode(String)
			// turns back into null.
			encodedValue = ENCODED_NULL_STRING;
		}
		return encodedValue;
	}

	/**
	 * Encode a double value.
	 * 
	 * @param value
	 */
	public static final Double encode (Double value) {
		Double encodedValue = value;
		// Plain XML-RPC has no nil value, so a null Double is sent as Double.MAX_VALUE.
		if (value == null) {
			encodedValue = ENCODED_NULL;
		}
		return encodedValue;
	}

	/**
	 * Decode a double value. Return null if value is null or very large or strange.
	 * 
	 * @param value
	 * @return
	 */
	public static final Double decode (Double value) {
		Double decodedValue = null;
		// At this size MAX_VALUE - 1e-10 rounds back to MAX_VALUE, so the test is really value <
		// MAX_VALUE. MAX_VALUE, positive infinity and NaN all decode to null.
		if (value != null && value < ENCODED_NULL - FLOAT_TOLERANCE) {
			decodedValue = value;
		}
		return decodedValue;
	}

	/**
	 * Decode a string value. Return null if value is empty or all whitespace..
	 * 
	 * @param value
	 * @return
	 */
	public static final String decode (String value) {
		String decodedValue = value;

		// Blank strings also decode to null, so an empty or all-space value does not survive
		// encode then decode.
		if (value == null || value.trim().isEmpty() ||
			ENCODED_NULL_STRING.equals(value)) {
			decodedValue = null;
		}
		return decodedValue;
	}

	/**
	 * Encode null measurements values. 
	 * 
	 * @param measurements
	 * @return
	 */
	public static final List<Measurement> encodeMeasurements(List<Measurement> measurements) {
		for (Measurement m : measurements) {
			// Each measurement is changed in place and the same list is returned. A null list
			// throws NullPointerException.
			encode(m);
		}
		return measurements;
	}

	/**
	 * Decode null measurements values. 
	 * 
	 * @param measurements
	 * @return
	 */
	public static final List<Measurement> decodeMeasurements(List<Measurement> measurements) {
		for (Measurement m : measurements) {
			decode(m);
		}
		return measurements;
	}

	/**
	 * Encode null Range values.
	 * 
	 * @param ranges
	 * @return
	 */
	public static final List<Range> encodeRanges(List<Range> ranges) {
		for (Range r : ranges) {
			encode (r);
		}
		return ranges;
	}

	/**
	 * Encode a measurement's nullable values.
	 * 
	 * @param measurement
	 * @return
	 */
	public static final Measurement encode(Measurement measurement) {

		// Only these fields are encoded. Each call goes to the Double or String overload chosen by
		// its getter's declared type.
		measurement.setRaUncertainty(encode(measurement.getRaUncertainty()));
		measurement.setDecUncertainty(encode(measurement.getDecUncertainty()));
		measurement.setFluxUncertainty(encode(measurement.getFluxUncertainty()));
		measurement.setDegree(encode(measurement.getDegree()));
		measurement.setDegreeUncertainty(encode(measurement.getDegreeUncertainty()));
		measurement.setAngle(encode(measurement.getAngle()));
		measurement.setAngleUncertainty(encode(measurement.getAngleUncertainty()));
		measurement.setOrigin(encode(measurement.getOrigin()));
		measurement.setUvMin(encode(measurement.getUvMin()));
		measurement.setUvMax(encode(measurement.getUvMax()));

		return measurement;
	}

	/**
	 * decode a measurement's nullable values
	 * @param measurement
	 * @return
	 */
	public static final Measurement decode(Measurement measurement) {
		if (LOG.isDebugEnabled())
			LOG.debug("-> decode");
		measurement.setRaUncertainty(decode(measurement.getRaUncertainty()));
		measurement.setDecUncertainty(decode(measurement.getDecUncertainty()));
		measurement.setFluxUncertainty(decode(measurement.getFluxUncertainty()));
		measurement.setDegree(decode(measurement.getDegree()));
		measurement.setDegreeUncertainty(decode(measurement.getDegreeUncertainty()));
		measurement.setAngle(decode(measurement.getAngle()));
		measurement.setAngleUncertainty(decode(measurement.getAngleUncertainty()));
		measurement.setOrigin(decode(measurement.getOrigin()));
		measurement.setUvMin(decode(measurement.getUvMin()));
		measurement.setUvMax(decode(measurement.getUvMax()));
		if (LOG.isDebugEnabled())
			LOG.debug("decoded measurement: " + measurement);
		if (LOG.isDebugEnabled())
			LOG.debug("<- decode");
		return measurement;
	}

	/**
	 * Check whether a non-angle value has been supplied as a query parameter.
	 * @param value
	 * @return
	 */
	public static boolean queryValueSupplied(Double value) {
		// Zero counts as supplied. Anything below -1e-10, including NO_VALUE (-500), counts as
		// absent.
		return value != null && value > -FLOAT_TOLERANCE;
	}

	/**
	 * Check whether an angle value has been supplied as a query parameter.
	 * @param value
	 * @return
	 */
	public static boolean queryAngleValueSupplied(Double value) {
		// A value counts as supplied only between -360 and 360, give or take the tolerance, so
		// NO_VALUE (-500) reads as absent.
		return value != null && value > -360 - FLOAT_TOLERANCE &&
			value < 360 + FLOAT_TOLERANCE;
	}

	/**
	 * If Object ranges is null, encode it as an empty array.
	 */
	public static Object encode(Object[] ranges) {
		if (ranges == null) {
			// A null array becomes an empty array, not a sentinel value.
			ranges = new Object[0];
		}
		return ranges;
	}

	/**
	 * Encode a nil integer value.
	 */
	public static Integer encode(Integer value) {
		if (value == null) {
			value = ENCODED_NULL_INTEGER;
		}
		return value;
	}

	/**
	 * Decode an integer value. Return null if value is the encoded nil.
	 */
	public static Integer decode(Integer value) {
		// Only Integer.MAX_VALUE decodes to null. A null argument makes equals false and comes
		// back unchanged.
		if (ENCODED_NULL_INTEGER.equals(value)) {
			value = null;
		}
		return value;
	}

	/**
	 * Decode a search parameter object for nulls.
	 * 
	 * @param params
	 */
	@SuppressWarnings("boxing")
	public static void decode(SearchParameters params) {
		if (LOG.isDebugEnabled())
			LOG.debug("-> decode");

		// The params object is changed in place. Only the MAX_VALUE and blank-string markers are
		// cleared; NO_VALUE (-500) passes through unchanged.
		params.setName(XmlRpcNullConverter.decode(params.getName()));
		params.setLimit(XmlRpcNullConverter.decode(params.getLimit()));

		params.setRa(XmlRpcNullConverter.decode(params.getRa()));
		params.setDec(XmlRpcNullConverter.decode(params.getDec()));
		params.setRadius(XmlRpcNullConverter.decode(params.getRadius()));

		params.setFLower(XmlRpcNullConverter.decode(params.getFLower()));
		params.setFUpper(XmlRpcNullConverter.decode(params.getFUpper()));

		params.setFluxMin(XmlRpcNullConverter.decode(params.getFluxMin()));
		params.setFluxMax(XmlRpcNullConverter.decode(params.getFluxMax()));

		params.setDegreeMin(XmlRpcNullConverter.decode(params.getDegreeMin()));
		params.setDegreeMax(XmlRpcNullConverter.decode(params.getDegreeMax()));

		params.setAngleMin(XmlRpcNullConverter.decode(params.getAngleMin()));
		params.setAngleMax(XmlRpcNullConverter.decode(params.getAngleMax()));

		params.setSortBy(XmlRpcNullConverter.decode(params.getSortBy()));

		params.setUvMin(XmlRpcNullConverter.decode(params.getUvMin()));
		params.setUvMax(XmlRpcNullConverter.decode(params.getUvMax()));

		if (LOG.isDebugEnabled())
			LOG.debug("<- decode");
	}

}
