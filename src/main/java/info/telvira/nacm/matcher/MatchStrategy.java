package info.telvira.nacm.matcher;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.transformers.StringTransformer;

import java.util.Date;
import java.util.Set;

abstract class MatchStrategy implements Comparable {
    String evidence = "";
    AuthorityRecordDAO authDAO;
    StringTransformer transformer;
    /**
     * This is a percentage. Subclasses set their own value in their constructors.
     */
    protected int inherentConfidence = 100;

    public MatchStrategy () {
        this.authDAO = new AuthorityRecordDAO();
        this.transformer = null;
    }

    public void setTransformer (StringTransformer t) {
        this.transformer = t;
    }

    /**
     * Look for matches for the given name.
     * 
     * @param curr_auth the Name to find matches for. 
     * @return a Set of matching AuthorityLink records.
     */
    public abstract Set<AuthorityLink> findMatches (Name curr_auth);

    /**
     * Create an AuthLink from the authority record, dividing the confidence by
     * the number of names this algorithm returned
     *
     * @param auth_record
     * @param auth_name
     * @param factor
     * @return new AuthLink with the confidence set
     */
    protected AuthorityLink createAuthLink (AuthorityRecord auth_record, Name auth_name, int factor) {
        AuthorityLink link = new AuthorityLink(auth_record, auth_name, new Date());
        // Integer division truncates. For example, 75 split over 2 hits gives 37 each.
        link.setPercentConfidence(getCalculatedConfidence() / factor);
        link.setStatus(AuthorityLink.MARKED_ACCEPTED);
        link.setApprovedBy("System");
        link.setEvidence(evidence);

        return link;
    }

    public int getCalculatedConfidence () {
        int calculated = 0;

        // Without a transformer the result is 0, so strategies score nothing until setTransformer
        // is called.
        if( transformer != null ) {
            // Example: a factor of 80 and an inherent confidence of 75 give 80 * 75 / 100 = 60.
            calculated = ( transformer.getConfidenceFactor() * inherentConfidence ) / 100;
        }

        return calculated;
    }


    /**
     * Used to order these objects by confidence level.
     */
    public int compareTo (Object o) {
        // Only other MatchStrategy objects can be compared; any other type fails the cast.
        MatchStrategy other = (MatchStrategy) o;

        /*
         * We want the strategies with the highest confidence level
         * first, so a higher confidence sorts ahead.
         */

        return other.getCalculatedConfidence() - getCalculatedConfidence();
    }
    
    public abstract MatchStrategy newInstance ();
}
