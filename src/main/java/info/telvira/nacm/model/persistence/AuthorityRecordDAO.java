package info.telvira.nacm.model.persistence;

import info.telvira.nacm.model.AuthorityRecord;

import java.util.List;

import org.hibernate.NonUniqueObjectException;

/**
 * Data Access Object for authority records
 */
public class AuthorityRecordDAO {

	final static String AUTH_CLASS = AuthorityRecord.class.getName();	
	HibernateHelper helper = new HibernateHelper();

	public void store(AuthorityRecord recordToStore) throws DataAccessException {
		helper.store(recordToStore);
	}

	/**
	 * Quickly insert a new record, and don't hold on to the object
	 * @param recordToStore the record to insert
	 * @throws DataAccessException if an error occurs
	 */
	public void fastInsert(AuthorityRecord recordToStore) throws DataAccessException {
		store(recordToStore);
		// Evicting after the store keeps the session from accumulating every inserted record
		// during bulk loads.
		helper.getSession().evict(recordToStore);
	}

	/**
	 * Delete a record from the db
	 * @param toRemove the record to delete
	 * @throws DataAccessException if an error occurs
	 */
	public void remove(AuthorityRecord toRemove) throws DataAccessException {

		// Deleting fails with NonUniqueObjectException when the session already holds a different
		// instance with the same id.
		try
		{
			helper.remove(AUTH_CLASS, toRemove);
		}
		catch (NonUniqueObjectException e)
		{
			// Loads the copy the session already holds and deletes that instance instead of the
			// one passed in.
			AuthorityRecord detached = findById(toRemove.getId());
			helper.remove(AUTH_CLASS, detached);
		}

	}

	/**
	 * Find all auth records by authorized name
	 */

	public List<AuthorityRecord> findByAuthorizedName(String authorizedName) 
	{
		return helper.loadByStringQuery("from "+AUTH_CLASS+" as auth where auth.authorizedForm.normalizedForm = ?", authorizedName);
	}

	/**
	 * Find all auth records by alternate name
	 */

	public List<AuthorityRecord> findByAlternateName(String alternateName) 
	{
		// The path goes through the alternateForms collection, so a record matches if any of its
		// alternate forms equals the value.
		return helper.loadByStringQuery("from "+AUTH_CLASS+" as auth where auth.alternateForms.normalizedForm = ?", alternateName);
	}
	
	/**
	 * Find all auth records by raw authorized name
	 */

	public List<AuthorityRecord> findByRawAuthorizedName(String authorizedName) 
	{
		return helper.loadByStringQuery("from "+AUTH_CLASS+" as auth where auth.authorizedForm.originalForm = ?", authorizedName);
	}

	/**
	 * Find all auth records by raw alternate name
	 */

	public List<AuthorityRecord> findByRawAlternateName(String alternateName) 
	{
		return helper.loadByStringQuery("from "+AUTH_CLASS+" as auth where auth.alternateForms.originalForm = ?", alternateName);
	}
	
	/**
	 * Loads all records with a given XMLhash
	 */
	public List<AuthorityRecord> findByXMLHash(Integer hash)
	{
		return helper.loadByIntegerQuery("from "+AUTH_CLASS+" as bib where bib.XMLHash = ?", hash);
	}

	/**
	 * Find a record by its id
	 * @param id the id to search with
	 * @return the record
	 * @throws DataAccessException if loading fails or there is no record with the given id
	 */
	public AuthorityRecord findById(Long id) throws DataAccessException
	{
		// findById never returns null; both load failures and a missing id surface as
		// DataAccessException.
		AuthorityRecord found = null;
		try
		{
			found = (AuthorityRecord)helper.loadByID(AUTH_CLASS, id);
			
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
	 * Signal that you are finished performing a transaction
	 * (closes the current session)
	 */
	public void endTransaction()
	{
		// Closes this thread's session; the next call through any DAO opens a fresh one, dropping
		// all cached objects.
		helper.clearSession();
	}
}
