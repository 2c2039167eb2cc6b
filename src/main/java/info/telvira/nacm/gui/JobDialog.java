package info.telvira.nacm.gui;

import info.telvira.nacm.gui.scheduling.Job;
import info.telvira.nacm.gui.scheduling.TaskPanel;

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

/**
 * A dialog for selecting when a task should run.  The task doesn't have to run immediately,
 * it can also be scheduled to run at a set time or after another task has completed.
 */
public class JobDialog extends JDialog {
	public static final String[] RUN_AT_OPTIONS = {"immediately.",
	                                               "at this date & time:",
	                                               "after this job completes:"};
	/**
	 * This list drops only the last entry, so indexes 0 and 1 mean the same in both lists. The
	 * index checks in the menu listener and in createJob() depend on that.
	 */
	public static final String[] RUN_AT_OPTIONS_LIMITED = {RUN_AT_OPTIONS[0], RUN_AT_OPTIONS[1]};
	
	private JobScheduler jobList;
	private TaskPanel taskPanel;
	
	private JButton okButton;
	private JComboBox runAtMenu;
	private JPanel centerPanel;
	private JTextField dateField;
	private JComboBox  prerequisiteJob;
	private Vector<Job> uncompletedJobs;
	
	/**
	 * Construct a generic job dialog
	 */
	public JobDialog(TaskPanel taskPanel, JobScheduler jobList){
		// Because the dialog is modal, making it visible blocks the caller until OK or Cancel
		// hides it.
		this.setModal(true);
		this.setTitle(taskPanel.getDialogTitle());
		this.jobList = jobList;
		this.taskPanel = taskPanel;
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(taskPanel,        BorderLayout.NORTH);
		c.add(createCenterPanel(),     BorderLayout.CENTER);
		c.add(createOkCancelButtons(), BorderLayout.SOUTH);		

		setResizable(false);
		pack();
	}
	
	/**
	 * Return a panel containing most of this dialog's content:<br>
	 * This panel is responsible for determining when this job will run.
	 * The panel itself removed and replaced depending upon how the user
	 * wants the task scheduled, although the container never changes. 
	 * 
	 * @return
	 */
	private JComponent createCenterPanel(){
		centerPanel = new JPanel(new BorderLayout());
	
		// Initialize certain variables that will be needed in
		// createSchedulingPanel()
		uncompletedJobs = jobList.getUncompletedJobs();
		// prerequisiteJob stays null when no jobs are uncompleted. createSchedulingPanel() checks
		// for that and leaves out the "after this job" option.
		if (uncompletedJobs.size() > 0){
			prerequisiteJob = new JComboBox(uncompletedJobs);
			// The most recent uncompleted job is selected by default.
			prerequisiteJob.setSelectedIndex(uncompletedJobs.size() - 1);	
		}
		dateField = new JFormattedTextField(JobScheduler.DATE_FORMAT);
		// The trailing spaces widen the field's preferred size. DateFormat.parse(String) stops
		// after the date, so they do not break parsing in createJob().
		dateField.setText(JobScheduler.DATE_FORMAT.format(new Date()) + "  ");
		
		centerPanel.add(createSchedulingPanel(), BorderLayout.WEST);
		// This placeholder sits at index 1 so the menu listener always has a component to remove.
		// The scheduling panel must stay at index 0.
		centerPanel.add(new JPanel());
		
		return centerPanel;
	}
	
	/**
	 * Return a panel containing controls that allow the user to
	 * select how (or when) a job should be run.
	 * 
	 * @return
	 */
	private JComponent createSchedulingPanel(){
		// Create the components to be arranged:
		JLabel action = new JLabel("This task should run");

		String[] options = RUN_AT_OPTIONS;
		if (prerequisiteJob == null) 
			options = RUN_AT_OPTIONS_LIMITED;
		runAtMenu = new JComboBox(options);
		
		// Add delegate to handle changing components when the runAtMenu choice is changed:
		runAtMenu.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// This drops the current field area at index 1 and keeps the menu panel at index
				// 0.
				centerPanel.remove(1);
				JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				// Index 0 ("immediately") needs no extra field, so an empty panel is shown.
				if (runAtMenu.getSelectedIndex() != 0){
					if (runAtMenu.getSelectedIndex() == 1)
						fieldPanel.add(dateField);
					else
						fieldPanel.add(prerequisiteJob);
				}
				centerPanel.add(fieldPanel, BorderLayout.CENTER);
				// pack() resizes the dialog to fit the newly shown field.
				pack();		
			}		
		});
		
		JPanel output = new JPanel(new FlowLayout(FlowLayout.LEFT));
		output.add(action);
		output.add(runAtMenu);
		
		return output;
	}
	
	/**
	 * Return a panel containing the dialog's OK and Cancel buttons.
	 * 
	 * @return
	 */
	private JComponent createOkCancelButtons(){
		// Create both buttons
		okButton = new JButton("Okay");
		JButton cancelButton = new JButton("Cancel");
		
		// Add the functionality to both buttons
		okButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					createJob();
				} catch (ParseException exception) {
					JOptionPane.showMessageDialog(null, // Center this dialog on the screen 
							"The date you entered could not be understood.");
				}
				// The dialog hides even when the date fails to parse. In that case no job is
				// added.
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		
		// Put both buttons in an appropriately arranged panel.
		JPanel output = new JPanel();
		output.add(okButton);
		output.add(cancelButton);
		return output;
	}
	
	/**
	 * This method is called when the "okay" button is pressed.  A new {@link Job} 
	 * is created and added to {@link #jobList}.
	 * 
	 * @throws ParseException
	 */
	private void createJob() throws ParseException{
		Job job = null;
		// Indexes 0, 1 and 2 match the order of RUN_AT_OPTIONS.
		if (runAtMenu.getSelectedIndex() == 0){
			job = new Job(jobList, taskPanel.getTask());
		} else if (runAtMenu.getSelectedIndex() == 1){
			Date date = JobScheduler.DATE_FORMAT.parse(dateField.getText());
			job = new Job(jobList, taskPanel.getTask(), date);
		} else if (runAtMenu.getSelectedIndex() == 2){
			// The cast holds because the combo box is built from the Vector<Job> of uncompleted
			// jobs.
			job = new Job(jobList, taskPanel.getTask(), (Job)prerequisiteJob.getSelectedItem());
		}
		
		jobList.addJob(job);
	}
}
