package info.telvira.nacm.gui;

import info.telvira.nacm.gui.scheduling.ImportTaskPanel;
import info.telvira.nacm.gui.scheduling.Job;
import info.telvira.nacm.gui.scheduling.MatchTaskPanel;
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

/**
 * This is the scheduling system for importing and matching tasks to be
 * performed later, possibly repeatedly.
 * 
 */
public class JobScheduler extends JPanel {
    /**
     * Shared by every job and the table; DateFormat is not thread-safe, so formatting from timer
     * threads and the Swing thread at once can garble output.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    
    /**
     * These names are also the lookup keys for table.getColumn in setColumnWidthsToDefaults and
     * setProgressBarRenderer, so renaming an entry here without updating "Progress" there throws
     * IllegalArgumentException.
     */
    public static final String[] COLUMN_NAMES = {
        "#", "Job Name", "Scheduled", "Progress"
    };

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
     * Order matters: createErrorPanel assigns errorLogArea, and createClearOldJobsButton registers
     * a listener on splitPane, so splitPane must exist before it runs. The importer and matcher
     * fields are read only when a button is pressed, after construction.
     */
    public JobScheduler(RecordImporter importer, MatchDriver matcher) {
        super(new BorderLayout());
        
        JPanel errorPanel = createErrorPanel();
        splitPane = wrapInSplitPane(table, errorPanel);
        add(createUpperPanel(), BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        add(createClearOldJobsButton(), BorderLayout.SOUTH);
        setColumnWidthsToDefaults();
        setProgressBarRenderer();
        // A java.util.Timer runs tasks on its own background thread, not the Swing event thread.
        // Jobs scheduled on it that touch this panel run off the event thread.
        timer = new Timer("NACM Job Scheduler");
        this.importer = importer;
        this.matcher = matcher;
    }

    /**
     * Join a table and an error log panel together into one panel that has a
     * divider and allows the user to adjust the relative size the two
     * components.
     * 
     * @return the new joined component
     */
    private JSplitPane wrapInSplitPane(final JTable table,
            final JComponent errorPanel) {
        final JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        pane.setTopComponent(new JScrollPane(table));
        pane.setBottomComponent(errorPanel);
        // Gives 40% of extra or lost height to the table and 60% to the error log when the pane is
        // resized.
        pane.setResizeWeight(.40);
        pane.setOneTouchExpandable(false);
        pane.setDividerSize(7);
        return pane;
    }

    /**
     * Construct the error log panel and sub-components.
     * 
     * @return the new error log panel
     */
    private JPanel createErrorPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        errorLogArea = new JTextArea();
        errorLogArea.setEditable(false);
        panel.add(new JLabel("Error log:"), BorderLayout.NORTH);
        panel.add(new JScrollPane(errorLogArea), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Create the panel that appears above the job table. This panel contains
     * advice to the user and the buttons for adding more jobs.
     * 
     * @return the new panel
     */
    private JComponent createUpperPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        final JPanel messagePanel = new JPanel();
        messagePanel.add(
                new JLabel("This program must be running for scheduled jobs to occur."));
        
        panel.add(createButtons());
        panel.add(messagePanel);
        return panel;
    }

    /**
     * Create a panel of buttons for adding new matching and importing jobs to
     * the job list displayed in the table.
     * 
     * @return the new button panel
     */
    private JComponent createButtons() {
        JPanel panel = new JPanel();
        final JButton importButton = new JButton("Import");
        importButton.
            setToolTipText("Creates and schedules a job to import records from a file or directory.");
        final JButton matchButton = new JButton("Match");
        matchButton.
            setToolTipText("Creates and schedules a job to create links between previously imported Bib records to Auth records.");

        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                JobDialog d = new JobDialog(new ImportTaskPanel(importer), JobScheduler.this);
                d.setVisible(true);
                d.dispose();
            }
        });
        matchButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                JobDialog d = new JobDialog(new MatchTaskPanel(matcher), JobScheduler.this);
                d.setVisible(true);
                d.dispose();
            }
        });
        
        panel.add(importButton);
        panel.add(matchButton);
        return panel;
    }

    /**
     * Create panels and buttons for clearing old jobs and error messages. This
     * panel appears below the log table.
     * 
     * @return the new panel
     */
    private JComponent createClearOldJobsButton() {
        toggleErrorLogButton = new JButton("Show Error Log");
        toggleErrorLogButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // The log counts as visible whenever the divider is above its maximum position;
                // moving it to 1.0 collapses the log completely.
                if (errorLogIsVisible()) {
                    splitPane.setDividerLocation(1.0);
                } else {
                    // Restores the position the user had before the log was hidden. Before any
                    // move this is whatever JSplitPane reports as the last location.
                    splitPane.setDividerLocation(splitPane.getLastDividerLocation());
                }
            }
        });
        // Every divider move, by the toggle button or by dragging, passes through here. Showing
        // the log any amount counts as reading all pending errors.
        splitPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                if (event.getPropertyName().equals("dividerLocation")) {
                    if (errorLogIsVisible()) {
                        unreadErrorCount = 0;
                        unreadErrorCountLabel.setText("");
                        toggleErrorLogButton.setText("Hide Error Log");
                    } else {
                        toggleErrorLogButton.setText("Show Error Log");
                    }
                }
            }
        });

        clearOldJobsButton = new JButton("Clear Completed Jobs");
        clearOldJobsButton.setEnabled(false);
        clearOldJobsButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                tableModel.clearOldJobs();
                clearOldJobsButton.setEnabled(false);
            }
        });
        clearErrorLogButton = new JButton("Clear Error Log");
        clearErrorLogButton.setEnabled(false);
        clearErrorLogButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // Confirmation is asked only while the log is hidden and has unread entries.
                // Only an explicit Yes clears the log.
                if (!errorLogIsVisible() && unreadErrorCount > 0) {
                    if (JOptionPane.showConfirmDialog(
                            null,
                            "You have not read " + unreadErrorCount +
                            " of the error messages, are you sure you want to clear them all?",
                            "Title", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                clearErrorLog();
            }
        });

        unreadErrorCountLabel = new JLabel("");
        unreadErrorCountLabel.setForeground(Color.RED);
        
        JPanel panel = new JPanel(new BorderLayout());
        final JPanel clearButtonsPanel = new JPanel();
        final JPanel toggleButtonPanel = new JPanel();
        toggleButtonPanel.add(toggleErrorLogButton);
        clearButtonsPanel.add(clearOldJobsButton);
        clearButtonsPanel.add(clearErrorLogButton);
        panel.add(toggleButtonPanel, BorderLayout.WEST);
        panel.add(unreadErrorCountLabel, BorderLayout.CENTER);
        panel.add(clearButtonsPanel, BorderLayout.EAST);
        return panel;
    }

    /**
     * Adjust the column widths, in case the user resizes the columns. This will
     * reset all the widths back to the size chosen by the program's author.
     */
    public void setColumnWidthsToDefaults() {
        // The indices follow COLUMN_NAMES order, e.g. index 3 is "Progress" at 250 pixels.
        table.getColumn(COLUMN_NAMES[0]).setPreferredWidth(30);
        table.getColumn(COLUMN_NAMES[1]).setPreferredWidth(300);
        table.getColumn(COLUMN_NAMES[2]).setPreferredWidth(250);
        table.getColumn(COLUMN_NAMES[3]).setPreferredWidth(250);
    }
    
    /**
     * Replace the column renderer with one that displays JProgressBars.
     */
    private void setProgressBarRenderer() {
        table.getColumn("Progress").setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                // Jobs return a live JProgressBar from getProgress, and the same component is used
                // as the cell's painter. Any other value falls back to normal text rendering.
                if (value instanceof JProgressBar) {
                    return (JProgressBar)value;
                } else {
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            }
        });
    }
    
    /**
     * @return the scheduler that is currently in use
     */
    public Timer getTimer() {
        return timer;
    }
    
    /**
     * Add a Job to the JobScheduler
     */
    public void addJob(Job job) {
        tableModel.addJob(job);
        // The job is added to the table before it is told about the scheduler, so indexOf already
        // finds it during uponAddingToScheduler.
        job.uponAddingToScheduler(this);
    }
    
    /**
     * Force refresh
     */
    public void updateTable() {
        tableModel.fireTableDataChanged();
    }
    
    /**
     * Get index of specified job
     */
    public int indexOf(Job job) {
        // Returns -1 when the job is not in the list. This compares with Job.equals.
        return tableModel.jobList.indexOf(job);
    }
    
    /**
     * Retrieves all incomplete jobs
     */
    public Vector<Job> getUncompletedJobs(){
    	Vector<Job> jobList = new Vector<Job>();
    	// Iterates the shared LinkedList without locking; a job added or cleared from another
    	// thread at the same moment can throw ConcurrentModificationException.
    	for(Job j: tableModel.jobList) {
    		if(!j.isCompleted()) jobList.add(j);
    	}
    	return jobList;
    }
    
    /**
     * Update whether the table holds completed jobs to clear.
     */
    public void setCompletedJobsExist(boolean exist) {
    	clearOldJobsButton.setEnabled(exist);
    }
    
    /**
     * Add message to error log
     */
    public void addErrorMessage(String message) {
    	// A message arriving while the log is hidden raises the unread count; while the log is
    	// visible it is treated as already read.
    	errorLogArea.append(message + "\n");
        clearErrorLogButton.setEnabled(true);
        if (!errorLogIsVisible()) {
            unreadErrorCount++;
            if (unreadErrorCount == 1) {
                unreadErrorCountLabel.setText("There is 1 unread error message.");
            } else {
                unreadErrorCountLabel.setText("There are " + unreadErrorCount +
                        " unread error messages.");
            }
        }
    }
    
    private boolean errorLogIsVisible() {
        // The maximum divider location depends on the current pane size, so the result is
        // meaningful only after layout.
        return splitPane.getDividerLocation() < splitPane.getMaximumDividerLocation();
    }
    
    /**
     * Keep the error log hidden from view.
     */
    public void hideErrorLog() {
        splitPane.setDividerLocation(1.0);
    }
 
    /**
     * Clear all existing error messages.
     */
    private void clearErrorLog() {
        errorLogArea.setText("");
        unreadErrorCount = 0;
        clearErrorLogButton.setEnabled(false);
        unreadErrorCountLabel.setText("");
    }
    
    /**
     * The scheduler's class for converting jobs into a 2d table of values
     */
	static class JobTableModel extends AbstractTableModel {
        private List<Job> jobList = new LinkedList<Job>();
        
        public JobTableModel() {}
        
        public void addJob(Job job) {
            jobList.add(job);
            fireTableDataChanged();
        }
        
        /**
         * The index steps back after each removal because the next element shifts into slot i. For
         * example, with completed jobs at 0 and 1, both are removed.
         */
        public void clearOldJobs() {
            for (int i = 0; i < jobList.size(); i++) {
                if (jobList.get(i).isCompleted()) {
                    jobList.remove(i);
                    i--;
                }
            }
            fireTableDataChanged();
        }
        
        @Override
        public int getRowCount() {
            return jobList.size();
        }
        
        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }
        
        @Override
        public String getColumnName(final int column) {
            return COLUMN_NAMES[column];
        }
        
        /**
         * This does not override AbstractTableModel.getColumnClass, so JTable never calls it. The
         * Progress column is drawn by the renderer set in setProgressBarRenderer instead.
         */
        public Class<?> getClassForColumn(final int columnIndex) {
        	if (columnIndex == 3) {
				return JProgressBar.class;
			} else {
				return String.class;
			}
        }
        
        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
        	final Job job = jobList.get(rowIndex);
        	Object result = null;
        	switch (columnIndex) {
			case 0:
				// The ID is turned into a String so the column matches the String class reported
				// for the other columns.
				result = "" + job.getID();
				break;
			case 1:
				result = job.getJobName();
				break;
			case 2:
				result = job.getScheduleDescription();
				break;
			case 3:
				result = job.getProgress();
				break;
			}
        	return result;
        }
    }
}
