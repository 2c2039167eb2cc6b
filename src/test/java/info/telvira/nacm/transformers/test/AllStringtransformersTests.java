package info.telvira.nacm.transformers.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * A collection of string transformers test suites which should be run from all test runs.
 * @see AllTests
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	// A new transformer test class runs with AllTests only after being listed here.
	StringNormalizationTest.class
})
public class AllStringtransformersTests {

}
