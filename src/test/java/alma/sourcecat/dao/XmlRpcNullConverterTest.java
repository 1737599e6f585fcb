/*
 * Checks the converter that swaps Java nulls for XML-RPC markers and back. On the way out,
 * Double.MAX_VALUE, Integer.MAX_VALUE and a string marker stand for null, and decoding maps those
 * markers, NaN and blank text back to null. Measurements and ranges are rewritten field by field,
 * and search parameters are decoded the same way.
 */
package alma.sourcecat.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.Range;

import java.util.List;

import org.junit.jupiter.api.Test;

class XmlRpcNullConverterTest {

	@Test
	void nullMarkersBothWays() {
		assertEquals(Double.MAX_VALUE, XmlRpcNullConverter.encode((Double) null));
		assertNull(XmlRpcNullConverter.decode(Double.MAX_VALUE));
		// NaN decodes to null like the marker does, while an ordinary negative such as -1.5 passes
		// through unchanged.
		assertNull(XmlRpcNullConverter.decode(Double.NaN));
		assertEquals(-1.5, XmlRpcNullConverter.decode(-1.5));
		assertEquals(Integer.MAX_VALUE, XmlRpcNullConverter.encode((Integer) null));
		assertNull(XmlRpcNullConverter.decode(Integer.MAX_VALUE));
		// Only the round trip is checked for strings, so this holds whatever text the string
		// marker is.
		assertNull(XmlRpcNullConverter.decode(XmlRpcNullConverter.encode((String) null)));
		// Whitespace-only text decodes to null too, not just the exact marker.
		assertNull(XmlRpcNullConverter.decode("  "));
		assertEquals("x", XmlRpcNullConverter.decode("x"));
		// A null array goes out as an empty array rather than as a marker value.
		assertEquals(0, ((Object[]) XmlRpcNullConverter.encode((Object[]) null)).length);
	}

	@Test
	void measurementsAndRangesEncodedInPlaceAndBack() {
		Measurement measurement = new Measurement();
		measurement.setDegree(2.0);
		// Encoding changes the passed measurement itself, which is why the assertions below read
		// the original object.
		List<Measurement> encoded = XmlRpcNullConverter.encodeMeasurements(List.of(measurement));
		assertEquals(Double.MAX_VALUE, measurement.getUvMin());
		assertEquals(Double.MAX_VALUE, measurement.getAngle());
		assertEquals(2.0, measurement.getDegree());
		// A null string field becomes the text of Double.MAX_VALUE.
		assertEquals(Double.toString(Double.MAX_VALUE), measurement.getRaUncertainty());
		// Decoding the returned list restores nulls on that same object, including fields never
		// set, such as origin.
		XmlRpcNullConverter.decodeMeasurements(encoded);
		assertNull(measurement.getUvMin());
		assertNull(measurement.getRaUncertainty());
		assertNull(measurement.getOrigin());

		// Only the null fMax becomes the marker; the given fMin of 3.0 is kept.
		Range range = XmlRpcNullConverter.encodeRanges(List.of(new Range(1, "b", 3.0, null))).get(0);
		assertEquals(3.0, range.getfMin());
		assertEquals(Double.MAX_VALUE, range.getfMax());
	}

	@Test
	void searchParametersDecodedButNoValueKept() {
		SearchParameters parameters = new SearchParameters(Integer.MAX_VALUE, new Object[0], new Object[0], " ",
				Double.MAX_VALUE, 1.0, 2.0, new Object[0], null, null, XmlRpcNullConverter.NO_VALUE, null, null, null,
				null, null, "", true);
		XmlRpcNullConverter.decode(parameters);
		assertNull(parameters.getLimit());
		assertNull(parameters.getName());
		assertNull(parameters.getRa());
		assertEquals(1.0, parameters.getDec());
		// NO_VALUE survives decoding, unlike the transport markers.
		assertEquals(XmlRpcNullConverter.NO_VALUE, parameters.getFluxMin());
		assertNull(parameters.getSortBy());
	}

	@Test
	void queryValueChecks() {
		assertTrue(XmlRpcNullConverter.queryValueSupplied(0.0));
		// Zero counts as supplied but a negative value does not.
		assertFalse(XmlRpcNullConverter.queryValueSupplied(-0.1));
		assertFalse(XmlRpcNullConverter.queryValueSupplied(XmlRpcNullConverter.NO_VALUE));
		assertFalse(XmlRpcNullConverter.queryValueSupplied(null));
		assertTrue(XmlRpcNullConverter.queryAngleValueSupplied(-359.0));
		// For angles, 360.0 passes and 360.1 fails, so the tested upper bound is inclusive.
		assertTrue(XmlRpcNullConverter.queryAngleValueSupplied(360.0));
		assertFalse(XmlRpcNullConverter.queryAngleValueSupplied(360.1));
		assertFalse(XmlRpcNullConverter.queryAngleValueSupplied(XmlRpcNullConverter.NO_VALUE));
		assertFalse(XmlRpcNullConverter.queryAngleValueSupplied(null));
	}
}
