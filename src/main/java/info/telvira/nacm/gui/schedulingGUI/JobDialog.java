/*
 * Modal dialog that stacks a TaskPanel on top, a "This task should run" choice in the middle and
 * Okay/Cancel buttons at the bottom. Picking a timing option swaps the center panel's second slot
 * for the date field or the prerequisite-job list. On Okay, createJob asks the task panel for its
 * Task, wraps it in a Job for the chosen timing and adds it to the JobScheduler; a date that fails
 * to parse keeps the dialog open for another try.
 */
package info.telvira.nacm.gui.schedulingGUI;

import info.telvira.nacm.gui.schedulingModel.Job;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JobDialog extends JDialog
{
    
    /**
     * Order matters: the listener and createJob test selected indices 0, 1 and 2 against these
     * entries.
     */
    public static final String[] RUN_AT_OPTIONS = {"immediately.", 
	"at this date & time:", "after this job completes:"};
    
    /**
     * Used when no uncompleted job exists, so "after this job completes" can't be chosen.
     */
    public static final String[] RUN_AT_OPTIONS_LIMITED = {RUN_AT_OPTIONS[0], 
	RUN_AT_OPTIONS[1]};

    private JButton okButton;

    private JComboBox runAtMenu;

    private JPanel centerPanel;
    
    private JTextField dateField;
    
    private JComboBox prerequisiteJob;

    /**
     * Snapshot taken once at construction and used as the prerequisite combo box's contents.
     */
    private Vector<Job> uncompletedJobs;
    
    private JobScheduler jobList;
    
    private TaskPanel taskPanel;
    
    

    public JobDialog(TaskPanel taskPanel, JobScheduler jobList)
    {
	// Modal, so the caller's setVisible(true) blocks until Okay or Cancel hides the dialog.
	this.setModal(true);
	this.setTitle(taskPanel.getDialogTitle());

	this.jobList = jobList;
	this.taskPanel = taskPanel;
	
	Container contentPane = getContentPane();
	contentPane.setLayout(new BorderLayout());

	contentPane.add(taskPanel, BorderLayout.NORTH);
	contentPane.add(createCenterPanel(), BorderLayout.CENTER);
	contentPane.add(createOkCancelButtons(), BorderLayout.SOUTH);

	this.setResizable(false);
	this.pack();
    }

    private JComponent createCenterPanel()
    {
	centerPanel = new JPanel(new BorderLayout());
	
	uncompletedJobs = jobList.getUncompletedJobs();

	if (uncompletedJobs.size() > 0)
	{
	    prerequisiteJob = new JComboBox(uncompletedJobs);
	    // Preselects the last uncompleted job; with three of them, index 2 is selected.
	    prerequisiteJob.setSelectedIndex(uncompletedJobs.size() - 1);
	}

	dateField = new JFormattedTextField(JobScheduler.DATE_FORMAT);
	// Prefills the current date and time. The trailing spaces widen the field's initial size, and
	// DateFormat.parse(String) stops at the end of the date, so they don't cause a parse failure.
	dateField.setText(
		JobScheduler.DATE_FORMAT.format(new Date()) + "  ");

	centerPanel.add(createSchedulingPanel(), BorderLayout.WEST);
	// Placeholder in the center slot; the listener's remove(1) depends on a second child always
	// being there.
	centerPanel.add(new JPanel());

	return centerPanel;
    }

    private JComponent createSchedulingPanel()
    {
	JLabel label = new JLabel("This task should run");
	
	String[] options = RUN_AT_OPTIONS;
	// prerequisiteJob is null when no job is uncompleted. Leaving out the third option keeps the
	// listener from ever adding a null combo box.
	if (prerequisiteJob == null)
	{
	    options = RUN_AT_OPTIONS_LIMITED;
	}
	
	runAtMenu = new JComboBox(options);
	runAtMenu.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Index 1 is the current center-slot panel; index 0 is the scheduling panel placed WEST.
		centerPanel.remove(1);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		if (runAtMenu.getSelectedIndex() != 0)
		{
		    if (runAtMenu.getSelectedIndex() == 1)
		    {
			panel.add(dateField);
		    }
		    else
		    {
			panel.add(prerequisiteJob);
		    }
		}
		centerPanel.add(panel, BorderLayout.CENTER);
		// Since the dialog can't be resized by the user, pack is what makes room for the newly
		// shown field.
		pack();
	    }
	});

	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	panel.add(label);
	panel.add(runAtMenu);
	return panel;
    }

    private JComponent createOkCancelButtons()
    {
	okButton = new JButton("Okay");

	JButton cancelButton = new JButton("Cancel");

	okButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {

		try
		{
		    // createJob throws before any job is added, so a parse failure leaves the scheduler
		    // unchanged.
		    createJob();
		}
		catch (ParseException e1)
		{
		    JOptionPane
			    .showMessageDialog(null,
				    "The date you entered could not be understood.");
		    // recover by allowing the user to try again:
		    return;
		}
		
		setVisible(false);
	    }

	});

	cancelButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Closes without creating a job.
		setVisible(false);
	    }
	});

	JPanel panel = new JPanel();
	panel.add(okButton);
	panel.add(cancelButton);
	return panel;
    }

    /** Add a job to this JobScheduler's table */
    private void createJob() throws ParseException
    {
	Job j = null;

	// if job scheduled "now":
	if (runAtMenu.getSelectedIndex() == 0)
	{
	    // no dependencies:
	    j = new Job(jobList, taskPanel.getTask());
	}
	
	// Else if job scheduled for a date & time:
	else if (runAtMenu.getSelectedIndex() == 1)
	{
	    // Throws ParseException when the text does not begin with a date in DATE_FORMAT's pattern.
	    Date scheduledTime = JobScheduler.DATE_FORMAT.
		parse(dateField.getText());
	    j = new Job(jobList, taskPanel.getTask(), scheduledTime);
	}
	
	// Else if job scheduled "after prerequisite job":
	else if (runAtMenu.getSelectedIndex() == 2)
	{
	    // The combo box was filled from the uncompleted-jobs vector, so its selected item is a
	    // Job.
	    j = new Job(jobList, taskPanel.getTask(), 
		    (Job)prerequisiteJob.getSelectedItem());
	}

	
	// The scheduler puts the job in its table and then calls the job's uponAddingToScheduler hook.
	jobList.addJob(j);
    }

}
