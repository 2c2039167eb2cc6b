package info.telvira.nacm.matcher;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.Name;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class for matching against the AuthorityRecords
 *
 */
abstract class AuthorityRecordTemplateMatchStrategy extends MatchStrategy {

    /**
     * Search the authority store in whatever manner is appropriate, finding
     * likely records.
     *
     * @param name The name to start the search with
     * @return a List of AuthorityRecords
     */
    protected abstract List<AuthorityRecord> doSearch (String name);

    /**
     * Each hit becomes a link whose confidence is divided by the hit count. For example, 100 with
     * 3 hits gives 33 each. No hits gives an empty set, never null.
     */
    @Override
    public Set<AuthorityLink> findMatches (Name curr_auth) {
        Set<AuthorityLink> links = new HashSet<AuthorityLink>();

        // The search uses the normalized form, not the name as written.
        List<AuthorityRecord> hits = doSearch(curr_auth.getNormalizedForm());
        if (hits.size() > 0) {
            for (AuthorityRecord hit : hits) {
                links.add(createAuthLink(hit, curr_auth, hits.size()));
            }
            return links;
        }
        return links;
    }

    @Override
    public abstract MatchStrategy newInstance ();
}
