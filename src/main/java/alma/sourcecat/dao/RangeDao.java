package alma.sourcecat.dao;

import alma.sourcecat.model.Range;

import java.util.List;

/**
 * DAO of frequency ranges.
 */
public interface RangeDao {

	/**
	 * @return a new list on each call, which the caller may change
	 */
	List<Range> listRanges();

	Integer addRange(String name, Double fMin, Double fMax);

	Boolean removeRange(Integer rangeId);
}
