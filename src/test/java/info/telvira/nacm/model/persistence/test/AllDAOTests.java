/*
 * Runs the three DAO test classes together as one JUnit 4 suite, in the listed order.
 */
package info.telvira.nacm.model.persistence.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

@RunWith(Suite.class)

@SuiteClasses( {BibliographicRecordDAOTest.class, AuthorityRecordDAOTest.class, AuthorityLinkDAOTest.class})
public class AllDAOTests {

}
