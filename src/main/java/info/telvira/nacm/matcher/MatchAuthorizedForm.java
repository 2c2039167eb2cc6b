package info.telvira.nacm.matcher;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MatchAuthorizedForm extends MatchStrategy
{

	AuthorityRecordDAO authDAO;

	public MatchAuthorizedForm()
	{
		super();
		authDAO = new AuthorityRecordDAO();
	}

	/**
         * Using the normalized version of the given name, creates AuthorityLinks
         * with a confidence of 100 divided by the number of matching AuthorityRecords
         * returned by the AuthorityRecordDAO.
         *
	 * @param name the name to match against
	 * @return the accepted links, empty if no authority matches
	 */
	@Override
	public Set<AuthorityLink> performMatching(Name name)
	{

		Set<AuthorityLink> links = new HashSet<AuthorityLink>();
		List<AuthorityRecord> authRecords =
				authDAO.findByAuthorizedName(name.getNormalizedForm());
		// The size check also keeps the division below from dividing by zero. Confidence is shared
		// equally: 3 matches give 100 / 3 = 33 each, so integer division may leave the total below
		// 100.
		if (authRecords.size() > 0)
		{
			links.addAll(createAuthLinks(authRecords, name,
					100 / authRecords.size(), true, "Exact match"));
		}

		return links;
	}

}
