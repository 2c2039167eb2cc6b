package info.telvira.nacm.importer;

import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.transformers.StringNormalization;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class RecordParser
{
	/**
	 * The namespace of the Dublin Core elements.
	 */
	static final String DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";

	public RecordParser()
	{
		super();

	}

	/**
	 * Uses the first 100 datafield only; later 100 fields are ignored. The full text content of
	 * the document element becomes the record text, and its hash the record's hash.
	 */
	static AuthorityRecord ParseMarcAuthDocument(Document doc)
			throws FailedImportException
	{
		AuthorityRecord rec = null;

		StringNormalization sn = new StringNormalization();
		NodeList tags = doc.getElementsByTagName("datafield");
		// pull out the 100
		for (int i = 0; i < tags.getLength(); i++)
		{
			// Assumes every datafield has a tag attribute; one without it throws a
			// NullPointerException here.
			if (tags.item(i)
					.getAttributes()
					.getNamedItem("tag")
					.getFirstChild()
					.getTextContent()
					.equals("100"))
			{
				// get the authorized name from the first subfield of the 100
				// field
				Name person = firstSubfieldName(tags.item(i), sn);
				String text = doc.getDocumentElement().getTextContent();
				rec = new AuthorityRecord(person, text, text.hashCode(), false);
				break;
			}
		}
		if (rec == null)
		{
			throw new FailedImportException("No authorized name found");
		}

		return rec;
	}
	/**
	 * Builds an unsaved bibliographic record whose authors are taken from the
	 * 100 fields of the given MARC document.
	 * @throws FailedImportException if the document has no 100 field
	 */
	static BibliographicRecord ParseMarcBibDocument(Document doc)
			throws FailedImportException
	{
		StringNormalization sn = new StringNormalization();
		NodeList aNodes = doc.getElementsByTagName("datafield");
		// pull out the 100 nodes and add an author to the record for each value
		// in them.
		Set<Name> authors = new HashSet<Name>();
		// Every 100 field adds an author; the HashSet collapses duplicates only as far as
		// Name.equals treats them as equal.
		for (int i = 0; i < aNodes.getLength(); i++)
		{
			if (aNodes.item(i)
					.getAttributes()
					.getNamedItem("tag")
					.getFirstChild()
					.getTextContent()
					.equals("100"))
			{
				Name rawAuth = firstSubfieldName(aNodes.item(i), sn);
				
				authors.add(rawAuth);
							}
		}
		return createBibRecord(doc, authors);
	}

	/**
	 * Builds an unsaved bibliographic record whose authors are taken from the
	 * creator elements of the given Dublin Core document.
	 * @throws FailedImportException if the document has no creator
	 */
	static BibliographicRecord ParseDcBibDocument(Document doc)
			throws FailedImportException
	{
		StringNormalization sn = new StringNormalization();
		NodeList creators = doc.getElementsByTagNameNS(DC_NAMESPACE, "creator");
		Set<Name> authors = new HashSet<Name>();
		for (int i = 0; i < creators.getLength(); i++)
		{
			String creator = creators.item(i).getTextContent();
			authors.add(new Name(creator, sn.transform(creator)));
		}
		return createBibRecord(doc, authors);
	}

	/**
	 * The name in the first subfield element of a datafield, as written and normalized.
	 */
	private static Name firstSubfieldName(Node datafield, StringNormalization sn)
	{
		String name = ((Element) datafield).getElementsByTagName("subfield").item(0).getTextContent();
		return new Name(name, sn.transform(name));
	}

	/**
	 * Keeps the text of the document element as the record text, and its hash as the record's
	 * hash.
	 * @throws FailedImportException if there are no authors
	 */
	private static BibliographicRecord createBibRecord(Document doc, Set<Name> authors)
			throws FailedImportException
	{
		if (authors.size() < 1)
		{
			throw new FailedImportException("No authorized name found");

		}

		String text = doc.getDocumentElement().getTextContent();
		BibliographicRecord bibRec = new BibliographicRecord(text, text.hashCode());
		bibRec.setAuthors(authors);
		return bibRec;
	}
}
