/*
 * Tests BibliographicRecordDAO's store, remove and query methods. Records are built from random
 * Name values for authors, subjects and titles and, where links are involved, from authority
 * records stored through AuthorityRecordDAO. Most query tests follow the same order: take a
 * baseline result size, store, query again and expect a change of one, then change the record in
 * memory and store again to check that the query follows the change. Authority records are stored
 * before the bibliographic record whose links point at them and removed after it. getRandomName
 * makes collisions with earlier rows unlikely, which keeps baselines small.
 */
package info.telvira.nacm.model.persistence.test;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import junit.framework.TestCase;

public class BibliographicRecordDAOTest extends TestCase{

    /**
     * Rebuilt by setUp before each test method.
     */
    BibliographicRecordDAO dao;
    /**
     * After a store, a record's id is compared with this value; if the id still equals it, store
     * assigned no id.
     */
    private static final Long UNSAVED_VALUE = -1L;
    
    @Override protected void setUp() throws Exception {
        super.setUp();

        dao = new BibliographicRecordDAO();
    }

    /**
     * Sets one author, one subject, one title, the XML text and its hash. The stored and reloaded
     * records are therefore compared with all of these filled in.
     */
    public void testStore() throws DataAccessException {
        BibliographicRecord testRecord = new BibliographicRecord();
        testRecord.getAuthors().add(getRandomName());
        testRecord.getSubjects().add(getRandomName());
        testRecord.getTitles().add(getRandomName());
        testRecord.setOriginalXML(getRandomString());
        // The hash is String.hashCode of the same XML text, so the two fields agree.
        testRecord.setXMLHash(testRecord.getOriginalXML().hashCode());

        dao.store(testRecord);

        Long newID = testRecord.getId();

        if (newID.equals(UNSAVED_VALUE)){
            fail("New ID was not properly assigned");
        }

        // Reloads by the id that store wrote into the record object.
        BibliographicRecord loadedRecord = dao.findById(newID);
        assertEquals("Records do not match", testRecord, loadedRecord);

        dao.remove(testRecord);
    }

    /**
     * The id is read before removal; afterwards findById must throw rather than return null.
     */
    public void testRemove() throws DataAccessException {
        BibliographicRecord testRecord = new BibliographicRecord();
        dao.store(testRecord);
        Long newID = testRecord.getId();

        dao.remove(testRecord);

        try {
            dao.findById(newID);
            fail("Should not be able to load non-existant record by ID");
        }catch (DataAccessException e){
            // expected condition
        }
    }

    /**
     * The record is first stored with one random title. testTitle is then added only in memory, so
     * the baseline query cannot see it yet. The second store must save the new title and raise the
     * count by one.
     */
    public void testFindByTitle() throws DataAccessException {
        Name testTitle = getRandomName();

        BibliographicRecord testRecord = new BibliographicRecord();
        testRecord.getTitles().add(getRandomName());

        dao.store(testRecord);

        testRecord.getTitles().add(testTitle);

        int recordCount = dao.findByNormalizedTitle(testTitle.getNormalizedForm()).size();

        dao.store(testRecord);

        List<BibliographicRecord> records = dao.findByNormalizedTitle(testTitle.getNormalizedForm());
        assertEquals("Number of records incorrect", recordCount + 1, records.size());
        assertTrue("Record was not in results", records.contains(testRecord));

        testRecord.getTitles().add(getRandomName());

        dao.remove(testRecord);
    }
    
    /**
     * Clearing the subjects and storing again must drop the record from the subject query,
     * bringing the count back to the baseline.
     */
    public void testFindByNormalizedSubject() throws DataAccessException {
        Name testSubject = getRandomName();
        BibliographicRecord testRecord = new BibliographicRecord();
        testRecord.getSubjects().add(testSubject);

        int recordCount = dao.findByNormalizedSubject(testSubject.getNormalizedForm()).size();
        dao.store(testRecord);

        List<BibliographicRecord> records = dao.findByNormalizedSubject(testSubject.getNormalizedForm());
        assertEquals("Number of records not correct", recordCount + 1, records.size());
        assertTrue("Record was not in results", records.contains(testRecord));

        testRecord.getSubjects().clear();
        dao.store(testRecord);

        records = dao.findByNormalizedSubject(testSubject.getNormalizedForm());
        assertEquals("Number of records not correct", recordCount, records.size());
        
        dao.remove(testRecord);
    }


    /**
     * Same pattern as the subject test, keyed on the author's normalized form.
     */
    public void testFindByNormalizedAuthor() throws DataAccessException {
        Name testAuthor = getRandomName();
        BibliographicRecord testRecord = new BibliographicRecord();
        testRecord.getAuthors().add(testAuthor);

        int recordCount = dao.findByNormalizedAuthor(testAuthor.getNormalizedForm()).size();
        dao.store(testRecord);

        List<BibliographicRecord> records = dao.findByNormalizedAuthor(testAuthor.getNormalizedForm());
        assertEquals("Number of records not correct", recordCount + 1, records.size());
        assertTrue("Record was not in results", records.contains(testRecord));

        dao.remove(testRecord);
    }
    
    /**
     * The authority record's authorized form is a new Name that copies testName's two forms, so
     * the two records hold equal names as separate objects.
     */
    public void testFindByAuthorityRecord() throws DataAccessException {
        BibliographicRecord testRecord = new BibliographicRecord();
        Name testName = getRandomName();
        AuthorityRecord authRecord = new AuthorityRecord();
        
        testRecord.getTitles().add(getRandomName());
        testRecord.getAuthors().add(testName);
        authRecord.setAuthorizedForm(new Name(testName.getOriginalForm(), testName.getNormalizedForm()));

        AuthorityLink link = new AuthorityLink();
        link.setRecord(authRecord);
        link.setRelatedName(testName);
        testRecord.getAuthorizedAuthors().add(link);
        // A second author linked to the same authority record must not bring the record twice.
        Name secondName = getRandomName();
        testRecord.getAuthors().add(secondName);
        testRecord.getAuthorizedAuthors().add(new AuthorityLink(authRecord, secondName, new Date()));

        // The authority record is stored before the bibliographic record whose links refer to it.
        AuthorityRecordDAO authorityDAO = new AuthorityRecordDAO();
        authorityDAO.store(authRecord);
        dao.store(testRecord);
        
        List<BibliographicRecord> found = dao.findByAuthorityRecord(authRecord);
        assertTrue("Record was not in results", found.contains(testRecord));
        // Exactly one result is expected. The random names keep other records out, and two links
        // to the same authority record must still return the bibliographic record only once.
        assertEquals("Record was returned more than once", 1, found.size());

        // After the links are cleared and stored, the record must no longer link to the authority
        // record.
        testRecord.getAuthorizedAuthors().clear();

        dao.store(testRecord);

        found = dao.findByAuthorityRecord(authRecord);
        assertFalse("Record was in results", found.contains(testRecord));

        // cleanup
        dao.remove(testRecord);
        authorityDAO.remove(authRecord);
    }

    /**
     * A new record counts as unmatched without any call to setMatched(false). After
     * setMatched(true) and a store, the unmatched list returns to its baseline size.
     */
    public void testFindAllUnmatched() throws DataAccessException {
        BibliographicRecord testRecord = new BibliographicRecord();
        testRecord.getTitles().add(getRandomName());

        int count = dao.findAllUnmatched().size();
        dao.store(testRecord);

        List<BibliographicRecord> found = dao.findAllUnmatched();
        assertEquals("Number of records did not increase", count + 1, found.size());
        assertTrue("Record was not in results", found.contains(testRecord));

        testRecord.setMatched(true);
        dao.store(testRecord);
        assertEquals("Matched record appearing in unmatched results", count, dao.findAllUnmatched().size());

        dao.remove(testRecord);
    }

    /**
     * One link at confidence 70 with no status set. The ranges 0–100, 50–80 and 70–100 must
     * include it and 50–60 must not, so a confidence equal to the lower bound counts as inside the
     * range.
     */
    public void testFindUnapprovedByConfidence() throws DataAccessException {
        BibliographicRecord testRecord = new BibliographicRecord();
        Name author = getRandomName();
        testRecord.getAuthors().add(author);

        AuthorityRecord authRecord = new AuthorityRecord();
        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        authDAO.store(authRecord);

        AuthorityLink link = new AuthorityLink();
        link.setPercentConfidence(70);
        link.setRecord(authRecord);
        link.setRelatedName(author);
        testRecord.getAuthorizedAuthors().add(link);

        dao.store(testRecord);
        List<BibliographicRecord> found = dao.findUnapprovedByConfidence(0, 100);
        // Collections.frequency counts equal entries, so this fails if the query returns the
        // record more than once.
        assertEquals("Record was not in results once", 1, Collections.frequency(found, testRecord));

        found = dao.findUnapprovedByConfidence(50, 80);
        assertTrue("Record was not in results", found.contains(testRecord));

        found = dao.findUnapprovedByConfidence(70, 100);
        assertTrue("Record was not in results", found.contains(testRecord));

        found = dao.findUnapprovedByConfidence(50, 60);
        assertFalse("Out-of-bounds record in results", found.contains(testRecord));

        // The record holds only this link, so next() returns it. Marking it accepted and storing
        // must remove the record from unapproved results, even within the 60–80 range that
        // includes 70.
        Iterator<AuthorityLink> iterator = testRecord.getAuthorizedAuthors().iterator();
        link = iterator.next();
        link.setStatus(AuthorityLink.MARKED_ACCEPTED);

        dao.store(testRecord);
        found = dao.findUnapprovedByConfidence(60, 80);
        assertFalse("Approved match found when looking for unapproved", found.contains(testRecord));

        // The bibliographic record is removed before the authority record its link refers to.
        dao.remove(testRecord);
        authDAO.remove(authRecord);
    }
    
    public void testFindById() throws DataAccessException {
        BibliographicRecord testRecord = new BibliographicRecord();
        dao.store(testRecord);

        // The second lookup below reuses this same id after removal and must throw.
        BibliographicRecord found = dao.findById(testRecord.getId());
        assertEquals("Records are not equal", testRecord, found);

        dao.remove(testRecord);

        try {
            found = dao.findById(testRecord.getId());
            fail("Exception was not thrown when loading nonexistant record");
        } catch (DataAccessException e){
            // expected condition
        }
    }

    /**
     * The record is explicitly unmatched, so the count must rise by one. Once the record is stored
     * as matched, the count must return to the baseline.
     */
    public void testCountUnmatchedRecords() throws DataAccessException {
        long count = dao.countUnmatchedRecords();
        BibliographicRecord record = new BibliographicRecord();
        record.setMatched(false);

        dao.store(record);
        long newCount = dao.countUnmatchedRecords();
        assertEquals("Unmatched count did not increase", count + 1, newCount);

        record.setMatched(true);
        dao.store(record);
        newCount = dao.countUnmatchedRecords();
        assertEquals("Unmatched count did not decrease", count, newCount);

        dao.remove(record);
    }

    /**
     * The two forms get separate random strings, for example "normalBib-7" and "originalBib300",
     * so they never coincide by construction.
     */
    private Name getRandomName() {
        Name random = new Name();
        random.setNormalizedForm(new StringBuilder("normal").append(getRandomString()).toString());
        random.setOriginalForm(new StringBuilder("original").append(getRandomString()).toString());
        return random;
    }

    /**
     * Each call makes a new Random. nextInt can be negative, so results look like "Bib-7" or
     * "Bib300".
     */
    private String getRandomString() {
        return new StringBuilder("Bib").append(String.valueOf(new Random().nextInt())).toString();
    }
}
