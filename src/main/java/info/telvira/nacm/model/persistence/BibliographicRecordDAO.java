package info.telvira.nacm.model.persistence;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.criterion.Restrictions;

/**
 * Data access object for bibliographic records
 */
public class BibliographicRecordDAO {

	
	// The default fetch size
	public static int DEFAULT_FETCH_SIZE = 100;

	// The name of the record class
	final static String BIB_CLASS = BibliographicRecord.class.getName();
	
	//The helper we use for persistence
	HibernateHelper helper = new HibernateHelper();
	
	/**
	 * Save or Update the record
	 * @param recordToStore the bibliographic record to store
	 * @throws DataAccessException if an error occurs
	 */
	public void store(BibliographicRecord recordToStore) throws DataAccessException {
			helper.store(recordToStore);
	}
	
	/**
	 * Inserts the record quickly into the database, without maintaining it in memory
	 * @param recordToStore the record to insert
	 * @throws DataAccessException if an error occurs
	 */
	public void fastInsert(BibliographicRecord recordToStore) throws DataAccessException
	{
		store(recordToStore);
		// Evicting after the store keeps the session from accumulating every inserted record
		// during bulk loads.
		helper.getSession().evict(recordToStore);
	}
	

	/**
	 * Delete a record from the db
	 * @param record the record to delete
	 * @throws DataAccessException if an error occurs
	 */
	public void remove(BibliographicRecord record) throws DataAccessException {
		// A NonUniqueObjectException means another instance with this id is already in the
		// session.
		try
		{
			helper.remove(BIB_CLASS, record);
		}
		catch (NonUniqueObjectException e)
		{
			// Deletes the session's own instance, found by id, instead of the one passed in.
			BibliographicRecord detached = findById(record.getId());
			helper.remove(BIB_CLASS, detached);
		}
	}

	/**
	 * Load all records containing a certain title
	 */

	public List<BibliographicRecord> findByNormalizedTitle(String title)
	{
		// Matches when any element of the titles collection has this normalized form.
		return helper.loadByStringQuery("from "+BIB_CLASS + " as bib where bib.titles.normalizedForm = ?", title);
	}

	/**
	 * Load all records containing a certain subject
	 */

	public List<BibliographicRecord> findByNormalizedSubject(String subject)
	{
		return helper.loadByStringQuery("from "+BIB_CLASS + " as bib where bib.subjects.normalizedForm = ?", subject);
	}

	/**
	 * Load all records containing a certain author
	 */

	public List<BibliographicRecord> findByNormalizedAuthor(String author)
	{
		return helper.loadByStringQuery("from "+BIB_CLASS + " as bib where bib.authors.normalizedForm = ?", author);
	}


	/**
	 * Loads all records with a given XMLhash
	 */
	public List<BibliographicRecord> findByXMLHash(Integer hash)
	{
		return helper.loadByIntegerQuery("from "+BIB_CLASS + " as bib where bib.XMLHash = ?", hash);
	}

	/**
	 * Search for all records that have links to a given authority record
	 * @param record the record to look for
	 * @return the list of bib records
	 */
	public List<BibliographicRecord> findByAuthorityRecord(AuthorityRecord record)
	{
	
		// Joins through authorizedAuthors to each link's record and keeps bibs whose linked record
		// has this id, each bib once however many of its links match.
		return helper.getSession().createCriteria(BibliographicRecord.class).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).createCriteria("authorizedAuthors").createCriteria("record").add(Restrictions.eq("Id",record.getId())).list();
	}

	/**
	 * Find all unmatched records in the database
	 */
	public List<BibliographicRecord> findAllUnmatched()
	{
		// Loads every unmatched record at once; fetchUnmatched caps the count for batch work.
		return helper.loadByBooleanQuery("from "+BIB_CLASS + " as bib where bib.matched = ?", false);
	}

	/** Fetch a given number of unmatched records
	 */
	public List<BibliographicRecord> fetchUnmatched(int fetchSize)
	{
		// Without an ordering, which unmatched records come back is up to the database.
		return helper.getSession().createCriteria(BibliographicRecord.class).add(Restrictions.eq("matched", false)).setMaxResults(fetchSize).list();
	}
	
	/**
	 * Find all unapproved links with a confidence between two thresholds
	 * @param lowThreshold the lower border
	 * @param highThreshold the upper border
	 */
	public List<BibliographicRecord> findUnapprovedByConfidence(Integer lowThreshold, Integer highThreshold)
	{
		// Bounds are inclusive; only links still NOT_REVIEWED are considered. Each bib comes once.
		return helper.getSession().createCriteria(BibliographicRecord.class).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).createCriteria("authorizedAuthors").add(Restrictions.between("percentConfidence",lowThreshold,highThreshold)).add(Restrictions.eq("status", AuthorityLink.NOT_REVIEWED)).list();
	}


	/**
	 * Find a record by its id
	 * @param id the id to search with
	 * @return the loaded record
	 * @throws DataAccessException if a database error occurs or there is no matching record
	 */
	public BibliographicRecord findById(Long id) throws DataAccessException
	{
		BibliographicRecord found = null;
		try
		{
			found = (BibliographicRecord)helper.loadByID(BIB_CLASS, id);
			
		}
		catch (Exception e)
		{
			throw new DataAccessException("Error loading record: " + e.getMessage());
		}
		if (found == null)
			throw new DataAccessException("No record with id " + id);
		return found;
	}

	/**
	 * Find the number of unmatched bib records
	 */

	public long countUnmatchedRecords() {
		// The parameter is positional, bound at index 0 to false.
		return (Long)helper.getSession().createQuery("select count(bib) from "+BIB_CLASS + " as bib where bib.matched=?").setBoolean(0, false).uniqueResult();
	}
	
	/**
	 * Signal that you are finished performing a transaction
	 * (closes the current session)
	 */
	public void endTransaction()
	{
		helper.clearSession();
	}

	
}
