package info.telvira.nacm.model;

/**Represents a name contained in a bibliographic or authority record. Expresses name forms as two strings, one
 * containing the "original" form including numbers, mixed case, and special characters, and the second a "normalized"
 * form that makes it easier to compare two names for the purposes of authority control.
 * @see BibliographicRecord
 * @see AuthorityRecord
 * 
 *
 */
public class Name {

	/**
	 * -1 marks an unstored name. Because equals includes the id, two names with the same text but
	 * different ids are not equal.
	 */
	Long id = Long.valueOf(-1);
	String originalForm, normalizedForm;

	/**Constructs an empty Name Object.*/
	public Name() {
		// The empty constructor uses a placeholder string instead of null, so hashCode and equals
		// can dereference both forms.
		originalForm = "not specified";
		normalizedForm = "not specified";
	};
	
	/**Constructs a name object expressing the name in plain text and in normalized form.
	 * 
	 *@param original	The plain text form of the name.
	 *@param normalized	A normalized form of the name more suitable for comparison to names in other records.
	 */
	public Name(String original, String normalized) {
		// No null check is made. A null form makes hashCode and equals throw.
		originalForm = original;
		normalizedForm = normalized;
	};

	public Long getId() {
		return id;

	};

	public void setId(Long id) {
		this.id = id;
	}

	/**Retrieve the normalized form of the name.
	 * 
	 * @return The normalized form of the name, if specified; otherwise, a string stating that the name was not specified.
	 */
	public String getNormalizedForm() {
		return normalizedForm;
	};

	/**Set the normalized form of the name.
	 * 
	 * @param normalizedForm The normalized form of the name.
	 */
	public void setNormalizedForm(String normalizedForm) {
		this.normalizedForm = normalizedForm;
	};
	
	/**Retrieve the original, plain text form of the name.
	 * 
	 * @return The original form of the name, if specified; otherwise, a string stating that the name was not specified.
	 */
	public String getOriginalForm() {
		return originalForm;
	};
	
	/**Set the original form of the name.
	 * 
	 * @param originalForm The original form of the name.
	 */
	public void setOriginalForm(String originalForm) {
		this.originalForm = originalForm;
	};

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean equal = false;
		if (obj instanceof Name) {
			Name other = (Name) obj;
			// The id, the original form and the normalized form must all match.
			equal = (this.id.equals(other.getId())) && (this.originalForm.equals(other.getOriginalForm())) && (this.normalizedForm.equals(other.getNormalizedForm()));
		}
		return equal;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The id is left out of the hash, so names that differ only by id share a hash. This stays
		// consistent with equals, which is stricter.
		return this.originalForm.hashCode() + this.normalizedForm.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return this.originalForm;
	}
}
