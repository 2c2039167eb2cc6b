package info.telvira.nacm.model.persistence;

import info.telvira.nacm.model.AuthorityLink;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Data Access Object for AuthorityLinks
 */
public class AuthorityLinkDAO {
	
	final static String LINK_CLASS = AuthorityLink.class.getName();	
	/**
	 * Indexed by the Filter field constants, so the array length must equal Filter.NUM_FIELDS and
	 * every constant below it needs an entry here.
	 */
	final static String[] sortFields = new String[Filter.NUM_FIELDS];
	
	/**
	 * Hold the sort fields for later reference
	 */
	static
	{
		sortFields[Filter.FLAGGED] = "flagged";
		sortFields[Filter.MARKED_AS] = "status";
		// Sorting on these paths needs the joins that processFilter adds only when sorting by
		// BIB_NAME or AUTH_NAME.
		sortFields[Filter.BIB_NAME] = "relatedName.originalForm";
		sortFields[Filter.AUTH_NAME] = "authorizedForm.originalForm";
		sortFields[Filter.CONFIDENCE] = "percentConfidence";
		sortFields[Filter.REASON] = "evidence";
		sortFields[Filter.DATE_CREATED] = "whenFound";
		sortFields[Filter.MARKED_BY] = "approvedBy";
	}
	
	/**
	 * The helper we use to access hibernate
	 */
	HibernateHelper helper = new HibernateHelper();
	
	public void update(AuthorityLink link) throws DataAccessException {
		// A link still holding UNSAVED_ID has never been persisted, so update refuses it rather
		// than inserting it.
		if (!link.getId().equals(HibernateHelper.UNSAVED_ID))
			helper.store(link);
		else
			throw new DataAccessException("Cannot create AuthorityLink without a bib record");
	}

	/**
	 * Find all links matching the given filter
	 */
	public List<AuthorityLink> findAllWithFilter(Filter filter)
	{
		Criteria filterCriteria = processFilter(filter);
		
		//Perform pagination if necessary
		if (filter.getResultsPerPage() != Filter.UNLIMITED)
		{
			// Pages are 1-based: with 25 results per page, page 3 starts at row 25*(3-1) = 50.
			filterCriteria.setFirstResult(filter.getResultsPerPage()*(filter.getPageNumber()-1));
			filterCriteria.setMaxResults(filter.getResultsPerPage());
		}
		
		return filterCriteria.list();
		
	}

	public List<AuthorityLink> findAll() {
		return helper.getSession().createQuery("from "+LINK_CLASS).list();
	}
	
	/**
	 * Find the number of links in the database
	 * @return the number of links
	 */
	public long countAllLinks()
	{
		return (Long)helper.getSession().createQuery("select count(link) from "+LINK_CLASS + " as link").uniqueResult();
	}

	/**
	 * Find the number of links in the database matching the given conditions
	 * @param filter the filter to apply
	 * @return the number of matching links
	 */
	public int countResultsMatchingFilter(Filter filter) {
		// Applies the same restrictions as findAllWithFilter but without pagination, so the count
		// covers every page.
		return (Integer)processFilter(filter).setProjection(Projections.rowCount()).uniqueResult();
	}
	
	/**
	 * Apply the given filter and get a criteria for further refinement
	 * @param filter the filter to apply
	 * @return the Criteria the filter was added to
	 */
	protected Criteria processFilter(Filter filter)
	{
		Criteria filterCriteria = helper.getSession().createCriteria(AuthorityLink.class);
		
		// Each unchecked status adds its own "not equal" restriction; unchecking all three leaves
		// no rows.
		if (filter.isShowOnlyFlagged())
			filterCriteria.add(Restrictions.eq("flagged",true));
		
		//Determine which links to show
		if (!filter.isShowAccepted())
			filterCriteria.add(Restrictions.ne("status", AuthorityLink.MARKED_ACCEPTED));
		if (!filter.isShowRejected())
			filterCriteria.add(Restrictions.ne("status", AuthorityLink.MARKED_REJECTED));
		if (!filter.isShowUnverified())
			filterCriteria.add(Restrictions.ne("status", AuthorityLink.NOT_REVIEWED));

		//Ensure we are within the confidence range
		filterCriteria.add(Restrictions.between("percentConfidence",filter.getMinConfidence(),filter.getMaxConfidence()));		
				
		//Apply date boundaries if necessary
		if (filter.isLimitedByDate())
			filterCriteria.add(Restrictions.between("whenFound", filter.getOldest(),filter.getNewest()));
		
		//Sort the data
		if (filter.getSortBy() == Filter.BIB_NAME)
		{
			//Join the related name so it can be sorted on
			filterCriteria.createCriteria("relatedName","relatedName",Criteria.LEFT_JOIN);
		}
		else if (filter.getSortBy() == Filter.AUTH_NAME)
		{
			//Join the record's authorized name so it can be sorted on
			filterCriteria.createCriteria("record","record",Criteria.LEFT_JOIN)
				.createCriteria("authorizedForm","authorizedForm",Criteria.LEFT_JOIN);
		}

		// Any direction value other than SORT_ASC sorts descending.
		if (filter.getSortDirection() == Filter.SORT_ASC)
		{	
			// getSortBy must be a Filter field constant from 0 to NUM_FIELDS-1, or this array
			// lookup throws.
			filterCriteria.addOrder(Order.asc(sortFields[filter.getSortBy()]));
		}
		else
		{
			filterCriteria.addOrder(Order.desc(sortFields[filter.getSortBy()]));
		}

		return filterCriteria;
	}
	
}
