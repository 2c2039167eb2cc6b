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
			// Configuration and I/O failures are only printed, so doc stays null and the
			// getElementsByTagName call below throws a NullPointerException instead of a
			// FailedImportException.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		System.err.println(sourceFile.getAbsolutePath());
		// Determine type of files and call relevant parsing hooks
		String recordType = doc.getElementsByTagName("leader").item(0).getTextContent();

		// authority record
		if (recordType.charAt(6) == 'z')
		{
			// The leader's character at index 6 picks the record type: 'z' is parsed and stored as
			// an authority record, anything else as a bibliographic record. A leader shorter than
			// 7 characters throws StringIndexOutOfBoundsException.
			AuthorityRecordDAO ard = new AuthorityRecordDAO();
			rec = RecordParser.ParseMarcAuthDocument(doc);
			ard.store((AuthorityRecord) rec);

		}
		// bibliographic record
		else
		{
			BibliographicRecordDAO brd = new BibliographicRecordDAO();
			rec = RecordParser.ParseMarcBibDocument(doc);
			brd.store((BibliographicRecord) rec);

		}

		// The returned object is the same instance that was just stored, so callers can pass it to
		// the matching DAO's remove.
		return rec;

	}

}
