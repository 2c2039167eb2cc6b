/*
 * Looks up authority records by alternate name, using the search and link building inherited from
 * the template strategy.
 */
package info.telvira.nacm.matcher;

import info.telvira.nacm.model.AuthorityRecord;

import java.util.List;

/**
 * Matches against the alternative names in the AuthorityRecords
 *
 */
class AlternativeNamesMatchStrategy extends AuthorityRecordTemplateMatchStrategy {
    AlternativeNamesMatchStrategy () {
        // Scaled by the transformer's factor, then split over hits: with factor 100 and 3 hits,
        // each link gets 75 / 3 = 25.
        inherentConfidence = 75;
        evidence = "Alternate Match"; 
    }

    @Override
    protected List<AuthorityRecord> doSearch (String name) {
        return authDAO.findByAlternateName(name);
    }

    @Override
    public MatchStrategy newInstance () {
        return new AlternativeNamesMatchStrategy();
    }
}
