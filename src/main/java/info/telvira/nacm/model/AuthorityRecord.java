package info.telvira.nacm.model;

import java.util.HashSet;
import java.util.Set;

/**Represents an authority record -- that is, a record that presents the "authoritative" or preferred 
 * name for an entity, as well as related information.
 * Has methods for setting and retrieving record data.
 * @see AuthorityLink
 * @see BibliographicRecord
 * 
 *
 */
public class AuthorityRecord {
	/**
	 * This is the default value of recordType.
	 */
	public final static String MARC = "marc";

	/**
	 * An id of -1 marks a record that has not been stored yet. Because equals includes the id, the
	 * same record compares unequal before and after it gets a stored id.
	 */
	Long id = Long.valueOf(-1);
	Name authorizedForm;
	Set<Name> alternateForms = new HashSet<Name>();
	Set<Name> seeAlso = new HashSet<Name>();
	/**
	 * The empty-string default lets equals call originalXML.equals without a null check.
	 */
	String originalXML = "";
	Boolean generated = false;
	Integer xmlHash;
	String recordType = MARC;
	
	
/**
 * The no-argument constructor fills authorizedForm and xmlHash with non-null values because
 * equals, toString and hashCode dereference them.
 */
public AuthorityRecord(){
	authorizedForm=new Name();
	xmlHash=Integer.valueOf(0);
}
	
	/** Constructs an AuthorityRecord object that represents the original object.
	 * 
	 * @param authorizedForm The name used to represent the related person or other entity according to the authority record.
	 * @param originalXML The original record preserved in XML format.
	 * @param xmlHash An integer value used to detect changes to an existing record to see if it needs to be updated.
	 * @param generated A boolean value indicating if the record is a "pseudo" authority record containing information about
	 * a person or other entity inferred from a bibliographic record. True if the record is inferred or pseudo; false otherwise.
	 */
public AuthorityRecord( Name authorizedForm, String originalXML, Integer xmlHash, Boolean generated){
		// No argument is checked. A null here makes equals, toString or hashCode throw later.
		this.authorizedForm=authorizedForm;
		this.originalXML=originalXML;
		this.generated=generated;
		this.xmlHash=xmlHash;
	}


	/**Retrieve the name used to represent the related person or other entity according to the authority record.
	 * 
	 * @return The name.
	 */
	public Name getAuthorizedForm() {
		return authorizedForm;
	}

	/**Set the name used to represent the related person or other entity according to the authority record.
	 * 
	 * @param authorizedForm The name.
	 */
	public void setAuthorizedForm(Name authorizedForm) {
		this.authorizedForm = authorizedForm;
	}

	/**Retrieve a set of alternate forms for the related person or entity according to the authority record.
	 * 
	 * @return A set of name objects representing alternate forms of the name generally preferred by the authority.
	 */
	public Set<Name> getAlternateForms() {
		return alternateForms;
	}

	/**Set the alternate forms for the related person or entity.
	 * 
	 * @param alternateForms A set of name objects representing alternate forms of the name generally preferred by the authority.
	 */
	public void setAlternateForms(Set<Name> alternateForms) {
		this.alternateForms = alternateForms;
	}
	
	/**Retrieve a set of cross-reference terms preserved in the authority record for the related person or entity.
	 * 
	 * @return a set of cross-reference terms.
	 */
	
	public Set<Name> getSeeAlsoReferences() {
		return seeAlso;
	}

	/**Set the cross-reference forms for the related person or entity.
	 * 
	 * @param seeAlsoReferences a set of cross-reference terms.
	 */
	public void setSeeAlsoReferences(Set<Name> seeAlsoReferences) {
		this.seeAlso = seeAlsoReferences;
	}

	/**Retrieve the original MARC XML text.
	 * 
	 * @return The MARC XML text contained in an AuthorityRecord object or an empty string if the original XML was not retained.
	 */
	public String getOriginalXML() {
		return originalXML;
	}

	/**Set the MARC XML text contained in the AuthorityRecord object.
	 * 
	 * @param xml The MARC XML text contained in an AuthorityRecord object.
	 */
	public void setOriginalXML(String xml) {
		this.originalXML = xml;
	}
	
	/**Determine if the data was inferred from information in a bibliographic record or drawn from an actual authority record.
	 * This indicates whether or not an authority record object represents an actual authority record or inferences about 
	 * the person or other entity gathered from the bibliographic authority or other source.
	 * 
	 * @return True if the data was inferred from a bibliographic record or other source (rather than from an authority record);
	 * false otherwise.
	 */
	public Boolean isGenerated() {
		return generated;
	}

	/**Set the description of the data source (i.e., inferred, authority record, or actual record xml) stored in the record.
	 * 
	 * @param generated	True if the data was inferred from a bibliographic record or other source (rather than from an authority record);
	 * false otherwise.
	 */
	public void setGenerated(Boolean generated) {
		this.generated = generated;
	}

	/**Retrieves an integer value used to compute the state of the record, such as the hash code of changeable data in the
	 * record object, to facilitate comparison to the stored state of the record and thereby detect the need for updates to
	 * other shared data objects.
	 * 
	 * @return an integer value uniquely representing the state of changeable data in the record.
	 */
	public Integer getXMLHash() {
		return xmlHash;
	}

	/**Set the integer hash value of changeable data in the record.
	 * 
	 * @param code The integer hash value or another index value representing the state of the record.
	 */
	public void setXMLHash(Integer code) {
		this.xmlHash = code;
	}
	
	/**Retrieves a descriptive string indicating the type of the record (e.g., MARC) from which the object was generated and
	 * the information in which it represents.
	 * 
	 * @return The string "marc", unless a different type has been set.
	 */
	public String getRecordType() {
		return recordType;
	}

	/**Set the record type to indicate the format scheme in which the original record is represented in the object.
	 * @param recordType The record type.
	 */
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		boolean equal = false;
		if (obj instanceof AuthorityRecord){
			AuthorityRecord other = (AuthorityRecord) obj;
			// Alternate forms, see-also references and record type are not compared. Two records
			// that differ only in those fields are equal.
			equal = (this.id.equals(other.getId())) && (this.authorizedForm.equals(other.getAuthorizedForm()))
			&& (this.originalXML.equals(other.getOriginalXML())) && (this.generated.equals(other.isGenerated()))
			&& (this.xmlHash.equals(other.getXMLHash()));
		}

		return equal;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// This throws if authorizedForm was set to null.
		return this.authorizedForm.getOriginalForm();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode(){
		// Only xmlHash feeds the hash. That keeps it consistent with equals, which also requires
		// equal xmlHash values. Updating xmlHash while the record is inside a hashed set breaks
		// lookup.
		return this.xmlHash.intValue();
	}
}
