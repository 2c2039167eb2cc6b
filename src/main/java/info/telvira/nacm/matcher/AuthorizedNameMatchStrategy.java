package info.telvira.nacm.matcher;

import info.telvira.nacm.model.AuthorityRecord;

import java.util.List;

/**
 * A class for finding AuthorityRecords with matching acceptedForms on their
 * authorized name.
 *
 */
class AuthorizedNameMatchStrategy extends AuthorityRecordTemplateMatchStrategy {
    AuthorizedNameMatchStrategy () {
        // This is the highest inherent confidence. With the same transformer, this strategy sorts
        // ahead of the alternate-name one.
        inherentConfidence = 100;
        evidence = "Authorized Match";
    }

    @Override
    protected List<AuthorityRecord> doSearch (String name) {
        return authDAO.findByAuthorizedName(name);
    }

    @Override
    public MatchStrategy newInstance () {
        return new AuthorizedNameMatchStrategy();
    }
}
