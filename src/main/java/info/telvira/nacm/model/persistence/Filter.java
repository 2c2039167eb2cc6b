/*
 * Holds the criteria for listing authority links: which review statuses to show, flagged-only, an
 * inclusive confidence range, an optional date window, a sort field and direction, and paging.
 * AuthorityLinkDAO.processFilter turns these fields into Hibernate restrictions and ordering, and
 * findAllWithFilter applies the paging fields on top.
 */
package info.telvira.nacm.model.persistence;

import java.util.Date;

/**
 * The filter object sent by the interface 
 */
public class Filter {
    /**
     * Sizes the sortFields array in AuthorityLinkDAO, which the field constants below index, so
     * adding a sort field means raising this count and mapping the new index there.
     */
    public static final int NUM_FIELDS = 8;

    public static final int FLAGGED = 0;
    public static final int MARKED_AS = 1;
    public static final int BIB_NAME = 2;
    public static final int AUTH_NAME = 3;
    public static final int CONFIDENCE = 4;
    public static final int REASON = 5;
    public static final int DATE_CREATED = 6;
    public static final int MARKED_BY = 7;

    /**
     * findAllWithFilter skips paging only when resultsPerPage equals this value.
     */
    public static final int UNLIMITED = -1; 
    public static final int SORT_ASC = 0;
    public static final int SORT_DESC = 1;

    /**
     * Must lie in 0 to 7, since it indexes sortFields directly and other values throw.
     */
    private int sortBy = DATE_CREATED;
    /**
     * Any value other than SORT_ASC sorts descending.
     */
    private int sortDirection = SORT_ASC;
    private boolean showOnlyFlagged = false;
    private boolean showUnverified = true;
    private boolean showAccepted = true;
    private boolean showRejected = true;
    /**
     * Both bounds are inclusive and are applied on every query.
     */
    private int minConfidence = 0;
    private int maxConfidence = 100;
    /**
     * The date bounds apply only when limitedByDate is true; newest is fixed when the filter is
     * built, so links found later fall outside the window unless it is reset.
     */
    private Date oldest = new Date(0); //Start of the epoch
    private Date newest = new Date();
    private boolean limitedByDate = false;
    /**
     * One-based: page 3 with 20 per page starts at result 40.
     */
    private int pageNumber = 1;
    /**
     * A new filter returns every match.
     */
    private int resultsPerPage = UNLIMITED;


    public Date getOldest() {
        return oldest;
    }
    
    public void setOldest(Date createdAfter) {
        this.oldest = createdAfter;
    }
    
    public Date getNewest() {
        return newest;
    }
    
    public void setNewest(Date createdBefore) {
        this.newest = createdBefore;
    }
    
    public int getMaxConfidence() {
        return maxConfidence;
    }
    
    public void setMaxConfidence(int maxConfidence) {
        this.maxConfidence = maxConfidence;
    }
    
    public int getMinConfidence() {
        return minConfidence;
    }
    
    public void setMinConfidence(int minConfidence) {
        this.minConfidence = minConfidence;
    }
    
    public boolean isShowAccepted() {
        return showAccepted;
    }
    
    public void setShowAccepted(boolean showAccepted) {
        this.showAccepted = showAccepted;
    }
    
    public boolean isShowOnlyFlagged() {
        return showOnlyFlagged;
    }
    
    public void setShowOnlyFlagged(boolean showOnlyFlagged) {
        this.showOnlyFlagged = showOnlyFlagged;
    }
    
    public boolean isShowRejected() {
        return showRejected;
    }
    
    public void setShowRejected(boolean showRejected) {
        this.showRejected = showRejected;
    }
    
    public boolean isShowUnverified() {
        return showUnverified;
    }
    
    public void setShowUnverified(boolean showUnverified) {
        this.showUnverified = showUnverified;
    }
    
    public int getSortBy() {
        return sortBy;
    }
    
    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getPageNumber() {
        return pageNumber;
    }
    
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    
    public int getResultsPerPage() {
        return resultsPerPage;
    }
    
    public void setResultsPerPage(int resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }
    
    public boolean isLimitedByDate() {
        return limitedByDate;
    }
    
    public void setLimitedByDate(boolean limitedByDate) {
        this.limitedByDate = limitedByDate;
    }
    
    public int getSortDirection() {
        return sortDirection;
    }
    
    public void setSortDirection(int sortDirection) {
        this.sortDirection = sortDirection;
    }
}
