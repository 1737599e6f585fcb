/*
 * Integration tests for the DAO served over XML-RPC, taken as the bean sourceCatDao from the real
 * context on the in-memory database "sourcecatdao". They cover catalogues, types, ranges, sources,
 * names, source types and measurements. Failed adds are expected to return 0 and failed changes to
 * return false. Absent numbers are expected to come back as the encoded null where a result is
 * built for remote callers, and as plain null from getMeasurement. All tests share one database,
 * so each builds and checks its own rows.
 */
package alma.sourcecat.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.sourcecat.TestContext;
import alma.sourcecat.model.CatalogueStat;
import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.NamedEntity;
import alma.sourcecat.model.Range;
import alma.sourcecat.model.Source;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The jobs of SourceCatDao, through the bean sourceCatDao of the real context.
 */
class SourceCatDaoTest {

	/**
	 * The encoded null this DAO returns for absent numbers and accepts in their place.
	 */
	private static final Double NULL = XmlRpcNullConverter.ENCODED_NULL;

	/**
	 * A Timestamp held as a java.util.Date, so later checks compare getTime values rather than
	 * calling equals.
	 */
	private static final Date OBSERVED = Timestamp.valueOf("2021-06-01 10:00:00");

	private static ClassPathXmlApplicationContext context;

	private static SourceCatDaoImpl dao;

	@BeforeAll
	static void load() {
		context = TestContext.load("sourcecatdao");
		dao = context.getBean("sourceCatDao", SourceCatDaoImpl.class);
	}

	@AfterAll
	static void close() {
		context.close();
	}

	private static List<String> names(List<? extends NamedEntity> entities) {
		return entities.stream().map(NamedEntity::getName).collect(Collectors.toList());
	}

	/**
	 * Sends the degree as the encoded NULL; 0.3 and 5.0 are read back below as the degree
	 * uncertainty and uv minimum.
	 */
	private static Integer measure(Integer sourceId, Double flux, Integer catalogueId) {
		return dao.addMeasurement(sourceId, 10.0, 0.1, -20.0, 0.2, 100.0, flux, 0.01, NULL, 0.3, 45.0, NULL,
				null, 5.0, 50.0, OBSERVED, "test", catalogueId);
	}

	@Test
	void ping() {
		assertEquals("pong", dao.ping());
	}

	@Test
	void cataloguesListAddRemove() {
		Integer first = dao.addCatalogue("Cat A");
		Integer second = dao.addCatalogue("Cat B");
		// A real catalogue gets a non-zero id, while an empty name below gives 0.
		assertNotEquals(0, first);
		assertTrue(names(dao.listCatalogues()).containsAll(List.of("Cat A", "Cat B")));
		assertTrue(dao.removeCatalogue(first));
		assertFalse(dao.removeCatalogue(first));
		assertEquals(0, dao.addCatalogue(""));
		List<String> left = names(dao.listCatalogues());
		assertFalse(left.contains("Cat A"));
		assertTrue(left.contains("Cat B"));
		// A catalogue that measurements name stays.
		measure(dao.addSource(), 1.0, second);
		assertFalse(dao.removeCatalogue(second));
	}

	@Test
	void cataloguesStatCountsMeasurementsAndDistinctSources() {
		Integer catalogue = dao.addCatalogue("Stat");
		Integer empty = dao.addCatalogue("Stat empty");
		Integer source = dao.addSource();
		measure(source, 1.0, catalogue);
		measure(source, 2.0, catalogue);
		measure(dao.addSource(), 3.0, catalogue);
		// Three measurements from two distinct sources: one source is measured twice and a second
		// source once.
		CatalogueStat stat = dao.cataloguesStat().stream().filter(s -> s.getId() == catalogue).findFirst().get();
		assertEquals("Stat", stat.getName());
		assertEquals(3, stat.getMeasurementCount());
		assertEquals(2, stat.getSourceCount());
		CatalogueStat none = dao.cataloguesStat().stream().filter(s -> s.getId() == empty).findFirst().get();
		// A catalogue with no measurements is still listed, with a count of 0.
		assertEquals(0, none.getMeasurementCount());
	}

	@Test
	void typesListAddRemove() {
		Integer quasar = dao.addType("Quasar");
		dao.addType("Blazar");
		assertTrue(names(dao.listTypes()).containsAll(List.of("Quasar", "Blazar")));
		// A null name is refused with 0.
		assertEquals(0, dao.addType(null));
		assertTrue(dao.removeType(quasar));
		assertFalse(dao.removeType(quasar));
		assertFalse(names(dao.listTypes()).contains("Quasar"));
	}

	@Test
	void rangesListedWithNullsEncoded() {
		// The null upper frequency comes back from listRanges as ENCODED_NULL.
		Integer open = dao.addRange("Open band", 900.0, null);
		Integer closed = dao.addRange("Closed band", 800.0, 850.0);
		Range range = dao.listRanges().stream().filter(r -> r.getId() == open).findFirst().get();
		assertEquals(900.0, range.getfMin());
		assertEquals(XmlRpcNullConverter.ENCODED_NULL, range.getfMax());
		assertTrue(dao.removeRange(closed));
		assertFalse(dao.removeRange(closed));
		assertFalse(names(dao.listRanges()).contains("Closed band"));
	}

	@Test
	void sourceWithNamesTypesAndMeasurements() {
		// Added with no position, the source is expected to read RA 999999.0 and a Dec uncertainty
		// of 200.0.
		Integer sourceId = dao.addSource();
		dao.addSourceName(sourceId, "J0001+0001");
		dao.addSourceName(sourceId, "3C 1");
		Integer type = dao.addType("Radio galaxy");
		dao.addSourceType(sourceId, type);
		Integer valid = measure(sourceId, 1.0, null);
		Integer invalid = measure(sourceId, 2.0, null);
		dao.setMeasurementState(invalid, false);

		Source source = dao.getSource(sourceId);
		assertEquals(sourceId, source.getId());
		assertEquals(999999.0, source.getRaDeg());
		assertEquals(200.0, source.getDecDegUncertainty());
		// Names come back in the order they were added.
		assertEquals(List.of("J0001+0001", "3C 1"), names(source.getNames()));
		assertEquals(List.of("Radio galaxy"), names(source.getTypes()));
		// getSource shows only valid measurements, so the one set invalid above is left out.
		assertEquals(1, source.getMeasurements().size());
		Measurement measurement = source.getMeasurements().get(0);
		assertEquals(valid, measurement.getId());
		assertEquals(XmlRpcNullConverter.ENCODED_NULL, measurement.getDegree());
		assertEquals(100.0, measurement.getFrequency());
		assertEquals(OBSERVED.getTime(), measurement.getDateObserved().getTime());

		// getSourcePlus with false shows both, and getSourceAllOptions with these flags returns
		// the degree as plain null instead of encoded.
		assertEquals(2, dao.getSourcePlus(sourceId, false).getMeasurements().size());
		Measurement raw = dao.getSourceAllOptions(sourceId, true, false).getMeasurements().get(0);
		assertNull(raw.getDegree());
		assertEquals(0.3, raw.getDegreeUncertainty());
		// An unknown id gives a source with no measurements here, not null.
		assertEquals(0, dao.getSource(-1).getMeasurements().size());
	}

	@Test
	void sourceNamesAddRemoveAndCacheRefresh() {
		Integer sourceId = dao.addSource();
		Integer first = dao.addSourceName(sourceId, "PKS 0001");
		Integer second = dao.addSourceName(sourceId, "PKS 0002");
		// An unknown source or an empty name gives 0.
		assertEquals(0, dao.addSourceName(-1, "nowhere"));
		assertEquals(0, dao.addSourceName(sourceId, ""));
		assertTrue(dao.removeSourceName(sourceId, first));
		assertFalse(dao.removeSourceName(sourceId, first));
		assertEquals(List.of("PKS 0002"), names(dao.getSource(sourceId).getNames()));
		// Refreshed after the removal; the lower-case search then finds the one measurement, and
		// its first name is the one that was kept.
		dao.refreshSourceNamesCache();
		measure(sourceId, 1.0, null);
		SearchParameters parameters = new SearchParameters();
		parameters.setName("pks 0002");
		List<Measurement> found = dao.searchMeasurements(parameters);
		assertEquals(1, found.size());
		assertEquals(second, found.get(0).getNames().get(0).getId());
	}

	@Test
	void sourceTypesAddRemove() {
		Integer sourceId = dao.addSource();
		Integer first = dao.addType("Star");
		Integer second = dao.addType("Planet");
		assertTrue(dao.addSourceType(sourceId, first));
		assertTrue(dao.addSourceType(sourceId, second));
		// Adding an existing link, or a link to an unknown source, gives false.
		assertFalse(dao.addSourceType(sourceId, first));
		assertFalse(dao.addSourceType(-1, first));
		assertTrue(dao.removeSourceType(sourceId, first));
		assertFalse(dao.removeSourceType(sourceId, first));
		assertEquals(List.of("Planet"), names(dao.getSource(sourceId).getTypes()));
	}

	@Test
	void measurementsAddUpdateGetAndState() {
		Integer sourceId = dao.addSource();
		Integer catalogue = dao.addCatalogue("Measured");
		Integer measurementId = measure(sourceId, 1.5, catalogue);
		// A measurement for an unknown source gives 0.
		assertEquals(0, measure(-1, 1.0, null));

		Measurement measurement = dao.getMeasurement(measurementId);
		assertEquals(sourceId, measurement.getSourceId());
		assertEquals(catalogue, measurement.getCatalogueId());
		assertEquals(1.5, measurement.getFlux());
		// The degree sent as the encoded NULL reads back as plain null here.
		assertNull(measurement.getDegree());
		assertEquals(5.0, measurement.getUvMin());
		assertTrue(measurement.getValid());
		assertNull(dao.getMeasurement(-1));

		// The encoded NULL clears the RA uncertainty and uv maximum, and an origin given as its
		// string form reads back as null.
		assertTrue(dao.updateMeasurement(measurementId, 11.0, NULL, -21.0, 0.5, 200.0, 3.0, 0.2, 0.1, 0.01,
				NULL, NULL, 6.0, NULL, null, OBSERVED, NULL.toString(), catalogue));
		measurement = dao.getMeasurement(measurementId);
		assertEquals(11.0, measurement.getRa());
		assertNull(measurement.getRaUncertainty());
		assertEquals(3.0, measurement.getFlux());
		assertEquals(6.0, measurement.getUvMin());
		assertNull(measurement.getUvMax());
		assertNull(measurement.getOrigin());
		assertFalse(dao.updateMeasurement(-1, 1.0, null, 1.0, null, 1.0, 1.0, null, null, null, null, null,
				null, null, null, OBSERVED, null, null));
		// The longer form also takes an update user and a comment.
		assertTrue(dao.updateMeasurement(measurementId, 12.0, null, 1.0, null, 1.0, 1.0, null, null, null,
				null, null, null, null, null, OBSERVED, "gui", catalogue, "someone", "checked"));
		assertEquals(12.0, dao.getMeasurement(measurementId).getRa());

		// True only when the state actually changes, so repeating false gives false.
		assertTrue(dao.setMeasurementState(measurementId, false));
		assertFalse(dao.setMeasurementState(measurementId, false));
		assertFalse(dao.getMeasurement(measurementId).getValid());
		// The three-argument form accepts a null last argument; an unknown id or a null state
		// gives false.
		assertTrue(dao.setMeasurementState(measurementId, true, null));
		assertFalse(dao.setMeasurementState(-1, true));
		assertFalse(dao.setMeasurementState(measurementId, null));
	}

	@Test
	void updateSourceKeepsWhatIsNotGiven() {
		Integer sourceId = dao.addSource();
		// A source whose measurements are all invalid is updated and read back all the same.
		dao.setMeasurementState(measure(sourceId, 1.0, null), false);
		// The null RA uncertainty leaves the stored 200.0 in place, while every other value given
		// replaces the old one.
		assertTrue(dao.updateSource(sourceId, 12.5, null, -30.0, 0.01, "someone", "moved"));
		Source source = dao.getSource(sourceId);
		assertEquals(0, source.getMeasurements().size());
		assertEquals(12.5, source.getRaDeg());
		assertEquals(200.0, source.getRaDegUncertainty());
		assertEquals(-30.0, source.getDecDeg());
		assertEquals(0.01, source.getDecDegUncertainty());
		assertEquals("someone", source.getUpdateUser());
		assertEquals("moved", source.getUpdateComment());
		assertFalse(dao.updateSource(-1, 1.0, 1.0, 1.0, 1.0, "someone", null));
		// A null update user makes the update throw instead of returning false.
		assertThrows(RuntimeException.class, () -> dao.updateSource(sourceId, 1.0, 1.0, 1.0, 1.0, null, null));
	}
}
