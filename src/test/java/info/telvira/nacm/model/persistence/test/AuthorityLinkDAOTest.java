/*
 * Tests AuthorityLinkDAO against the persistence layer. Each test builds bibliographic and
 * authority records that share Name objects and attaches AuthorityLink objects to a bibliographic
 * record's authorized authors. It stores them through BibliographicRecordDAO and
 * AuthorityRecordDAO, then checks the link DAO's counts, lists and filtered queries. The store is
 * shared and may already hold other links, so assertions compare a count taken before a store with
 * one taken after, rather than checking absolute values. Tests that store data remove the
 * bibliographic record first and its authority record second.
 */
package info.telvira.nacm.model.persistence.test;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;
import info.telvira.nacm.model.persistence.Filter;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import junit.framework.TestCase;

public class AuthorityLinkDAOTest extends TestCase {
    /**
     * The link DAO under test. setUp builds a new one before every test method, so no DAO state
     * carries from one test to the next.
     */
    AuthorityLinkDAO dao;

    @Override public void setUp() throws Exception {
        super.setUp();

        dao = new AuthorityLinkDAO();
    }

    /**
     * The link's authority record and name were never stored, and no bibliographic record holds
     * the link. update must reject it with DataAccessException; reaching fail means the DAO
     * accepted it.
     */
    public void testUpdate(){
        AuthorityRecord auth = new AuthorityRecord();
        AuthorityLink link = new AuthorityLink();
        
        link.setRecord(auth);
        link.setRelatedName(new Name());
        try {
            dao.update(link);
            fail("Creating standalone link should not be permitted");
        } catch (DataAccessException e){
            // expected condition
        }
    }

    /**
     * No call on the link DAO saves the link. It is saved by storing the bibliographic record that
     * holds it. The authority record is not stored on its own first, yet the link count must still
     * rise by exactly one.
     */
    public void testCountAllLinks() throws DataAccessException {
        BibliographicRecord bibRecord = new BibliographicRecord();
        AuthorityRecord authRecord = new AuthorityRecord();
        Name author = new Name();
        Name authorizedAuthor = new Name();
        bibRecord.getAuthors().add(author);
        authRecord.setAuthorizedForm(authorizedAuthor);

        AuthorityLink link = new AuthorityLink();
        link.setRecord(authRecord);        
        link.setRelatedName(author);
        bibRecord.getAuthorizedAuthors().add(link);

        // The baseline is taken before storing, since other links may already exist.
        long count = dao.countAllLinks();

        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        bibDAO.store(bibRecord);

        long newCount = dao.countAllLinks();
        assertEquals("Count did not increase", count + 1, newCount);

        // Clearing the collection and storing again drops the link from the bibliographic record
        // before the cleanup below.
        bibRecord.getAuthorizedAuthors().clear();

        bibDAO.store(bibRecord);

        newCount = dao.countAllLinks();        

        // The bibliographic record, which holds the links, is removed before the authority record
        // those links refer to.
        bibDAO.remove(bibRecord);
        new AuthorityRecordDAO().remove(authRecord);
    }

    /**
     * Five links join one stored authority record to the same author name. Their confidences are
     * 50, 75, 30, 80 and 100, and their statuses are rejected, accepted, not reviewed, accepted
     * and accepted. Each filter setting below therefore has a known link to include or exclude.
     */
    public void testFindAllWithFilter() throws DataAccessException {
        BibliographicRecord bibRecord = new BibliographicRecord();
        Name bob = new Name("bob", "bob");
        bibRecord.getAuthors().add(bob);

        AuthorityRecord authRecord = new AuthorityRecord();
        Name mike = new Name("mike", "mike");
        authRecord.setAuthorizedForm(mike);

        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        bibDAO.store(bibRecord);

        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        // Both records are stored before the links are created, so every link refers to records
        // that already have ids.
        authDAO.store(authRecord);
        
        AuthorityLink link1 = new AuthorityLink(authRecord, bob, new Date());
        AuthorityLink link2 = new AuthorityLink(authRecord, bob, new Date());
        AuthorityLink link3 = new AuthorityLink(authRecord, bob, new Date());
        AuthorityLink link4 = new AuthorityLink(authRecord, bob, new Date());
        AuthorityLink link5 = new AuthorityLink(authRecord, bob, new Date());
        link1.setPercentConfidence(50);
        link2.setPercentConfidence(75);
        link3.setPercentConfidence(30);
        link4.setPercentConfidence(80);
        link5.setPercentConfidence(100);
        link1.setStatus(AuthorityLink.MARKED_REJECTED);
        link2.setStatus(AuthorityLink.MARKED_ACCEPTED);
        link3.setStatus(AuthorityLink.NOT_REVIEWED);
        link4.setStatus(AuthorityLink.MARKED_ACCEPTED);
        link5.setStatus(AuthorityLink.MARKED_ACCEPTED);

        bibRecord.getAuthorizedAuthors().add(link1);
        bibRecord.getAuthorizedAuthors().add(link2);
        bibRecord.getAuthorizedAuthors().add(link3);
        bibRecord.getAuthorizedAuthors().add(link4);
        bibRecord.getAuthorizedAuthors().add(link5);

        // This second store of the bibliographic record is what saves the five links.
        bibDAO.store(bibRecord);

        // TODO: test fromDate/toDate filter results

        Filter filter = new Filter();
        List<AuthorityLink> links = dao.findAllWithFilter(filter);
        filter.setResultsPerPage(3);
        links = dao.findAllWithFilter(filter);
        // A page size of 3 must cap the list at exactly 3, even though at least five links exist.
        assertEquals("Incorrect result size", 3, links.size());
        
        // The page size is reset to -1 before the status check. Only link1 is rejected, so hiding
        // rejected links must leave it out.
        filter.setResultsPerPage(-1);
        filter.setShowRejected(false);
        links = dao.findAllWithFilter(filter);
        assertFalse("Result wasn't filtered out", links.contains(link1));

        filter.setShowRejected(true);
        // sort by confidence
        filter.setSortBy(4);
        links = dao.findAllWithFilter(filter);
        // Starting at 0 lets the first link pass. Each later link needs a confidence no lower than
        // the one before it, so the five test links must arrive in ascending order: 30, 50, 75,
        // 80, 100.
        int lastConfidence = 0;
        for (AuthorityLink link: links){
            assertTrue("Items out of order", lastConfidence <= link.getPercentConfidence());
            lastConfidence = link.getPercentConfidence();
        }
        // Rejected links are shown again. With bounds 50 to 80, link1 (50), link2 (75) and link4
        // (80) fit, so there must be at least three results. link3 (30) and link5 (100) fall
        // outside the range. The check is "at least" rather than "exactly" because other stored
        // links may also fit.
        filter.setMinConfidence(50);
        filter.setMaxConfidence(80);
        links = dao.findAllWithFilter(filter);
        assertTrue("Not enough results", links.size() >= 3);
        assertFalse("Out-of-bounds record in results", links.contains(link5));

        // Sorting by the authorized name joins each link's record and its name.
        filter.setSortBy(Filter.AUTH_NAME);
        assertTrue("Sorted results are missing a link", dao.findAllWithFilter(filter).contains(link2));

        // Cleanup follows the same order as the other tests: bibliographic record first, then the
        // authority record.
        bibDAO.remove(bibRecord);
        authDAO.remove(authRecord);
    }

    /**
     * The filter shows accepted links with confidence up to 70. The new link is accepted at 60, so
     * it fits. The count must rise by exactly one after storing and return to the baseline once
     * both records are removed.
     */
    public void testCountResultsMatchingFilter() throws DataAccessException {
        Filter filter = new Filter();
        filter.setShowAccepted(true);
        filter.setMaxConfidence(70);
        long matches = dao.countResultsMatchingFilter(filter);

        BibliographicRecord record = new BibliographicRecord();
        Name testName = new Name();
        record.getAuthors().add(testName);

        AuthorityRecord authRecord = new AuthorityRecord();
        authRecord.setAuthorizedForm(new Name());

        AuthorityLink link = new AuthorityLink();
        link.setRecord(authRecord);
        link.setRelatedName(testName);
        link.setPercentConfidence(60);
        link.setStatus(AuthorityLink.MARKED_ACCEPTED);
        record.getAuthorizedAuthors().add(link);

        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        // The authority record is stored before the bibliographic record, so the link saved with
        // the latter refers to a record that already exists.
        authDAO.store(authRecord);
        bibDAO.store(record);

        long newMatches = dao.countResultsMatchingFilter(filter);
        assertEquals("Matching record count did not increase", matches + 1, newMatches);

        bibDAO.remove(record);
        authDAO.remove(authRecord);

        // Removing the two records must also take their link out of the count.
        newMatches = dao.countResultsMatchingFilter(filter);
        assertEquals("Matching record count did not go back down", matches, newMatches);
    }

    /**
     * Links that differ only in their approval date are equal, so they must hash alike.
     */
    public void testEqualLinksHashAlike() {
        Date found = new Date();
        // A null record and a null name are enough here, because only equals and hashCode on the
        // objects are tested and nothing is stored.
        AuthorityLink link = new AuthorityLink(null, null, found);
        AuthorityLink approved = new AuthorityLink(null, null, found);
        approved.setWhenApproved(new Date());
        assertEquals(link, approved);
        // HashSet looks up by hashCode before calling equals, so this fails if two equal links
        // hash differently.
        assertTrue("Equal link not found in a set", new HashSet<AuthorityLink>(List.of(link)).contains(approved));
    }

    /**
     * The link is saved through the bibliographic record. findAll must then include a link equal
     * to it, and the link count must rise by one.
     */
    public void testFindAll() throws DataAccessException {
        BibliographicRecord bibRecord = new BibliographicRecord();
        AuthorityRecord authRecord = new AuthorityRecord();
        Name author = new Name();
        Name authorizedAuthor = new Name();
        bibRecord.getAuthors().add(author);
        authRecord.setAuthorizedForm(authorizedAuthor);

        AuthorityLink link = new AuthorityLink();
        link.setRecord(authRecord);
        link.setRelatedName(author);
        bibRecord.getAuthorizedAuthors().add(link);

        long count = dao.countAllLinks();

        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        bibDAO.store(bibRecord);

        List<AuthorityLink> found = dao.findAll();
        long newCount = dao.countAllLinks();
        assertEquals("Count did not increase", count + 1, newCount);
        assertTrue("Link was not in results", found.contains(link));

        // Clearing the links and storing again detaches the link before both records are removed.
        bibRecord.getAuthorizedAuthors().clear();

        bibDAO.store(bibRecord);
        newCount = dao.findAll().size();

        bibDAO.remove(bibRecord);
        new AuthorityRecordDAO().remove(authRecord);
    }
}
