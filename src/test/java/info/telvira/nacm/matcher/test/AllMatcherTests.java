package info.telvira.nacm.matcher.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Test runner for all matcher tests
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({MatchDriverTest.class})

public class AllMatcherTests {

}
