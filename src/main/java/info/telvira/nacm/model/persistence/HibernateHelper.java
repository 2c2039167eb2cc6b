package info.telvira.nacm.model.persistence;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * A Hibernate helper class to manage retrieval, storage and queries against the NACM database
 */

class HibernateHelper {
    
	/**
	 * The id value of an object that has not been saved yet
	 */
	final static Long UNSAVED_ID = -1L;
	
	/**
	 * The session factory we use
	 */
    private static final SessionFactory sessionFactory;

    /**
     * The open session of each thread
     */
    private static ThreadLocal<Session> session = new ThreadLocal<Session>();
     
    /**
     * Build the session factory
     */
    static {
        try
        {
        	 System.out.println("Creating session factory");
        	// configure() reads the default hibernate.cfg.xml from the classpath.
        	sessionFactory =  new Configuration().configure().buildSessionFactory();
        	System.out.println("Success!");
        }
        catch (Throwable ex) 
        {
        	 // Log the exception. 
            System.err.println("Initial SessionFactory creation failed." + ex);
            // Failing here leaves the class unusable; every later use of HibernateHelper throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }
 
    
    /**
     * Returns the session factory
     */
    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }
    
    /**
     * Acquire a session.
     * 
     * If one is not open, create it.
     */
    public Session getSession() {
      // Sessions are kept per thread, so DAO instances on the same thread share one session and
      // its cache.
      Session s = session.get();
      // Open a new Session, if this Thread has none yet
      if (s == null) 
      {
        s = sessionFactory.openSession();
        session.set(s);
      }
      return s;
    }
    
    /**
     * Closes (and clears) the current session
     */
    public void clearSession() 
    {
        Session s = session.get();
        if (s != null) 
        {
          s.close();
          // Removing the closed session makes the next getSession open a new one instead of
          // returning a closed session.
          session.set(null);
        }
      }
    
    
    /**
     * Save or update an object in the database
     * 
     * @param toStore the object to store
     * @throws DataAccessException if an error occurs
     */
	public void store(Object toStore) throws DataAccessException 
	{

		// Each store runs in its own transaction and commits at once.
		Transaction transaction = getSession().beginTransaction();

		try
		{
			getSession().saveOrUpdate(toStore);
			// Flushing inside the try makes database errors surface here, where the transaction
			// can still be rolled back.
			getSession().flush();
			transaction.commit();
		}
		catch (Exception e)
		{
			transaction.rollback();
			throw new DataAccessException("Could not store object: " + toStore, e);
		} 		
	}


    /**
     * Load an object from the database using its id
     * This is not type safe at all
     */
	public Object loadByID(String type, Serializable id)
	{
			// Returns null when no row has this id, rather than throwing.
			return getSession().get(type,id);
	}
	
	/**
	 * Perform a query against the database using a string value and return the result
	 * 
	 * @param hqlQuery the query to perform
	 * @param value the value to check against
	 * @return the list of results returned
	 */
	
	public List loadByStringQuery(String hqlQuery, String value)
	{
		Query query = getSession().createQuery(hqlQuery);
		// Queries used here must have exactly one positional parameter.
		query.setString(0, value);
		return query.list();
	}
	
	/**
	 * Perform a query against the database using a boolean value and return the result
	 * 
	 * @param hqlQuery the query to perform
	 * @param value the value to check against
	 * @return the list of results returned
	 */
	
	public List loadByBooleanQuery(String hqlQuery, Boolean value)
	{
		Query query = getSession().createQuery(hqlQuery);
		query.setBoolean(0, value);
		return query.list();
	}
	
	/**
	 * Perform a query against the database using an integer value and return the result
	 * 
	 * @param hqlQuery the query to perform
	 * @param value the value to check against
	 * @return the list of results returned
	 */
	
	public List loadByIntegerQuery(String hqlQuery, Integer value)
	{
		Query query = getSession().createQuery(hqlQuery);
		query.setInteger(0, value);
		return query.list();
	}
	
	/**
	 * Perform a query against the database using an id value and return the result
	 * 
	 * @param hqlQuery the query to perform
	 * @param value the value to check against
	 * @return the list of results returned
	 */
	
	public List loadByIdQuery(String hqlQuery, Long value)
	{
		Query query = getSession().createQuery(hqlQuery);
		query.setLong(0,value);
		return query.list();		
	}
        
	/**
	 * Delete a record from the database
	 * 
	 * @param type The class of the record
	 * @param toRemove the record to delete
	 */
	public void remove(String type, Object toRemove)
	{
		Transaction transaction = getSession().beginTransaction();
		// A NonUniqueObjectException from this call is left to callers, which retry with the
		// session's own instance once the transaction is rolled back.
		try
		{
			getSession().delete(type,toRemove);
			getSession().flush();
			transaction.commit();
		}
		catch (RuntimeException e)
		{
			transaction.rollback();
			throw e;
		}
	}
    

}
