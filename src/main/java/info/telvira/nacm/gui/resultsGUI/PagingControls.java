package info.telvira.nacm.gui.resultsGUI;

import info.telvira.nacm.model.persistence.Filter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Paging bar for the results table. It writes the page number and page size into the shared filter
 * and refreshes the table after every change.
 */
public class PagingControls extends JPanel
{
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// STATIC FIELDS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	public static final int PAGE_FIELD_WIDTH = 35;
	public static final int LINKS_PER_PAGE_FIELD_WIDTH = 80;
	public static final int DEFAULT_RESULTS_PER_PAGE = 1000;
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// INSTANCE FIELDS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private Filter filter;
	private ResultsTable resultsTable;
	
	private int numberOfPages;
	private long totalLinks;
	
	
	private JFormattedTextField currentPageField = 
		new JFormattedTextField(NumberFormat.getIntegerInstance());
	private JLabel midSentenceMessage = new JLabel(/* number of pages */);
	private JFormattedTextField linksPerPageField = 
		new JFormattedTextField(NumberFormat.getIntegerInstance());
	private JButton previousPageButton = new JButton("< Previous Page");
	private JButton nextPageButton = new JButton("Next Page >");
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// CONSTRUCTOR
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	public PagingControls(ResultsTable resultsTable, Filter f)
	{
		this.resultsTable = resultsTable;
		this.filter = f;
		
		// Add the controls to the panel.
		add(new JLabel("You are viewing page"));
		add(currentPageField);
		add(midSentenceMessage);
		add(linksPerPageField);
		add(new JLabel("links per page."));
		add(previousPageButton);
		add(nextPageButton);
		
		// Set the initial state.
		filter.setResultsPerPage(DEFAULT_RESULTS_PER_PAGE);
		currentPageField.setText("" + filter.getPageNumber());
		linksPerPageField.setText("" + filter.getResultsPerPage());
		// The page count must be set before setPage(), which uses it to enable Next. With 2 pages
		// and page 1, Next starts enabled and Previous disabled.
		setNumberOfPages(2);
		setPage(1);
		
		setTextFieldWidths();
		createActionListeners();
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// PRIVATE METHODS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

	private void setNumberOfPages(int totalPages)
	{
		numberOfPages = totalPages;
		setToolTipText(
			"There are too many rows in the table to show at once, so "
			+ (
				"the contents have been divided into " + totalPages + " pages."
			));
		
		midSentenceMessage.setText(
			"of " + totalPages + ", with");
	}
	
	public void setTotalNumberOfLinks(long totalLinks)
	{
		this.totalLinks = totalLinks;
		recalculateNumberOfPages();
	}
	
	private void recalculateNumberOfPages()
	{
		// This is ceiling division. For example, 2500 links at 1000 per page gives 2, plus 1 for
		// the remainder, so 3 pages. Zero links gives 0 pages. The page size is at least 1.
		int numPages = (int) (totalLinks / filter.getResultsPerPage());
		if (totalLinks % filter.getResultsPerPage() != 0)
			numPages++;
		setNumberOfPages(numPages);
		// The current page is kept within the new page count, and the buttons follow it.
		setPage(Math.max(1, Math.min(filter.getPageNumber(), numPages)));
	}


	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private void setPage(int pageNumber)
	{
		filter.setPageNumber(pageNumber);
		currentPageField.setText("" + pageNumber);
		previousPageButton.setEnabled(pageNumber > 1);
		// Next is disabled on the last page, and also when there are 0 pages.
		nextPageButton.setEnabled(pageNumber < numberOfPages);
	}
	
		
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private void setTextFieldWidths()
	{
		currentPageField.setPreferredSize(
		new Dimension
		(	PAGE_FIELD_WIDTH,
			currentPageField.getPreferredSize().height
		));
			
		linksPerPageField.setPreferredSize(
		new Dimension
		(	LINKS_PER_PAGE_FIELD_WIDTH,
			linksPerPageField.getPreferredSize().height
		));
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private void createActionListeners()
	{
		currentPageField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The field has committed its text before this runs; its value also reads "1,000".
				int pageNumber = ((Number) currentPageField.getValue()).intValue();
				// Only 1 to numberOfPages is accepted; anything else restores the previous number.
				// Non-numeric text is not committed, so it never reaches this listener.
				if (pageNumber <= numberOfPages && pageNumber > 0)
					setPage(pageNumber);
				else
					currentPageField.setText("" + filter.getPageNumber());
				// The table refreshes even when the entry was rejected.
				resultsTable.refresh();
			}
		});
		
		//////////////////////////////////////////////////////////////////////
		
		linksPerPageField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int linksPerPage = ((Number) linksPerPageField.getValue()).intValue();
				// Only a size of 1 or more is accepted; anything else restores the previous size.
				// The current page number is kept unless it is past the new last page.
				if (linksPerPage > 0)
				{
					filter.setResultsPerPage(linksPerPage);
					recalculateNumberOfPages();
				}
				else
					linksPerPageField.setValue(filter.getResultsPerPage());
				resultsTable.refresh();
			}
		});
		
		//////////////////////////////////////////////////////////////////////
		
		previousPageButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// setPage() disables the buttons at the bounds, which keeps this within 1 to
				// numberOfPages.
				setPage(filter.getPageNumber() - 1);
				resultsTable.refresh();
			}
		});
		
		//////////////////////////////////////////////////////////////////////
		
		nextPageButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setPage(filter.getPageNumber() + 1);
				resultsTable.refresh();
			}
		});
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// PUBLIC METHODS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	
	public int getNumberOfPages()
	{ return numberOfPages; }
	
	
		
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// END OF CLASS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
}
