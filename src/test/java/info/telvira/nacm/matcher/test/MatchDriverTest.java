/*
 * Stores two authority records and three bibliographic records through the DAOs, runs the match
 * driver once, then checks the results both through fresh lookups and through the local objects.
 * Every check depends on the records being stored before match() is called. The test ends by
 * removing every record it stored. bib_record1 and bib_alt are read straight from the in-memory
 * objects without being reloaded.
 */
package info.telvira.nacm.matcher.test;

import info.telvira.nacm.matcher.MatchDriver;
import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.DataAccessException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class MatchDriverTest extends TestCase {

	MatchDriver match_driver;
	
    	public void setUp() throws Exception {
		super.setUp();
		match_driver = new MatchDriver();
    	}
	
	/**
	 * bob2 has the same strings as auth's authorized form and bobby2 the same as its alternate
	 * form. mike and excludee2 share no strings with either authority record.
	 */
	public void testDriver() {

		Name bob = new Name("Bob McTest","Bob McTest");
		Name bob2 = new Name("Bob McTest","Bob McTest");
		Name bobby = new Name("Bobby McTest","Bobby McTest");
		Name bobby2 = new Name("Bobby McTest","Bobby McTest");
		Name mike = new Name("Mike McNoMatch","Mike McNoMatch");
		Name excludee = new Name("Excludee","Excludee");
		Name excludee2 = new Name("Excludee2","Excludee2");
		AuthorityRecord auth = new AuthorityRecord(bob, "XML!", Integer.valueOf(2), false);
		Set<Name> nset = new HashSet<Name>();
		nset.add(bobby);
		auth.setAlternateForms(nset);
		AuthorityRecord auth2 = new AuthorityRecord(excludee, "not XML!", Integer.valueOf(5), false);
		AuthorityRecordDAO auth_dao = new AuthorityRecordDAO();
		BibliographicRecord bib_record1 = new BibliographicRecord("xml", Integer.valueOf(3));
		nset = new HashSet<Name>();
		nset.add(bob2);
		bib_record1.setAuthors(nset);
		bib_record1.setMatched(false);
		BibliographicRecord bib_record2 = new BibliographicRecord("xml", Integer.valueOf(3));
		nset = new HashSet<Name>();
		nset.add(mike);
		bib_record2.setAuthors(nset);
		bib_record2.setMatched(false);
		BibliographicRecord bib_alt = new BibliographicRecord("xml", Integer.valueOf(3));
		nset = new HashSet<Name>();
		nset.add(bobby2);
		bib_alt.setAuthors(nset);
		BibliographicRecordDAO bib_dao = new BibliographicRecordDAO();
		AuthorityLinkDAO link_dao = new AuthorityLinkDAO();

		try {
			auth_dao.store(auth);
			auth_dao.store(auth2);
			bib_dao.store(bib_record1);
			bib_dao.store(bib_record2);
			bib_dao.store(bib_alt);
		
			// The count is taken before match(), so the later greater-than check shows that at
			// least one new link was stored.
			long old_count = link_dao.countAllLinks();

			match_driver.match();

			// The record is reloaded by id, so this check reads stored state rather than the local
			// object.
			BibliographicRecord unmatched = bib_dao.findById(bib_record2.getId());
			Set<AuthorityLink> um_links = unmatched.getAuthorizedAuthors();
			assertTrue(um_links.size() == 0);
			assertTrue(link_dao.countAllLinks() > old_count);
		
			List<BibliographicRecord> blist = bib_dao.findByAuthorityRecord(auth);
			assertTrue(blist.size() >= 1);
			// contains uses BibliographicRecord.equals, so this passes only if id, originalXML,
			// matched and xmlHash all agree with the local record.
			assertTrue(blist.contains(bib_record1));
			Set<AuthorityLink> allist = bib_record1.getAuthorizedAuthors();
			assertTrue(allist.size() >= 1);

			List<AuthorityLink> all_matches = match_driver.getAllMatches(bob);
			assertTrue(all_matches.size() > 0);

			List<AuthorityLink> no_matches = match_driver.getAllMatches(excludee2);
			assertTrue(no_matches.size() == 0);
		
			Set<AuthorityLink> alt_list = bib_alt.getAuthorizedAuthors();
			assertTrue(alt_list.size() >= 1);
		
			for(AuthorityLink alt_link : alt_list) {
				assertTrue(alt_link.getEvidence().equals("Alternate Match"));
			} 

			// Cleanup runs only if every assertion above passed and no DataAccessException was
			// thrown.
			bib_dao.remove(bib_record1);
			bib_dao.remove(bib_record2);
			bib_dao.remove(bib_alt);
			auth_dao.remove(auth);
			auth_dao.remove(auth2);

		} catch (DataAccessException e) {
			// Any DataAccessException fails the test without reporting its message.
			assertTrue(false);
		}
		
	}
	
}
