package info.telvira.nacm.importer;

import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class RecordImporter
{

	public Object importRecord(File sourceFile) throws DataAccessException, FailedImportException
	{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder domBuilder = null;
		Document doc = null;
		Object rec = null;
		try
		{
			// do not resolve external entities from imported files
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Dublin Core elements are found by their namespace
			domFactory.setNamespaceAware(true);
			domBuilder = domFactory.newDocumentBuilder();
			doc = domBuilder.parse(sourceFile);
		}
		catch (SAXException e)
		{
			// A SAXException may wrap the real cause; the wrapped one is printed when present, but
			// the thrown exception still carries the outer SAXException.
			Exception actualParseError;

			if (e.getException() != null)
			{

				actualParseError = e.getException();
			}
			else
			{
				actualParseError = e;
			}
			actualParseError.printStackTrace();
			throw new FailedImportException("Invalid XML file", e);

		}
		catch (ParserConfigurationException e)
		{
			throw new FailedImportException("Could not configure the XML parser", e);
		}
		catch (IOException e)
		{
			throw new FailedImportException("Could not read file", e);
		}
		System.err.println(sourceFile.getAbsolutePath());
		// Determine type of files and call relevant parsing hooks
		// A document without a MARC leader is a Dublin Core record.
		Node leader = doc.getElementsByTagName("leader").item(0);

		// authority record
		if (leader != null && leader.getTextContent().charAt(6) == 'z')
		{
			// The leader's character at index 6 picks the record type: 'z' is parsed and stored as
			// an authority record, anything else as a bibliographic record. A leader shorter than
			// 7 characters throws StringIndexOutOfBoundsException.
			AuthorityRecordDAO ard = new AuthorityRecordDAO();
			AuthorityRecord auth = RecordParser.ParseMarcAuthDocument(doc);
			for (AuthorityRecord stored : ard.findByXMLHash(auth.getXMLHash()))
			{
				if (stored.getOriginalXML().equals(auth.getOriginalXML()))
				{
					return stored;
				}
			}
			ard.store(auth);
			rec = auth;
		}
		// bibliographic record
		else
		{
			BibliographicRecordDAO brd = new BibliographicRecordDAO();
			BibliographicRecord bib = (leader != null) ? RecordParser.ParseMarcBibDocument(doc)
					: RecordParser.ParseDcBibDocument(doc);
			for (BibliographicRecord stored : brd.findByXMLHash(bib.getXMLHash()))
			{
				if (stored.getOriginalXML().equals(bib.getOriginalXML()))
				{
					return stored;
				}
			}
			brd.store(bib);
			rec = bib;
		}

		// The returned object is the stored instance, either the one just stored or the one
		// already stored with the same text, so callers can pass it to the matching DAO's remove.
		return rec;

	}

}
