/*
 * Tests AuthorityRecordDAO by creating authority records, storing them, querying for them and
 * removing them. Names come from getRandomName, which gives the normalized and original forms
 * random suffixes so that lookups rarely match rows left over from other runs. Each name lookup
 * takes the result size before a store and expects it to change by exactly one, because the store
 * is shared. Removal is checked by findById throwing DataAccessException for an id that no longer
 * exists.
 */
package info.telvira.nacm.model.persistence.test;

import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;

import java.util.List;
import java.util.Random;

import junit.framework.TestCase;

public class AuthorityRecordDAOTest extends TestCase {
    /**
     * After a store, a record's id is compared with this value; if the id still equals it, store
     * assigned no id.
     */
    private static final Long UNSAVED_VALUE = -1L;
    /**
     * Rebuilt by setUp before each test method.
     */
    AuthorityRecordDAO dao;

    @Override protected void setUp() throws Exception {
        super.setUp();
        
        dao = new AuthorityRecordDAO();
    }


    /**
     * store writes the new id back into the record object itself; that id is then used to reload
     * the record for comparison.
     */
    public void testStore() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();

        dao.store(record);
        Long newID = record.getId();

        if (newID.equals(UNSAVED_VALUE)){
            fail("New ID was not properly assigned");
        }

        AuthorityRecord found = dao.findById(newID);
        assertEquals("Records do not match", record, found);

        dao.remove(record);
    }

    public void testRemove() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();
        
        dao.store(record);
        // The id is read before removal so there is a key left to look up afterwards.
        Long newID = record.getId();
        dao.remove(record);

        // A missing record must make findById throw rather than return null.
        try {
            dao.findById(newID);
            fail("Should not be able to load a non-existant record");
        } catch (DataAccessException e){
            // expected condition
        }
    }

    public void testFindByAuthorizedName() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();
        Name authorizedName = getRandomName();
        record.setAuthorizedForm(authorizedName);

        // This baseline is usually 0 because the normalized form is random. It is still taken so
        // that the test tolerates an existing match.
        int count = dao.findByAuthorizedName(authorizedName.getNormalizedForm()).size();

        dao.store(record);
        List<AuthorityRecord> found = dao.findByAuthorizedName(authorizedName.getNormalizedForm());
        assertEquals("Number of records did not increase", count + 1, found.size());
        assertTrue("Results did not contain record", found.contains(record));

        dao.remove(record);
    }

    /**
     * An alternate name set passes through three stores: add name1, add name2, then drop name1.
     * Each store must replace the saved set of alternate forms, so after the third store the name1
     * lookup returns to its first baseline.
     */
    public void testFindByAlternateName() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();
        
        Name name1 = getRandomName();
        record.getAlternateForms().add(name1);

        int count1 = dao.findByAlternateName(name1.getNormalizedForm()).size();

        dao.store(record);
        List<AuthorityRecord> found = dao.findByAlternateName(name1.getNormalizedForm());
        assertEquals("Record count did not increase", count1 + 1, found.size());
        assertTrue(found.contains(record));

        Name name2 = getRandomName();
        record.getAlternateForms().add(name2);

        // The name2 baseline is taken while name2 exists only in memory, so the stored record does
        // not match it yet.
        int count2 = dao.findByAlternateName(name2.getNormalizedForm()).size();

        dao.store(record);
        found = dao.findByAlternateName(name2.getNormalizedForm());
        assertEquals("Record count did not increase", count2 + 1, found.size());
        assertTrue(found.contains(record));

        // The removal happens only in memory until the store below writes it.
        record.getAlternateForms().remove(name1);

        dao.store(record);
        found = dao.findByAlternateName(name1.getNormalizedForm());
        assertEquals("Record count did not decrease", count1, found.size());

        dao.remove(record);
    }

    /**
     * Follows the same pattern as the normalized lookup, but the query key is the original form,
     * which getRandomName builds with a different prefix and random part.
     */
    public void testFindByRawAuthorizedName() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();
        Name authorizedName = getRandomName();
        record.setAuthorizedForm(authorizedName);

        int count = dao.findByRawAuthorizedName(authorizedName.getOriginalForm()).size();

        dao.store(record);
        List<AuthorityRecord> found = dao.findByRawAuthorizedName(authorizedName.getOriginalForm());
        assertEquals("Number of records did not increase", count + 1, found.size());
        assertTrue("Results did not contain record", found.contains(record));

        dao.remove(record);
    }

    /**
     * Runs the same add, add, drop sequence as the normalized alternate test, keyed on the
     * original forms.
     */
    public void testFindByRawAlternateName() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();

        Name name1 = getRandomName();
        record.getAlternateForms().add(name1);

        int count1 = dao.findByRawAlternateName(name1.getOriginalForm()).size();

        dao.store(record);
        List<AuthorityRecord> found = dao.findByRawAlternateName(name1.getOriginalForm());
        assertEquals("Record count did not increase", count1 + 1, found.size());
        assertTrue(found.contains(record));

        Name name2 = getRandomName();
        record.getAlternateForms().add(name2);

        int count2 = dao.findByRawAlternateName(name2.getOriginalForm()).size();

        dao.store(record);
        found = dao.findByRawAlternateName(name2.getOriginalForm());
        assertEquals("Record count did not increase", count2 + 1, found.size());
        assertTrue(found.contains(record));

        record.getAlternateForms().remove(name1);

        dao.store(record);
        found = dao.findByRawAlternateName(name1.getOriginalForm());
        assertEquals("Record count did not decrease", count1, found.size());

        dao.remove(record);
    }

    public void testFindById() throws DataAccessException {
        AuthorityRecord record = new AuthorityRecord();
        dao.store(record);

        // The second lookup reuses the id still held by the removed record object, so it asks for
        // a row that is gone and must throw.
        AuthorityRecord found = dao.findById(record.getId());
        assertEquals("Records are not equal", record, found);

        dao.remove(record);

        try {
            found = dao.findById(record.getId());
            fail("Exception was not thrown when loading nonexistant record");
        } catch (DataAccessException e){
            // expected condition
        }
    }
    
    /**
     * The two forms get separate random strings, for example normalized "normalAuth-42" and
     * original "originalAuth917", so a normalized lookup and a raw lookup use different keys.
     */
    private Name getRandomName() {
        Name random = new Name();
        random.setNormalizedForm(new StringBuilder("normal").append(getRandomString()).toString());
        random.setOriginalForm(new StringBuilder("original").append(getRandomString()).toString());
        return random;
    }

    private String getRandomString() {
        // Each call makes a new Random. nextInt covers the whole int range, negative values
        // included, so results look like "Auth-42" or "Auth1234567".
        return new StringBuilder("Auth").append(String.valueOf(new Random().nextInt())).toString();
    }
}
