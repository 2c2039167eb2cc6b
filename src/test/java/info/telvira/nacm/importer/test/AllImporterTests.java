package info.telvira.nacm.importer.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Automatically runs all Importer JUnit tests.
 * To run, use task "Run As" > "Junit Tests" or "Profile As" > "Junit Test"
 * 
 */

@RunWith(Suite.class)
@Suite.SuiteClasses({
	// Add each new importer test class to this list so the suite runs it.
	RecordImporterTest.class
	})
public class AllImporterTests {

}
