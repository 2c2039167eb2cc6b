package info.telvira.nacm.importer.test;

import info.telvira.nacm.importer.FailedImportException;
import info.telvira.nacm.importer.RecordImporter;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

public class RecordImporterTest extends TestCase {

    RecordImporter recordImporter;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Each test gets a fresh importer, so no state carries over from an earlier test.
        recordImporter = new RecordImporter();
    }

    /*
     * Test to import MARCxml Auth record into DB tests: 1. Correct number found
     * in DB 2. Deletion from DB
     */
    @SuppressWarnings("null")
    public void testImportMarcAuthFile() throws DataAccessException {

        Object returnedObject = null;
        /* DB entries for comparison */
        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        // The count is taken before importing, so existing rows with this name do not break the
        // test. Only exactly one more row passes.
        int numberOfEntries = authDAO.findByAuthorizedName("Simpson, Carl")
                .size();

        /* Import Test */
        File testFile = new File("testdata/TestMarcAuth.xml");
        // The relative path resolves against the working directory, so tests must run from the
        // directory that contains testdata.
        try (FileInputStream inputStream = new FileInputStream(testFile)) {
            // Exceptions are only printed. A failed import shows up as a failing count assertion
            // below, not as an error.
            returnedObject = recordImporter.importRecord(testFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (FailedImportException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        assertEquals(authDAO.findByAuthorizedName("Simpson, Carl").size(),
                numberOfEntries + 1);

        /* Delete Test */
        authDAO.remove((AuthorityRecord) returnedObject);

    }

    /*
     * Test to import MARC xml Bib record into DB tests: 1. Correct number found
     * in DB 2. Deletion from DB
     */
    public void testImportMarcBibFile() throws DataAccessException {

        Object returnedObject = null;
        /* DB entries for comparison */
        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        // This query takes the normalized author form, hence the lowercase string with the dates
        // as separate words.
        int numberOfEntries = bibDAO.findByNormalizedAuthor(
                "simpson, carl 1835 1910").size();

        /* Import Test */
        File testFile = new File("testdata/TestMarcBib.xml");
        try (FileInputStream inputStream = new FileInputStream(testFile)) {
            returnedObject = recordImporter.importRecord(testFile);
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (FailedImportException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        assertEquals(
                bibDAO.findByNormalizedAuthor("simpson, carl 1835 1910").size(),
                numberOfEntries + 1);

        /* Delete Test */
        bibDAO.remove((BibliographicRecord) returnedObject);

    }

    /*
     * Test to import DC xml Bib record into DB tests: 1. Correct number found
     * in DB 2. Deletion from DB
     */
    public void testImportDCBibFile() throws DataAccessException {

        Object returnedObject = null;
        /* DB entries for comparison */
        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        // The count is taken before importing, so earlier rows for this author do not affect the
        // expected value of one more.
        int numberOfEntries = bibDAO.findByNormalizedAuthor(
                "sullivan, arthur sir 1842 1900").size();

        /* Import Test */
        File testFile = new File("testdata/TestDcBib.xml");
        try (FileInputStream inputStream = new FileInputStream(testFile)) {
            returnedObject = recordImporter.importRecord(testFile);
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (FailedImportException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        assertEquals(
                bibDAO.findByNormalizedAuthor("sullivan, arthur sir 1842 1900")
                        .size(), numberOfEntries + 1);

        /* Delete Test */
        bibDAO.remove((BibliographicRecord) returnedObject);

    }

    /*
     * Test to import the same file twice into DB tests (with same testfile as
     * ImportTest): Correct number found in DB, eliminating duplicates
     */
    public void testDoubleImportMarcAuthFile() throws DataAccessException {
        Object returnedObject = null;

        /* DB Check for comparison */
        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        // This is the same baseline as the single-import test. The record is expected to be added
        // once across both imports.
        int numberOfEntries = authDAO.findByAuthorizedName("Simpson, Carl")
                .size();

        /* First Import */
        File testFile = new File("testdata/TestMarcAuth.xml");
        try (FileInputStream inputStream = new FileInputStream(testFile)) {
            returnedObject = recordImporter.importRecord(testFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (FailedImportException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        assertEquals(authDAO.findByAuthorizedName("Simpson, Carl").size(),
                numberOfEntries + 1);

        /* Second Import */
        try (FileInputStream inputStream = new FileInputStream(testFile)) {
            // The first stream was closed, so the file is opened again for the second import.
            returnedObject = recordImporter.importRecord(testFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (FailedImportException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The count must still be one above the baseline. Importing the same file again must not
        // add a duplicate row. Only the object returned by the second import is removed.
        assertEquals(authDAO.findByAuthorizedName("Simpson, Carl").size(),
                numberOfEntries + 1);

        /* Delete from DB */
        authDAO.remove((AuthorityRecord) returnedObject);
    }

    /*
     * A file that cannot be read and a file that is not XML are refused with
     * FailedImportException, and nothing is stored.
     */
    public void testImportFailures() throws DataAccessException {
        String[] badFiles = {"testdata/NoSuchFile.xml", "testdata/NotARecord.txt"};
        for (String badFile : badFiles) {
            try {
                recordImporter.importRecord(new File(badFile));
                fail("Imported " + badFile);
            } catch (FailedImportException e) {
                // expected condition
            }
        }
    }

    /*
     * MARC XML without whitespace between its elements: the name is the first subfield of the
     * 100 field, for an authority record with two subfields and a bib record with one.
     */
    public void testImportMarcWithoutWhitespace() throws Exception {
        String field = "<datafield tag=\"100\" ind1=\"1\" ind2=\" \"><subfield code=\"a\">Compact, Carl</subfield>";
        AuthorityRecord auth = (AuthorityRecord) recordImporter.importRecord(writeRecord(
                "00000nz  a2200000n  4500", field + "<subfield code=\"d\">1835-1910</subfield></datafield>"));
        new AuthorityRecordDAO().remove(auth);
        assertEquals("Compact, Carl", auth.getAuthorizedForm().getOriginalForm());

        BibliographicRecord bib = (BibliographicRecord) recordImporter.importRecord(writeRecord(
                "00000nam a2200000 a 4500", field + "</datafield>"));
        new BibliographicRecordDAO().remove(bib);
        assertEquals("Compact, Carl", bib.getAuthors().iterator().next().getOriginalForm());
    }

    private static File writeRecord(String leader, String fields) throws IOException {
        File file = File.createTempFile("record", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<record xmlns=\"http://www.loc.gov/MARC21/slim\"><leader>"
                + leader + "</leader>" + fields + "</record>");
        return file;
    }

}
