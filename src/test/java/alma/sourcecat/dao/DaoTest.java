/*
 * Integration tests for the lower-level DAO beans, all pulled from one real Spring context on the
 * in-memory database "dao". The context is loaded once for the class, and two ALMA bands plus
 * catalogue 5 are added before any test runs. Every test then shares that database, so each one
 * creates its own sources and checks only rows it made. Plain JdbcTemplate calls insert rows that
 * no shown DAO method writes, such as source_band links, and read columns the beans do not return.
 */
package alma.sourcecat.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.sourcecat.TestContext;
import alma.sourcecat.model.Measurement;
import alma.sourcecat.model.Source;
import alma.sourcecat.model.SourceBand;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The jobs of SourceBandDao, SourceDao, MeasurementDaoImpl and TypeDao, through the beans of the
 * real context.
 */
class DaoTest {

	private static ClassPathXmlApplicationContext context;

	private static JdbcTemplate jdbc;

	private static SourceDao sourceDao;

	private static MeasurementDaoImpl measurementDao;

	private static TypeDao typeDao;

	/**
	 * Ids returned by addRange, used to link source_band rows and as keys for getSourceBand.
	 */
	private static Integer band3, band6;

	@BeforeAll
	static void load() {
		context = TestContext.load("dao");
		jdbc = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		sourceDao = context.getBean(SourceDao.class);
		measurementDao = context.getBean(MeasurementDaoImpl.class);
		typeDao = context.getBean(TypeDao.class);
		RangeDao rangeDao = context.getBean(RangeDao.class);
		band3 = rangeDao.addRange("ALMA-Band 3", 84.0, 116.0);
		band6 = rangeDao.addRange("ALMA-Band 6", 211.0, 275.0);
		// Catalogue 5 is inserted by hand because the flux-history test names it in its
		// measurements.
		jdbc.update("INSERT INTO catalogues (catalogue_id, catalogue_name) VALUES (5, 'Calibrators')");
	}

	@AfterAll
	static void close() {
		context.close();
	}

	/**
	 * Keeps RA 1.0, its uncertainty 0.5 and Dec 2.0, passes null as the Dec uncertainty, and sets
	 * flux uncertainty to 0.1. The observed text must follow the form Timestamp.valueOf accepts,
	 * such as "2021-01-01 00:00:00".
	 */
	private static Integer measure(Integer sourceId, Double frequency, Double flux, String observed, Integer catalogue) {
		return measurementDao.addMeasurement(sourceId, 1.0, 0.5, 2.0, null, frequency, flux, 0.1, null, null, null,
				null, null, null, Timestamp.valueOf(observed), "test", catalogue);
	}

	@Test
	void sourceBandGetAndUpdate() {
		SourceBandDao dao = context.getBean(SourceBandDao.class);
		Integer sourceId = sourceDao.addSource();
		// Fixed ids 10 and 11 let the update calls below address a row directly.
		jdbc.update("INSERT INTO source_band (id, source_id, band_id, uvmin, uvmax) VALUES (10, ?, ?, 1, 2)", sourceId, band3);
		jdbc.update("INSERT INTO source_band (id, source_id, band_id, uvmin, uvmax) VALUES (11, ?, ?, 3, 4)", sourceId, band6);
		SourceBand band = dao.getSourceBand(sourceId, band6);
		assertEquals(11, band.getId());
		assertEquals("ALMA-Band 6", band.getName());
		assertEquals(3.0, band.getUvMin());
		assertNull(band.getSpectralIndex());
		// A band the source has no row for gives null rather than an empty bean.
		assertNull(dao.getSourceBand(sourceId, -1));

		// Passing null for uvmax clears it, and with no user given the row's update_user is
		// expected to read "unknown".
		dao.update(10, 5.0, null, 0.7, null, null);
		band = dao.getSourceBand(sourceId, band3);
		assertEquals(5.0, band.getUvMin());
		assertNull(band.getUvMax());
		assertEquals("unknown", jdbc.queryForObject("SELECT update_user FROM source_band WHERE id = 10", String.class));
		band.setUvMax(9.0);
		band.setUpdateUser("someone");
		dao.update(band);
		assertEquals(9.0, dao.getSourceBand(sourceId, band3).getUvMax());
		// Band 6 still reads 3.0, so updating row 10 touched no other row.
		assertEquals(3.0, dao.getSourceBand(sourceId, band6).getUvMin());
	}

	@Test
	void sourcesFindGetAddUpdateAndRemoveType() {
		Integer bright = sourceDao.addSource("PKS 1510-089", 228.2, 0.01, -9.1, 0.02, "someone");
		Integer faint = sourceDao.addSource("PKS 1514-241", 229.4, 0.01, -24.4, 0.02, "someone");
		sourceDao.addSource("3C 279", 194.0, 0.01, -5.8, 0.02, "someone");
		measure(bright, 100.0, 2.0, "2021-01-01 00:00:00", null);
		measure(faint, 100.0, 0.5, "2021-01-01 00:00:00", null);
		// Gives the faint source a band-3 row spanning 10 to 20, which the fourth getSources
		// argument is checked against below.
		jdbc.update("INSERT INTO source_band (id, source_id, band_id, uvmin, uvmax) VALUES (20, ?, ?, 10, 20)", faint, band3);

		// The lower-case "pks 15" matches both PKS 151x names but not "3C 279", and the test
		// expects them in insertion order.
		List<Integer> found = sourceDao.getSources("pks 15", null, null, null).stream().map(Source::getId)
				.collect(Collectors.toList());
		assertEquals(List.of(bright, faint), found);
		// With 1 as the second argument, a single source is expected even though two names match.
		assertEquals(1, sourceDao.getSources("pks", 1, null, null).size());
		assertEquals(bright, sourceDao.getSources("PKS", null, 1.0, null).get(0).getId());
		// 15.0 lies inside faint's 10 to 20 row and 25.0 lies outside it, so one call finds faint
		// and the next finds nothing.
		assertEquals(faint, sourceDao.getSources("PKS", null, null, 15.0).get(0).getId());
		assertTrue(sourceDao.getSources("PKS", null, null, 25.0).isEmpty());

		Source source = sourceDao.getSource(bright);
		assertEquals("PKS 1510-089", source.getNames().get(0).getName());
		assertEquals(-9.1, source.getDecDeg());
		assertEquals("someone", source.getUpdateUser());
		// An unknown id gives null here.
		assertNull(sourceDao.getSource(-1));
		// A source added with no arguments is expected to carry no names and a Dec of 999999.0.
		Source basic = sourceDao.getSource(sourceDao.addSource());
		assertTrue(basic.getNames().isEmpty());
		assertEquals(999999.0, basic.getDecDeg());

		source.setRaDeg(228.3);
		source.setUpdateComment("moved");
		assertTrue(sourceDao.updateSource(source));
		assertEquals(228.3, sourceDao.getSource(bright).getRaDeg());
		// Updating an id with no row reports false rather than throwing.
		assertFalse(sourceDao.updateSource(new Source(-1)));

		Integer type = typeDao.addType("Blazar");
		typeDao.addSourceType(bright, type);
		// Removal reports true only while the link exists, so a second removal of the same pair
		// gives false.
		assertTrue(sourceDao.removeSourceType(bright, type));
		assertFalse(sourceDao.removeSourceType(bright, type));
		assertTrue(sourceDao.getSource(bright).getTypes().isEmpty());
		assertTrue(typeDao.getTypesOfSource(bright).isEmpty());
	}

	@Test
	void latestPositionFluxHistoryAndUpdateFromBean() {
		Integer sourceId = sourceDao.addSource("J1256-0547", 194.05, 0.001, -5.79, 0.002, "someone");
		// Looked up by a lower-case name, the array holds RA, RA uncertainty, Dec and Dec
		// uncertainty in the order addSource took them.
		assertArrayEquals(new Double[] { 194.05, 0.001, -5.79, 0.002 }, measurementDao.getLatestPosition("j1256-0547"));
		assertNull(measurementDao.getLatestPosition("nowhere"));

		Integer bright = measure(sourceId, 100.0, 8.0, "2021-01-01 10:00:00", 5);
		Integer faint = measure(sourceId, 100.0, 7.0, "2021-01-01 12:00:00", 5);
		Integer old = measure(sourceId, 230.0, 1.0, "1990-01-01 00:00:00", 5);
		measure(sourceId, 230.0, 1.0, "1989-01-01 00:00:00", 5);
		// This one has no catalogue, the 500.0 one falls in neither band, and the next one is
		// marked invalid; none of them is expected in the history.
		measure(sourceId, 100.0, 1.0, "2021-03-01 00:00:00", null);
		measure(sourceId, 500.0, 1.0, "2021-03-01 00:00:00", 5);
		measurementDao.setMeasurementState(measure(sourceId, 100.0, 1.0, "2021-04-01 00:00:00", 5), false);

		Map<String, List<Measurement>> history = measurementDao.getSourceFluxHistory("J1256-0547");
		assertEquals(Set.of("ALMA-Band 3", "ALMA-Band 6"), history.keySet());
		// On one day, the lower flux first.
		List<Measurement> band3History = history.get("ALMA-Band 3");
		// faint was observed two hours after bright, yet it comes first because its flux of 7.0 is
		// below 8.0.
		assertEquals(List.of(faint, bright), band3History.stream().map(Measurement::getId).collect(Collectors.toList()));
		// The flux uncertainty comes back as the text "0.1", not as a number.
		assertEquals("0.1", band3History.get(0).getFluxUncertainty());
		// measure passed null for the Dec uncertainty, and this DAO returns it as null, not
		// encoded.
		assertNull(band3History.get(0).getDecUncertainty());
		// Before the cutoff date, only the latest of the band.
		assertEquals(1, history.get("ALMA-Band 6").size());
		assertEquals(old, history.get("ALMA-Band 6").get(0).getId());

		Measurement measurement = measurementDao.getMeasurement(bright);
		measurement.setFlux(8.5);
		measurement.setRaUncertainty(null);
		measurement.setValid(false);
		measurement.setUpdateUser("someone");
		// A single update writes the new flux, the cleared RA uncertainty, the valid flag and the
		// update user.
		measurementDao.update(measurement);
		measurement = measurementDao.getMeasurement(bright);
		assertEquals(8.5, measurement.getFlux());
		assertNull(measurement.getRaUncertainty());
		assertFalse(measurement.getValid());
		assertEquals("someone", jdbc.queryForObject("SELECT update_user FROM measurements WHERE measurement_id = ?",
				String.class, bright));
	}

	@Test
	void typesOfManySourcesInChunksAndOfOneFromTheCache() {
		Integer first = sourceDao.addSource();
		Integer second = sourceDao.addSource();
		Integer quasar = typeDao.addType("Quasar");
		Integer star = typeDao.addType("Star");
		typeDao.addSourceType(first, quasar);
		typeDao.addSourceType(first, star);
		typeDao.addSourceType(second, star);
		Set<Integer> ids = new HashSet<Integer>();
		// 2500 ids that have no source join the two real ones, giving 2502 ids in a single call.
		for (int id = -2500; id < 0; id++) {
			ids.add(id);
		}
		ids.add(first);
		ids.add(second);
		Map<Integer, List<Integer>> types = typeDao.getTypes(ids);
		// Only sources that have at least one type appear as keys, so the 2500 absent ids add
		// nothing.
		assertEquals(Set.of(first, second), types.keySet());
		assertEquals(Set.of(quasar, star), new HashSet<Integer>(types.get(first)));
		assertEquals(List.of(star), types.get(second));
		// An empty id set gives an empty map.
		assertTrue(typeDao.getTypes(Set.of()).isEmpty());

		// Copied into a List because List.equals is false against any collection that is not a
		// List.
		assertEquals(List.of(star), List.copyOf(typeDao.getTypesOfSource(second)));
		// A source that never had a type gives null, while bright above gave an empty collection
		// after its only type was removed.
		assertNull(typeDao.getTypesOfSource(sourceDao.addSource()));
	}
}
