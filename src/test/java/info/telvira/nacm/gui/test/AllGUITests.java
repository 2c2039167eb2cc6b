package info.telvira.nacm.gui.test;

import info.telvira.nacm.gui.resultsGUI.test.ResultsTableTest;
import info.telvira.nacm.gui.schedulingModel.test.JobTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the tests of the program's tabs, without a frame.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({JobTest.class, ResultsTableTest.class})
public class AllGUITests {

}
