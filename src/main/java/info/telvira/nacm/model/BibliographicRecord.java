package info.telvira.nacm.model;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**Represents a bibliographic record--that is, a collection of information about a creative work,
 * including names and keywords that can be linked to authority records.
 * Has methods for setting and retrieving record data.
 * @see AuthorityLink
 * @see AuthorityRecord
 *
 */
public class BibliographicRecord {
	
	/**
	 * -1 marks an unstored record. Because equals includes the id, a record compares unequal after
	 * it gets a stored id, which matters for collections and list lookups that use equals.
	 */
	Long id = Long.valueOf(-1);
	Set<Name> authors = new HashSet<Name>();
	Set<Name> subjects = new HashSet<Name>();
	/**
	 * All collections start empty and non-null, so callers can iterate them without checks.
	 * Setters can still replace them with null.
	 */
	Set<AuthorityLink> authorizedAuthors = new HashSet<AuthorityLink>();
	Set<AuthorityLink> authorizedSubjects = new HashSet<AuthorityLink>();
	Set<Name> titles = new HashSet<Name>();
	String originalXML = "";
	Boolean matched = false;
	/**
	 * The default hash is 0, which keeps hashCode from throwing on a record built with the
	 * no-argument constructor.
	 */
	Integer xmlHash = Integer.valueOf(0);
	
	/**Constructs an empty BibliographicRecord object.*/
	public BibliographicRecord(){
	}
	
	/**Constructs a BibliographicRecord object that represents the original object.
	 * 
	 * @param originalXML The original record preserved in XML format.
	 * @param xmlHash An integer value used to detect changes to an existing record to see if it needs to be updated.
	 */
	public BibliographicRecord(String originalXML, Integer xmlHash){
		// A null originalXML or xmlHash passed here makes equals or hashCode throw later.
		this.originalXML=originalXML;
		this.xmlHash=xmlHash;
	}
	
	/**Retrieve a set of names representing authors of the creative work according to the bibliographic record.
	 * 
	 * @return A set of name objects.
	 */
	public Set<Name> getAuthors() {
		return authors;
	}
	
	/**Set the names representing authors of the creative work according to the bibliographic record.
	 * 
	 * @param authors A set of name objects.
	 */
	public void setAuthors(Set<Name> authors) {
		this.authors = authors;
	}
	
	/**Retrieve a set of subject name or keyword objects used in the bibliographic record to describe the creative work's subject.
	 * 
	 * @return A set of subjects.
	 */
	public Set<Name> getSubjects() {
		return subjects;
	}
	
	/**Set the subject name or keyword objects used in the bibliographic record to describe the creative work's subject.
	 * 
	 * @param subjects A set of subjects.
	 */
	public void setSubjects(Set<Name> subjects) {
		this.subjects = subjects;
	}
	
	/**Retrieve a set of authority links between authors and authority records where authoritative matches have been found.
	 * 
	 * @return A set of AuthorityLink objects.
	 * @see AuthorityLink
	 */
	public Set<AuthorityLink> getAuthorizedAuthors() {
		return authorizedAuthors;
	}
	
	/**Set the authority links between authors and authority records where authoritative matches have been found.
	 * 
	 * @param authors A set of AuthorityLink objects.
	 */
	public void setAuthorizedAuthors(Set<AuthorityLink> authors) {
		this.authorizedAuthors = authors;
	}
	


	/**Retrieve a set of authority links between subject names or keywords and authority records when such records or suitable
	 * model records in a key/value store have already been identified for those terms.
	 * 
	 * @return A set of AuthorityLink objects.
	 * @see AuthorityLink
	 */
	public Set<AuthorityLink> getAuthorizedSubjects() {
		return authorizedSubjects;
	}
	
	/**Set the authority links between subject names or keywords and authority records when such records or suitable
	 * model records in a key/value store have already been identified for those terms.
	 * 
	 * @param subjects	A set of AuthorityLink objects.
	 */
	public void setAuthorizedSubjects(Set<AuthorityLink> subjects) {
		this.authorizedSubjects = subjects;
	}
	
	/**Retrieve the set of titles for the creative work according to the bibliographic record.
	 * 
	 * @return A set of title objects.
	 */
	public Set<Name> getTitles() {
		return titles;
	}
	
	/**Set the titles for the creative work according to the bibliographic record.
	 * 
	 * @param titles A set of title objects.
	 */
	public void setTitles(Set<Name> titles) {
		this.titles = titles;
	}
	
	/**Retrieve the original MARC XML text.
	 * 
	 * @return The MARC XML text contained in a BibliographicRecord object or an empty string if the original XML was not retained.
	 */
	public String getOriginalXML() {
		return originalXML;
	}
	
	/**Set the MARC XML text contained in the BibliographicRecord object.
	 * 
	 * @param xml The MARC XML text contained in an BibliographicRecord object.
	 */
	public void setOriginalXML(String xml) {
		this.originalXML = xml;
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
	
	/**Determine if the record has already had authority links established to authority records for relevant entities;
	 * that is, whether the record has been reviewed or not.
	 * 
	 * @return True if the record has been reviewed, false otherwise.
	 */
	public Boolean isMatched() {
		return matched;
	}
	
	/** Set the value indicating if the record has been matched against authority data or not. */
	public void setMatched(Boolean matched) {
		this.matched = matched;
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
		if (obj instanceof BibliographicRecord){
			BibliographicRecord other = (BibliographicRecord) obj;
			// Author, subject, title and link sets are ignored. Equality rests on the id, XML,
			// matched flag and xmlHash only.
			equal = this.id.equals(other.getId()) && this.originalXML.equals(other.getOriginalXML()) 
			    &&this.matched.equals(other.isMatched()) && this.xmlHash.equals(other.getXMLHash());
		}

		return equal;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode(){
		// The hash uses only xmlHash, which equals also requires to match. Records built from the
		// same hash value, such as the three test records with hash 3, share a bucket but remain
		// distinct while their XML or ids differ.
		return this.xmlHash.intValue();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// Titles are joined with " / ". Two titles give "A / B" and an empty set gives "". HashSet
		// order is unspecified, so the order of titles can vary.
		StringBuffer titles = new StringBuffer();
		Iterator<Name> titleIterator = this.getTitles().iterator();
		while (titleIterator.hasNext()){
			Name currentTitle = titleIterator.next();
			titles.append(currentTitle.getOriginalForm());
			if (titleIterator.hasNext()){
				titles.append(" / ");
			}
		}
		
		return titles.toString();
	}
}
