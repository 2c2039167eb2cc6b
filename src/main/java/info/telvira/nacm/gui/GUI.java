/*
 * Builds the single application window with two tabs: a job-scheduling tab driven by the importer
 * and matcher, and a results tab that reads from the link database. The constructor lays out the
 * tabbed content, wraps it in a packed frame and keeps that frame hidden until show is called.
 * Selecting the results tab makes the table reload, so it picks up links written since it was last
 * shown.
 */
package info.telvira.nacm.gui;

import info.telvira.nacm.gui.resultsGUI.ResultsTable;
import info.telvira.nacm.gui.schedulingGUI.JobScheduler;
import info.telvira.nacm.importer.RecordImporter;
import info.telvira.nacm.matcher.MatchDriver;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GUI
{
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// STATIC FIELDS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	public static final int DEFAULT_WINDOW_WIDTH = 800;
	/**
	 * Preferred frame size in pixels. wrapInWindow applies it once, and pack then sizes the frame
	 * from it.
	 */
	public static final int DEFAULT_WINDOW_HEIGHT = 600;
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// INSTANCE FIELDS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private JFrame mainWindow;
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// CONSTRUCTOR
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	/**
	 * Constructs and initializes a new graphical interface.  Note that this
	 * constructor does not make the GUI visible; call {@link #show()} to do 
	 * that.
	 */
	public GUI
	(	RecordImporter importer,
		MatchDriver matcher, 
		AuthorityLinkDAO database
	)
	{
		JobScheduler jobScheduler = new JobScheduler(importer, matcher);
		ResultsTable resultsTable = new ResultsTable(database);
		JPanel windowContent = arrangeWindowContent(jobScheduler, resultsTable);
		mainWindow = wrapInWindow(windowContent);
		// Runs last, after the frame has been built and packed around the scheduler.
		jobScheduler.hideErrorLog();
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// PRIVATE METHODS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private static JPanel arrangeWindowContent
	(	JComponent jobScheduler, 
		final ResultsTable resultsTable
	)
	{
		// Add the contents to the tabbed pane
	    final JTabbedPane tabbedPane = new JTabbedPane();
	    tabbedPane.add("Schedule Jobs", jobScheduler);
	    tabbedPane.add("Results", resultsTable);
	    
	    // Add the tabbed pane to the window content panel
	    JPanel windowContent = new JPanel(new BorderLayout());
		windowContent.add(tabbedPane, BorderLayout.CENTER);
		
		// The listener is registered after both tabs are added, so the selection change caused by
		// adding the first tab does not trigger a refresh. Only later tab switches reach it.
		tabbedPane.addChangeListener
		(
			new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// Index 1 is the Results tab only because it was added second. Reordering or
					// inserting tabs must update this index.
					if (tabbedPane.getSelectedIndex() == 1)
					{
						System.out.println("Table refreshed.");
						resultsTable.refresh();
					}
				}
			}
		);
		
		return windowContent;
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private static JFrame wrapInWindow(JPanel windowContent)
	{
		JFrame frame = new JFrame(
			"Name Access Control Module - Testing Interface");
		frame.setPreferredSize(new Dimension
			(DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT));
		// Closing this window ends the whole program rather than just hiding the frame.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(windowContent);
		// pack lays out the content and sizes the frame from the preferred size set above.
		frame.pack();
		return frame;
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// PUBLIC METHODS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	public void show()
	{ mainWindow.setVisible(true); }
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// END OF CLASS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
}
