package info.telvira.nacm.test;

import info.telvira.nacm.gui.test.AllGUITests;
import info.telvira.nacm.importer.test.AllImporterTests;
import info.telvira.nacm.matcher.test.AllMatcherTests;
import info.telvira.nacm.model.persistence.test.AllDAOTests;
import info.telvira.nacm.transformers.test.AllStringtransformersTests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * This class runs all the test suites developed for NACM "as a whole," i.e. 
 * when run, this class will run <em>all</em> other tests.
 * @see AllDAOTests, AllImporterTests, AllStringtransformersTests, AllMatcherTests, AllGUITests
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	// JUnit runs these suites in the order listed. A new test suite is only run as part of the
	// whole project once its class is added to this list.
	AllDAOTests.class, 
	AllImporterTests.class, 
	AllStringtransformersTests.class, 
	AllMatcherTests.class,
	AllGUITests.class})
public class AllTests {
	// No implementation necessary -- this class uses the JUnit Annotation
	// "@Runwith", the "Suite" test-runner class and the "@SuiteClasses" 
	// annotation to run all of the test suites identified in the annotation.
}
