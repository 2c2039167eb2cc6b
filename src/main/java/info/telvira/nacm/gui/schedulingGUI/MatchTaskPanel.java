/*
 * Match settings panel with no inputs, only a fixed label; getTask returns a new MatchTask bound
 * to the MatchDriver given at construction, and the dialog it sits in is titled "Match Records".
 */
package info.telvira.nacm.gui.schedulingGUI;

import info.telvira.nacm.gui.schedulingModel.MatchTask;
import info.telvira.nacm.gui.schedulingModel.Task;
import info.telvira.nacm.matcher.MatchDriver;

import java.awt.FlowLayout;

import javax.swing.JLabel;

public class MatchTaskPanel extends TaskPanel
{

    private MatchDriver matcher;

    public MatchTaskPanel(MatchDriver matcher)
    {
	super();
	this.matcher = matcher;
	setLayout(new FlowLayout(FlowLayout.LEFT));
	add(new JLabel("Attempt to match all unmatched records."));
    }

    /**
     * For use by JobDialog.
     */
    @Override
    public String getDialogTitle()
    {
	return "Match Records";
    }

    /**
     * Returns a MatchTask that works with this panel's MatchDriver.
     */
    @Override
    public Task getTask()
    {
	// A new task is built on every call.
	return new MatchTask(matcher);
    }

}
