package info.telvira.nacm.matcher;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;
import info.telvira.nacm.transformers.NullStringTransformer;
import info.telvira.nacm.transformers.StringTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class oversees the matching process. It coordinates the strategies
 * necessary to fully consider each Name that needs to be matched, and pulling
 * the AuthorityLinks returned by the Name matches into a Set of AuthLinks that
 * is then stored back in the database.
 *
 * Matches are not refined on a subsequent pass.
 *
 * This class uses a ProgressCallback object to report its progress.
 */
public class MatchDriver {
    List<MatchStrategy> ordered_strats;
    BibliographicRecordDAO bibDAO;

    public MatchDriver () {

        bibDAO = new BibliographicRecordDAO();

        // These are prototypes only. Without a transformer they score 0, so the copies made below
        // are the ones used.
        List<MatchStrategy> match_strats = new ArrayList<MatchStrategy>(2);
        // Insertion order breaks confidence ties. Collections.sort is stable, so equal-scoring
        // strategies keep this order.
        match_strats.add(new AuthorizedNameMatchStrategy());
        match_strats.add(new AlternativeNamesMatchStrategy());

        List<StringTransformer> transformers = new ArrayList<StringTransformer>(1);
        transformers.add(new NullStringTransformer());

        /* One strategy instance for every combination of transformer and strategy */
        int total_strats = transformers.size() * match_strats.size();
        ordered_strats = new ArrayList<MatchStrategy>(total_strats);
        for (StringTransformer transformer : transformers) {
            for (MatchStrategy strategy : match_strats) {
                // A fresh copy per transformer means setTransformer never changes a prototype or
                // another combination.
                MatchStrategy curr = strategy.newInstance();
                curr.setTransformer(transformer);
                ordered_strats.add(curr);
            }
        }

        /*
         * Sort the strategies in decreasing order of confidence so that the most trusted ones are
         * attempted first.
         */
        Collections.sort(ordered_strats);
    }


    /**
     * Look for matches for all of the unmatched BibliographicRecords
     */
    public void match () {
        match(new ProgressCallback());
    }

    /**
     * Look for matches for all of the unmatched BibliographicRecords
     *
     * @param progress a progress returning class that implements the
     * ProgressCallback interface
     */
    public void match (ProgressCallback progress) {
        // The total is counted once, before any batch is fetched, and is reported as the number of
        // steps.
        int total_unmatched = (int) bibDAO.countUnmatchedRecords();
        progress.setNumberOfSteps(total_unmatched);

        List<BibliographicRecord> unmatched = bibDAO.fetchUnmatched(BibliographicRecordDAO.DEFAULT_FETCH_SIZE);
        // Storing each record with its matched flag set is what shrinks the unmatched set. A record
        // whose store failed stays unmatched and is fetched again, so each record is tried once,
        // and the loop ends when a fetch holds no record that has not been tried.
        Set<Long> tried = new HashSet<Long>();
        while (unmatched.size() > 0) {
            int triedBefore = tried.size();
            for (BibliographicRecord curr_bib : unmatched) {
                if (!tried.add(curr_bib.getId())) {
                    continue;
                }
                Set<AuthorityLink> auth_links = new HashSet<AuthorityLink>();

                Set<Name> authors = curr_bib.getAuthors();
                for (Name curr_auth : authors) {
                    Set<AuthorityLink> found = findAuthMatch(curr_auth);
                    // Only the first link is kept. Iteration order of a HashSet is unspecified, so
                    // with several hits the kept one is arbitrary.
                    for (Iterator<AuthorityLink> ittr = found.iterator(); ittr.hasNext();) {
                        auth_links.add(ittr.next());
                        break;  // Restricting the authLinks per author to one.
                    }
                }

                /* Store the authority links */
                try {
                    /* The record is stored with its matched flag set to true.
                     * The set of authority links might be empty, but the matched
                     * flag prevents the bibliographic record from being retrieved
                     * in future queries */
                    storeMatchedBib(curr_bib, auth_links);
                    progress.stepSucceeded();
                } catch (DataAccessException e) {
                    // A failed store is reported. It leaves the session unable to store the rest
                    // of the batch, so those records are fetched again in a new session.
                    progress.stepFailed("Bib record #" + curr_bib.getId() + ": " + e.getMessage());
                    break;
                }
            }
            // The transaction is ended per batch, before the next batch is fetched.
            bibDAO.endTransaction();
            if (tried.size() == triedBefore) {
                break;
            }
            unmatched = bibDAO.fetchUnmatched(BibliographicRecordDAO.DEFAULT_FETCH_SIZE);
        }

    }

    /**
     * Find the AuthorityLinks that match the Name given.
     *
     * @param curr_auth The Name to find a match for.
     * @return a Set of AuthorityLinks
     */
    Set<AuthorityLink> findAuthMatch (Name curr_auth) {
        Set<AuthorityLink> links = new HashSet<AuthorityLink>();

        // The first strategy that yields at least one link wins, and later strategies are not
        // consulted. If none match, this returns the last strategy's empty set.
        for (MatchStrategy current_strat : ordered_strats) {
            links = current_strat.findMatches(curr_auth);
            if (links.size() >= 1) {
                break;
            }
        }
        return links;
    }

    /**
     * Store a BibliographicRecord with a Set of AuthorityLinks.
     *
     * @param bib current bibliographic record
     * @param auth_links set of associated authority links
     */
    void storeMatchedBib (BibliographicRecord bib, Set<AuthorityLink> auth_links)
            throws DataAccessException {
        bib.setMatched(true);
        if( auth_links.size() > 0 ) {
            for( AuthorityLink al : auth_links ) {
                bib.getAuthorizedAuthors().add(al);
            }
        }

        bibDAO.fastInsert(bib);
    }

    /**
     * Apply each of the matchers to a given Name and get back all the resulting
     * AuthorityLinks.
     */
    public List<AuthorityLink> getAllMatches (Name name) {
        // Unlike findAuthMatch, this collects from every strategy in confidence order. The same
        // authority record can appear once per strategy that finds it.
        List<AuthorityLink> matches = new ArrayList<AuthorityLink>();

        for( MatchStrategy strategy : ordered_strats ) {
            matches.addAll(strategy.findMatches(name));
        }

        return matches;
    }
}
