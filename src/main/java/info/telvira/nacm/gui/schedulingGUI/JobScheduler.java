package info.telvira.nacm.gui.schedulingGUI;

import info.telvira.nacm.gui.schedulingModel.Job;
import info.telvira.nacm.importer.RecordImporter;
import info.telvira.nacm.matcher.MatchDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This is the main JPanel for NACM's scheduling interface. It contains a 
 * table, buttons to add jobs to that table, and a text area for viewing the 
 * error log.
 */
public class JobScheduler extends JPanel {

    // Job ID #
    // Job name / description
    // Scheduled date description
    // Progress
    public static final String[] COLUMN_NAMES = { "#", "Job Name",
            "Scheduled", "Progress" };

    /**
     * Shared by JobDialog to both show and parse dates, so both sides use the same
     * locale-dependent medium-date, short-time pattern. DateFormat instances are not thread-safe.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(
	    DateFormat.MEDIUM, DateFormat.SHORT);

    private JobTableModel tableModel = new JobTableModel();

    private JTable table = new JTable(tableModel);

    private Timer timer;

    private RecordImporter importer;

    private MatchDriver matcher;

    private JSplitPane splitPane;

    private JTextArea errorLogArea;

    private JButton toggleErrorLogButton;

    private JLabel unreadErrorCountLabel;

    private JButton clearOldJobsButton;

    private JButton clearErrorLogButton;

    private int unreadErrorCount = 0;
    
    

    /**
     * Constructs a new JobScheduler GUI. Both a MatchDriver and RecordImporter
     * need to be supplied as parameters because this JobScheduler will
     * construct ImportTasks and MatchTasks that work with these resources.
     * 
     * @param importer
     *            The RecordImporter that should listen to import tasks created
     *            through this JobScheduler
     * @param matcher
     *            The MatchDriver that should listen to match tasks created
     *            through this JobScheduler
     */
    public JobScheduler(RecordImporter importer, MatchDriver matcher)
    {
	super(new BorderLayout());

	JPanel errorPanel = createErrorPanel();
	// splitPane must exist before createClearOldJobsButton runs below, because that method
	// registers a listener on it.
	splitPane = wrapInSplitPane(table, errorPanel);

	this.add(createUpperPanel(), BorderLayout.NORTH);
	this.add(splitPane, BorderLayout.CENTER);
	this.add(createClearOldJobsButton(), BorderLayout.SOUTH);

	// getColumn looks columns up by header name and throws IllegalArgumentException if a name in
	// COLUMN_NAMES no longer matches.
	setColumnWidthsToDefaults();
	setProgressBarRenderer();

	// java.util.Timer runs its tasks on one background thread of its own, not on the Swing event
	// thread. This constructor makes a non-daemon thread.
	this.timer = new Timer("NACM Job Scheduler");

	this.importer = importer;
	this.matcher = matcher;
    }

    /**
     * Places the table above the error panel in a new vertical JSplitPane so
     * that they can be resized independently.
     */
    private JSplitPane wrapInSplitPane(JTable table, JComponent errorPanel)
    {
	JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	splitPane.setTopComponent(new JScrollPane(table));
	splitPane.setBottomComponent(errorPanel);
	// The table on top gets 40% of any extra height and the error log gets 60%.
	splitPane.setResizeWeight(.4);
	splitPane.setOneTouchExpandable(false);
	splitPane.setDividerSize(7);

	return splitPane;
    }

    private JPanel createErrorPanel()
    {
	JPanel panel = new JPanel(new BorderLayout());

	errorLogArea = new JTextArea();
	errorLogArea.setEditable(false);

	panel.add(new JLabel("Error log:"), BorderLayout.NORTH);
	panel.add(new JScrollPane(errorLogArea), BorderLayout.CENTER);

	return panel;
    }

    private JComponent createUpperPanel()
    {
	JPanel panel = new JPanel();

	BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
	panel.setLayout(layout);

	JPanel disclaimerPanel = new JPanel();
	disclaimerPanel.
		add(new JLabel(
		"This program must be running for scheduled jobs to occur."));

	panel.add(createButtons());
	panel.add(disclaimerPanel);

	return panel;
    }

    private JComponent createButtons()
    {
	JPanel panel = new JPanel();

	JButton importButton = new JButton("Import");
	importButton.setToolTipText("Creates and schedules a job "
		+ "to import records from a file or directory.");
	JButton matchButton = new JButton("Match");
	matchButton.setToolTipText("Creates and schedules a job to create "
		+ "links between previously " + "imported Bib records to Auth records.");

	importButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		JobDialog d = new JobDialog(new ImportTaskPanel(importer),
                        JobScheduler.this);
		d.setVisible(true);
		d.dispose();
	    }
	});
	matchButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		JobDialog d = new JobDialog(new MatchTaskPanel(matcher),
                        JobScheduler.this);
		d.setVisible(true);
		d.dispose();
	    }
	});

	panel.add(importButton);
	panel.add(matchButton);

	return panel;
    }

    private JComponent createClearOldJobsButton()
    {
	// Instantiate the button then the anonymous inner classes
	// that use the button in their logic and register those
	// inner classes:

	toggleErrorLogButton = new JButton("Show Error Log");

	toggleErrorLogButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (errorLogIsVisible())
		{
		    // 1.0 moves the divider all the way down, which is the hidden state checked by
		    // errorLogIsVisible. The else branch returns it to its previous position.
		    splitPane.setDividerLocation(1.0);
		}
		else
		{
		    splitPane.setDividerLocation(
			    splitPane.getLastDividerLocation());
		}
	    }
	});

	splitPane.addPropertyChangeListener(new PropertyChangeListener()
	{
	    public void propertyChange(PropertyChangeEvent e)
	    {
		// Fires on every divider move, including dragging by hand. Any move that leaves the log
		// visible counts all errors as read.
		if (e.getPropertyName().equals("dividerLocation"))
		{
		    if (errorLogIsVisible())
		    {
			unreadErrorCount = 0;
			unreadErrorCountLabel.setText("");
			toggleErrorLogButton.setText("Hide Error Log");
		    }
		    else
		    {
			toggleErrorLogButton.setText("Show Error Log");
		    }
		}
	    }
	});

	clearOldJobsButton = new JButton("Clear Completed Jobs");
	clearOldJobsButton.setEnabled(false);
	clearOldJobsButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		tableModel.clearOldJobs();
		clearOldJobsButton.setEnabled(false);
	    }
	});

	clearErrorLogButton = new JButton("Clear Error Log");
	clearErrorLogButton.setEnabled(false);
	clearErrorLogButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Confirmation is asked only when the log is hidden and holds unread messages.
		if ( !errorLogIsVisible() && unreadErrorCount > 0)
		{
		    int choice = JOptionPane
			    .showConfirmDialog(
				    null,
				    "You have not read "
					    + unreadErrorCount
					    + " of the error messages, "
					    + "are you sure you want to clear them all?",
				    "Title", JOptionPane.YES_NO_OPTION);

		    // Only an explicit Yes clears; No or closing the confirmation window cancels.
		    if (choice != JOptionPane.YES_OPTION)
		    {
			return;
		    }
		}

		clearErrorLog();
	    }
	});

	unreadErrorCountLabel = new JLabel("");
	unreadErrorCountLabel.setForeground(Color.RED);

	JPanel panel = new JPanel(new BorderLayout());
	JPanel rightPanel = new JPanel();
	JPanel leftPanel = new JPanel();

	leftPanel.add(toggleErrorLogButton);
	rightPanel.add(clearOldJobsButton);
	rightPanel.add(clearErrorLogButton);

	panel.add(leftPanel, BorderLayout.WEST);
	panel.add(unreadErrorCountLabel, BorderLayout.CENTER);
	panel.add(rightPanel, BorderLayout.EAST);

	return panel;
    }

    /**
     * Set the column widths of the JTable to the preferred values (the width
     * they were designed to be)
     */
    public void setColumnWidthsToDefaults()
    {
	table.getColumn(COLUMN_NAMES[0]).setPreferredWidth(30); // job id
	table.getColumn(COLUMN_NAMES[1]).setPreferredWidth(300); // job desc
	table.getColumn(COLUMN_NAMES[2]).setPreferredWidth(250); // scheduled

	table.getColumn(COLUMN_NAMES[3]).setPreferredWidth(250); // progress
    }

    private void setProgressBarRenderer()
    {
	// "Progress" must stay equal to COLUMN_NAMES[3].
	TableColumn tc = table.getColumn("Progress");
	tc.setCellRenderer(new DefaultTableCellRenderer()
	{

	    @Override
	    public Component getTableCellRendererComponent(JTable table,
		    Object value, boolean isSelected, boolean hasFocus,
		    int row, int column)
	    {

		if (value instanceof JProgressBar)
		{
		    // The progress bar object itself is drawn as the cell, so the cell shows its current
		    // state. Null or other values fall through to plain text.
		    return (JProgressBar) value;
		}
		else
		{
		    // If value in the Progress column is not a JProgressBar, just
		    // render it as usual.
		    return super.getTableCellRendererComponent(table, value,
			    isSelected, hasFocus, row, column);
		}
	    }
	});
    }

    /**
     * Returns this scheduler's timer.
     */
    public Timer getTimer()
    {
	return timer;
    }

    /** Add a job to this JobScheduler's table */
    public void addJob(Job j)
    {
	tableModel.addJob(j);
	// The job is put in the table first and told about the scheduler second.
	j.uponAddingToScheduler(this);
    }

    public void updateTable()
    {
	tableModel.fireTableDataChanged();
    }

    public int indexOf(Job j)
    {
	// This is the job's current row. It shifts when clearOldJobs removes earlier rows, and it is
	// -1 for a job not in the table.
	return tableModel.jobList.indexOf(j);
    }

    /**
     * The table model for the scheduled jobs table
     */
    static class JobTableModel extends AbstractTableModel
    {
	private List<Job> jobList = new LinkedList<Job>();
	
	
        /** Adds a job to this table model */
	public void addJob(Job j)
	{
	    jobList.add(j);
	    fireTableDataChanged();
	}

	public void clearOldJobs()
	{
	    for (int i = 0; i < jobList.size(); i++)
	    {
		Job j = jobList.get(i);
		if (j.isCompleted())
		{
		    jobList.remove(i);
		    // Removal shifts later jobs down one place. Stepping back makes the job now at i get
		    // checked too. On a LinkedList each get and remove walks the list.
		    i--;
		}
	    }
	    fireTableDataChanged();
	}

	public int getRowCount()
	{
	    return jobList.size();
	}

	public int getColumnCount()
	{
	    return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
	    return COLUMN_NAMES[columnIndex];
	}

	public Class<?> getClassForColumn(int columnIndex)
	{
	    // Column 3 is Progress, the one holding JProgressBar values.
	    if (columnIndex == 3)
	    {
		return JProgressBar.class;
	    }
	    else
	    {
		return String.class;
	    }
	}

	public Object getValueAt(int row, int column)
	{
	    Job rowData = jobList.get(row);
	    Object retVal = null;
	    // A column outside 0 to 3 returns null.
	    switch (column)
	    {
	    case 0:
		// The ID is turned into a String to match the type reported for this column.
		retVal = "" + rowData.getID();
		break;
	    case 1:
		retVal = rowData.getJobName();
		break;
	    case 2:
		retVal = rowData.getScheduleDescription();
		break;
	    case 3:
		retVal = rowData.getProgress();
		break;
	    }

	    return retVal;
	}
    }

    /**
     * This method is primarily for JobScheduler internal use, but is public so
     * external classes can look at the pool of jobs to see if there is an
     * uncompleted job they can attach themselves to.
     * 
     * @return We return a Vector instead of a LinkedList because it may be used
     *         as a ComboBox model.
     */
    public Vector<Job> getUncompletedJobs()
    {
        // Keeps table order. JobDialog passes this straight to a JComboBox and preselects its last
        // element.
        Vector<Job> list = new Vector<Job>();
	for (Job j : this.tableModel.jobList)
	{
	    if ( !j.isCompleted())
	    {
		list.add(j);
	    }
	}

	return list;
    }

    /**
     * Enables or disables the button that clears completed jobs from the
     * job table.
     */
    public void setCompletedJobsExist(boolean completedJobs)
    {
	// The flag is passed straight through as the button's enabled state.
	clearOldJobsButton.setEnabled(completedJobs);
    }
    
    /**
     * Writes an error message to the text area beneath the Scheduled Jobs Table
     * 
     * @param errorMessage
     */
    public void addErrorMessage(String errorMessage)
    {
	errorLogArea.append(errorMessage + "\n");
	clearErrorLogButton.setEnabled(true);

	// Messages only count as unread while the log is hidden. Opening it resets the count in the
	// divider listener.
	if ( !errorLogIsVisible())
	{
	    unreadErrorCount++;
	    if (unreadErrorCount == 1)
	    {
		unreadErrorCountLabel.setText("There is 1 unread error message.");
	    }
	    else
	    {
		unreadErrorCountLabel.setText("There are " + unreadErrorCount
			+ " unread error messages.");
	    }
	}
    }

    // The error log is visible as long as the JSplitPane dividing the table and
    // the text area is NOT ALL THE WAY DOWN.
    private boolean errorLogIsVisible()
    {
	if (splitPane.getDividerLocation() < splitPane
		.getMaximumDividerLocation())
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    /** Slides the error log to the bottom */
    public void hideErrorLog()
    {
	splitPane.setDividerLocation(1.0);
    }

    /** Clears the text from the error log */
    private void clearErrorLog()
    {
	errorLogArea.setText("");
	unreadErrorCount = 0;
	clearErrorLogButton.setEnabled(false);
	unreadErrorCountLabel.setText("");
    }
}
