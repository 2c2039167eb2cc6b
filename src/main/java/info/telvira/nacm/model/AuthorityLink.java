package info.telvira.nacm.model;

import java.util.Date;
import java.util.Objects;

/**Represents a link suggesting a possible relation between an identified name and an authority record.
 * 
 *
 */
public class AuthorityLink {
	/**The status indicated that an existing link is unreviewed.*/
	public static final Integer NOT_REVIEWED = Integer.valueOf(0);
	/**The status indicated that a link has been reviewed and deemed accurate.*/
	public static final Integer MARKED_ACCEPTED = Integer.valueOf(1);
	/**The status indicated that a link has been rejected as an accurate representation of the relationship between
	 * a name and an authority record.
	 */
	public static final Integer MARKED_REJECTED = Integer.valueOf(2);

	
	/**
	 * Fields start at sentinels rather than null: id -1, confidence 0, "none" strings and an epoch
	 * approval date. This keeps equals and hashCode free of null checks on the scalar fields.
	 */
	Long id = Long.valueOf(-1);
	Integer percentConfidence = Integer.valueOf(0);
	Integer status = NOT_REVIEWED;
	String approvedBy = "none";
	String evidence = "none";
	Boolean flagged = Boolean.valueOf(false);
	/**
	 * Each new link is stamped with its creation time. The three-argument constructor replaces
	 * this stamp with the date it is given.
	 */
	Date whenFound = new Date(); //now
	Date whenApproved = new Date(0);
	Name relatedName = null;
	AuthorityRecord record = null;

	/**Constructs an empty AuthorityLink object.*/
	public AuthorityLink(){};
	
	/**Constructs an AuthorityLink object that connects an identified name and an authority record.
	 * 
	 * @param record The related authority record.
	 * @param relatedName The name related to the authority record.
	 * @param whenFound The date the link was made.
	 */
	public AuthorityLink( AuthorityRecord record, Name relatedName, Date whenFound){
		// Confidence, status, evidence and flag keep their default values. The matcher must set
		// them afterwards if they matter.
		this.whenFound=whenFound;
		this.relatedName=relatedName;
		this.record=record;
	};
	 
	/**Retrieve the name (if known) of the user who most recently approved this link.
	 * 
	 * @return The name of the user or "none"
	 */
		public String getApprovedBy() {
		return approvedBy;
	};
	
	/**Determine whether this link has been flagged for the attention of authority control staff.
	 * 
	 * @return	Boolean true if the link has been flagged, false otherwise.
	 */
	public Boolean isFlagged(){
		return flagged;
	};
	/**Set the relationship's flag to indicate that an authority control librarian should review it.
	 * 
	 * @param flagged The flagged status of the link. 
	 */
	public void setFlagged(Boolean flagged){
		this.flagged=flagged;
	};
	
	/**Determine whether the link is new, accepted, or rejected.
	 * 
	 * @return The status code of the link.
	 */
	public Integer getStatus() {
		return status;
	}
	
	/**Set the status code of the link as newly produced, accepted, or rejected.
	 * 
	 * @param status The new status code.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**Set the name of the approving user.
	 * 
	 * @param approvedBy The name or other identifying string for the user.
	 */
	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}
	
	/**Retrieve a description of the results of the matching process that produced the link.
	 * 
	 * @return A descriptive string or "none".
	 */
	public String getEvidence() {
		return evidence;
	}
	
	
	/**Set a description of the results of the matching process that produced the link.
	 * 
	 * @param evidence A descriptive string.
	 */
	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}
	
	/**Retrieve the probability (from 1 to 100) that the linked name should be used according to the authority.
	 * 
	 * @return An integer between 1 and 100
	 */
	public int getPercentConfidence() {
		// The Integer field is auto-unboxed here, so a null confidence would throw. The setter
		// only accepts an int, which keeps the field non-null.
		return this.percentConfidence;
	};
	
	/**Set the percent confidence for the chosen name.
	 * 
	 * @param percentConfidence A probability between 1 and 100 that the name should be used according to the authority;
	 * the higher the probability, the more confident the user can be in the match.
	 */	
	public void setPercentConfidence(int percentConfidence){
		this.percentConfidence = percentConfidence;
	};
	
	/**Retrieve the authority record related to the identified name.
	 * 
	 * @return The related authority record object.
	 */
	public AuthorityRecord getRecord() {
		return record;
	}
	
	/**Set the authority record related to the identified name.
	 * 
	 * @param record The related authority record object.
	 */
	public void setRecord(AuthorityRecord record) {
		this.record = record;
	}

	
	public Date getWhenFound(){
		return whenFound;
	};
	
	/**Set the date the link was found.
	 * 
	 * @param whenFound The date the link was discovered.
	 */
	public void setWhenFound(Date whenFound){
		this.whenFound=whenFound;
	};
	
	
	public Date getWhenApproved(){
		return whenApproved;
	};
	
	
	/**Set the date the link was approved (if ever).
	 * 
	 * @param whenApproved The date the link was approved.
	 */
	public void setWhenApproved(Date whenApproved){
		this.whenApproved=whenApproved;
	};
	
	
	public Long getId(){
		return id;	
	};
	
	public void setId(Long id) {
		this.id = id;
	}


	public Name getRelatedName(){
		return relatedName;
	};	
	
	/**Set the name related to the authority record.
	 * 
	 * @param relatedName The related name object.
	 */
	public void setRelatedName(Name relatedName){
		this.relatedName = relatedName;
	};
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		boolean equal = false;
		if (obj instanceof AuthorityLink){
			AuthorityLink other = (AuthorityLink) obj;
			// The date is compared by reference first so that two nulls count as equal; a name or
			// record that is null on either side is equal only to null. The approval date is not
			// compared at all.
			equal = (this.id.equals(other.getId())) && this.percentConfidence.equals(other.getPercentConfidence())
			     && (this.status.equals(other.getStatus())) && (this.approvedBy.equals(other.getApprovedBy()))
					&& (this.evidence.equals(other.getEvidence())) && (this.flagged.equals(other.isFlagged()))
					&& (this.whenFound == other.whenFound || this.whenFound.equals(other.getWhenFound()))
					&& Objects.equals(this.relatedName, other.getRelatedName())
					&& Objects.equals(this.record, other.getRecord());
		}

		return equal;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode(){
		// The hash is the sum of the scalar fields and the date found, the fields that equals
		// compares; the approval date, the name and the record are left out. Changing any summed
		// field while the link is inside a HashSet, such as authorizedAuthors, leaves it in the
		// wrong bucket.
		return this.id.hashCode() + this.percentConfidence.hashCode() + this.status.hashCode()
		+ this.approvedBy.hashCode() + this.evidence.hashCode() + this.whenFound.hashCode()
		+ this.flagged.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer representation = new StringBuffer();
		representation.append(this.percentConfidence);
		representation.append("% probability of match; found on ");
		representation.append(this.whenFound);
		
		return representation.toString();
	}
	
}
