/*
 * Builds the results filter panel: a flagged-only checkbox, three verification checkboxes, a
 * confidence range and an optional date range, separated by gray dividers. Each control writes its
 * value straight into the Filter it was given and then asks the ResultsTable to refresh, so the
 * filter must be updated before the table reloads. The four text fields are read when Enter is
 * pressed and again when they lose focus. If a value fails to parse, the fields are restored from
 * the filter's current values and a dialog shows the parser's message.
 */
package info.telvira.nacm.gui.resultsGUI;

import info.telvira.nacm.model.persistence.Filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterControls extends JPanel
{
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// STATIC FIELDS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	public static final int CONFIDENCE_FIELD_WIDTH = 50;
	public static final int DATE_FIELD_WIDTH = 150;
	public static final int PADDING = 20;
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// INSTANCE FIELDS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private Filter filter;
	/**
	 * Refreshed after every filter change, so the rows shown follow the controls without a
	 * separate apply step.
	 */
	private ResultsTable resultsTable;
	
	private JTextField thresholdMinField;
	private JTextField thresholdMaxField;
	private JTextField dateMinField;
	private JTextField dateMaxField;
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// CONSTRUCTOR
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	public FilterControls(ResultsTable resultsTable, Filter f)
	{
		this.resultsTable = resultsTable;
		this.filter = f;
		
		//// LAYOUT ////
		// This holds the bulk of the controls
		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.LEFT);
		JPanel centerPanel = new JPanel(layout);
		
		// Under the left-aligned FlowLayout, the order of these adds is the left-to-right order of
		// the groups, with a divider between each pair.
		centerPanel.add(createFlaggedCheckbox());
		
		centerPanel.add(createDivider());
		
		centerPanel.add(createVerificationCheckboxes());
		
		centerPanel.add(createDivider());

		centerPanel.add(createConfidenceRangeFields());
		
		centerPanel.add(createDivider());
		
		centerPanel.add(createDateRangeFields());
		
		// The only other thing on this page is a little label at the top.
		setLayout(new BorderLayout());
		// The label goes in NORTH and the controls in SOUTH, and nothing is placed in CENTER.
		add(new JLabel("Enter limitations about which links should be shown."
			+ "  The table will automatically refresh."), BorderLayout.NORTH);
		add(centerPanel, BorderLayout.SOUTH);
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// INTERFACE BUILDING METHODS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private static JComponent createDivider()
	{
		JComponent retVal = new JComponent()
		{
			@Override public void paint(Graphics g)
			{
				g.setColor(Color.GRAY);
				// Draws a one-pixel gray vertical line at x = 1 down to the bottom edge. The
				// 3-pixel preferred width leaves a pixel free on either side.
				g.drawLine(1, 1, 1, getHeight());
			}
		};
		// FlowLayout gives each component its preferred size, so this 90-pixel height sets how
		// long the divider line is.
		retVal.setPreferredSize(new Dimension(3, 90));
		return retVal;
	}
	
	private JComponent createFlaggedCheckbox()
	{
		JPanel panel = new JPanel();
		
		final JCheckBox flaggedCheckBox = new JCheckBox("Show only flagged", false);
		flaggedCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The box starts unticked, but the filter is written only on a click. Until then
				// the filter keeps its own initial value for this setting.
				filter.setShowOnlyFlagged(flaggedCheckBox.isSelected());
				resultsTable.refresh();
			}
		});
		panel.add(flaggedCheckBox);
		
		return panel;
	}
	
	private JComponent createVerificationCheckboxes()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(new JLabel("Show:"));
		
		// Each box starts ticked, and its filter setting is written only when it is clicked. Until
		// then the filter keeps whatever values it was created with.
		final JCheckBox unverifiedCheckBox = new JCheckBox("unverified", true);
		unverifiedCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				filter.setShowUnverified(unverifiedCheckBox.isSelected());
				resultsTable.refresh();
			}
		});
		panel.add(unverifiedCheckBox);
		
		final JCheckBox acceptedCheckBox = new JCheckBox("accepted", true);
		acceptedCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				filter.setShowAccepted(acceptedCheckBox.isSelected());
				resultsTable.refresh();
			}
		});
		panel.add(acceptedCheckBox);
		
		final JCheckBox rejectedCheckBox = new JCheckBox("rejected", true);
		rejectedCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				filter.setShowRejected(rejectedCheckBox.isSelected());
				resultsTable.refresh();
			}
		});
		panel.add(rejectedCheckBox);
		
		return panel;
	}
	
	private JComponent createConfidenceRangeFields()
	{
		// Plain text fields: readConfidenceFields parses them itself, so that Enter reaches it
		// with a value typed without % or one that does not parse.
		thresholdMinField = new JTextField();
		thresholdMaxField = new JTextField();
			
		// These texts only show the full range. The filter is not written until the fields are
		// first read on Enter or focus loss.
		thresholdMinField.setText("0%");
		thresholdMaxField.setText("100%");
		
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ readConfidenceFields(); }
		};
		
		FocusListener focusListener = new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{ /*do nothing*/ }
			
			public void focusLost(FocusEvent e)
			{ readConfidenceFields(); }
		};
		
		thresholdMinField.addActionListener(actionListener);
		thresholdMaxField.addActionListener(actionListener);
		thresholdMinField.addFocusListener(focusListener);
		thresholdMaxField.addFocusListener(focusListener);
		
		return arrangeMaxMinFields(new JLabel("Confidence range:"), 
			CONFIDENCE_FIELD_WIDTH, thresholdMinField, thresholdMaxField);
	}
	
	private void readConfidenceFields()
	{
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		
		// If the user left off the % in the fields, then put them back
		// so they can see what's going on.
		if (!thresholdMinField.getText().trim().endsWith("%"))
			thresholdMinField.setText(thresholdMinField.getText().trim() + "%");
		if (!thresholdMaxField.getText().trim().endsWith("%"))
			thresholdMaxField.setText(thresholdMaxField.getText().trim() + "%");
		
		double minAsDouble;
		double maxAsDouble;

		try
		{
			// Both values are parsed before either is stored. A bad max therefore leaves the
			// stored min unchanged as well.
			minAsDouble = numberFormat.parse(thresholdMinField.getText()).doubleValue();
			maxAsDouble = numberFormat.parse(thresholdMaxField.getText()).doubleValue();
			
			// Number must be converted from double to percentage as int, rounded, since 0.29 * 100
			// is just below 29:
			filter.setMinConfidence((int) Math.round(minAsDouble * 100));
			filter.setMaxConfidence((int) Math.round(maxAsDouble * 100));
			
			resultsTable.refresh();
		} catch (ParseException e)
		{
			// On failure, both fields are rewritten from the filter, discarding what the user
			// typed, including a min that did parse.
			thresholdMinField.setText("" + filter.getMinConfidence() + "%");
			thresholdMaxField.setText("" + filter.getMaxConfidence() + "%");
			
			JOptionPane.showMessageDialog(this, "A problem occured while "
				+ "trying to read the percentage you entered.\n\n"
				+ "Technical Reason:\n    " + e.getMessage());
		}
	}
	
	private JComponent createDateRangeFields()
	{
		DateFormat dateFormat = ResultsTable.DATE_FORMAT;
		dateMinField = new JTextField();
		dateMaxField = new JTextField();
		
		// The same table-wide format both displays these dates and, in readDateFields, parses them
		// back, so a date shown here can be re-read unchanged.
		dateMinField.setText(dateFormat.format(filter.getOldest()));
		dateMaxField.setText(dateFormat.format(filter.getNewest()));
		
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ readDateFields(); }
		};
		
		FocusListener focusListener = new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{ /*do nothing*/ }
			
			public void focusLost(FocusEvent e)
			{ readDateFields(); }
		};
		
		dateMinField.addActionListener(actionListener);
		dateMaxField.addActionListener(actionListener);
		dateMinField.addFocusListener(focusListener);
		dateMaxField.addFocusListener(focusListener);
		
		
		final JCheckBox useDateCheckbox = new JCheckBox("Date range:");
		useDateCheckbox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean checked = useDateCheckbox.isSelected();
				filter.setLimitedByDate(checked);
				dateMinField.setEnabled(checked);
				dateMaxField.setEnabled(checked);
				resultsTable.refresh();
			}
		});
		// The checkbox starts unticked, so both date fields begin disabled. The filter's
		// limitedByDate is set only when the box is clicked.
		dateMinField.setEnabled(useDateCheckbox.isSelected());
		dateMaxField.setEnabled(useDateCheckbox.isSelected());
		
		return arrangeMaxMinFields(useDateCheckbox,
			DATE_FIELD_WIDTH, dateMinField, dateMaxField);
	}
	
	private void readDateFields()
	{
		DateFormat dateFormat = ResultsTable.DATE_FORMAT;
		
		try
		{
			// The oldest date is stored before the max is parsed. If only the max fails, the new
			// oldest date is kept, and the reset below shows it.
			filter.setOldest(dateFormat.parse(dateMinField.getText()));
			filter.setNewest(dateFormat.parse(dateMaxField.getText()));
			
			resultsTable.refresh();
		} catch (ParseException e)
		{
			dateMinField.setText(dateFormat.format(filter.getOldest()));
			dateMaxField.setText(dateFormat.format(filter.getNewest()));
			
			JOptionPane.showMessageDialog(this, "A problem occured "
				+ "while trying to read the date you entered.\n\n"
				+ "Technical Reason:\n    " + e.getMessage());
		}
	}
	
	
	
	/**
	 * Stacks the heading over a "Min:" row and a "Max:" row in a three-row grid. Only the fields'
	 * widths are fixed; each keeps its own preferred height, read before the new size is set.
	 */
	private static JComponent arrangeMaxMinFields
	(	JComponent label,
		int width,
		JTextField minField,
		JTextField maxField 
	)
	{
		// Fix the fields to a standard width.
		minField.setPreferredSize
		(	new Dimension
			(	width,
				(int) minField.getPreferredSize().getHeight()
			)
		);
		// The height is taken from the field's current preferred size, so the field keeps the
		// height its font gives it.
		maxField.setPreferredSize
		(	new Dimension
			(	width,
				(int) maxField.getPreferredSize().getHeight()
			)
		);
		
		// Create three subpanels: 
		//  * The "main" label and a subpanel for the other panels
		//  * Two panels containing the verbose "min" and "max" labels and
		//    corresponding fields.
		JPanel panel = new JPanel(new GridLayout(3, 1));
		
		JPanel minPanel = new JPanel();
		JPanel maxPanel = new JPanel();
		
		// Arrange the fields
		panel.add(label);
		panel.add(minPanel);
		panel.add(maxPanel);
		
		minPanel.add(new JLabel("Min:"));
		minPanel.add(minField);
		maxPanel.add(new JLabel("Max:"));
		maxPanel.add(maxField);
		
		return panel;
	}
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// PUBLIC METHODS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
	
	public Filter getFilter()
	{ return filter; }
	
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// END OF CLASS
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
}
