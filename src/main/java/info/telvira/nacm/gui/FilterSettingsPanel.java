package info.telvira.nacm.gui;

import info.telvira.nacm.model.persistence.Filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing the {@link Filter} settings.
 * 
 * @see ResultsTable
 */
public class FilterSettingsPanel extends JPanel {
	/**
	 * The panel owns this filter, and getFilter() returns this same instance. Every control below
	 * changes it in place and then refreshes the table.
	 */
	private Filter filter = new Filter();
	private ResultsTable resultsTable;

	// Parameters for the settings table
	public static final int CONFIDENCE_FIELD_WIDTH = 50, DATE_FIELD_WIDTH = 150;
	public static final int PADDING = 20;

	/**
	 * Note: you must call resultsTable.refresh() to force the table of links to
	 * update.
	 * 
	 * @param resultsTable
	 */
	public FilterSettingsPanel(ResultsTable resultsTable) {
		this.resultsTable = resultsTable;

		FlowLayout rowLayout = new FlowLayout();
		rowLayout.setAlignment(FlowLayout.LEFT);
		JPanel filterSettingsTable = new JPanel(rowLayout);
		filterSettingsTable.add(createFlaggedCheckbox());
		filterSettingsTable.add(createDivider());
		filterSettingsTable.add(createVerificationCheckboxes());
		filterSettingsTable.add(createDivider());
		filterSettingsTable.add(createConfidenceRangeFields());
		filterSettingsTable.add(createDivider());
		filterSettingsTable.add(createDateRangeFields());

		this.setLayout(new BorderLayout());
		this.add(new JLabel(
				"Enter limitations about which links should be shown.  The table will automatically refresh."),
				BorderLayout.NORTH); // Keeps text from centering vertically
		this.add(filterSettingsTable, BorderLayout.SOUTH);
	}

	/**
	 * Returns a simple divider used in building a table.
	 * 
	 * @return
	 */
	private static JComponent createDivider() {
		// The divider paints a one-pixel gray vertical line at x = 1, running the full height of a
		// 3 x 90 preferred area.
		JComponent divider = new JComponent() {
			public void paint(Graphics g) {
				g.setColor(Color.GRAY);
				g.drawLine(1, 1, 1, this.getHeight());
			}
		};
		divider.setPreferredSize(new Dimension(3, 90));
		return divider;
	}

	/**
	 * Return a component containing the "show only flagged" checkbox and it's
	 * label.
	 * 
	 * @return
	 */
	private JComponent createFlaggedCheckbox() {
		JPanel rowLayoutPanel = new JPanel();
		final JCheckBox showOnlyFlagged = new JCheckBox("Show only flagged",
				false);
		showOnlyFlagged.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The checkbox's starting state is never written to the filter. Only a click
				// copies it over.
				filter.setShowOnlyFlagged(showOnlyFlagged.isSelected());
				resultsTable.refresh();
			}
		});
		rowLayoutPanel.add(showOnlyFlagged);
		return rowLayoutPanel;
	}

	/**
	 * Return a component containing the unverified, accepted, and rejected
	 * checkboxes, along with labels explaining them.
	 * 
	 * @return
	 */
	private JComponent createVerificationCheckboxes() {
		JPanel content = new JPanel();

		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.add(new JLabel("Show:"));

		final JCheckBox showUnverified = new JCheckBox("unverified", true);
		showUnverified.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				filter.setShowUnverified(showUnverified.isSelected());
				resultsTable.refresh();
			}
		});
		content.add(showUnverified);

		final JCheckBox showAccepted = new JCheckBox("accepted", true);
		showAccepted.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				filter.setShowAccepted(showAccepted.isSelected());
				resultsTable.refresh();
			}
		});
		content.add(showAccepted);

		final JCheckBox showRejected = new JCheckBox("rejected", true);
		showRejected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				filter.setShowRejected(showRejected.isSelected());
				resultsTable.refresh();
			}
		});
		content.add(showRejected);

		return content;
	}

	/**
	 * Return a component containing controls for the min and max confidence
	 * values.
	 * 
	 * @return
	 */
	private JComponent createConfidenceRangeFields() {
		final NumberFormat percent = NumberFormat.getPercentInstance();

		final JFormattedTextField thresholdMin = new JFormattedTextField();
		final JFormattedTextField thresholdMax = new JFormattedTextField();

		// The percent format reads "0.0%" as 0.0 and "100%" as 1.0; the fractions are turned into
		// the filter's whole percentages. This starting text reaches the filter only when one of
		// the fields fires its action.
		thresholdMin.setText("0.0%");
		thresholdMax.setText("100%");

		ActionListener thresholdListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField sourceField = (JTextField) e.getSource();

				// The percent format needs the trailing sign to parse, so "50" becomes "50%",
				// which parses to 0.5.
				if (!sourceField.getText().trim().endsWith("%"))
					sourceField.setText(sourceField.getText().trim() + "%");

				// Both fields are re-read whichever one fired, so bad text in either field blocks
				// the update. If only the max fails, the min has already been stored but the table
				// is not refreshed.
				try {
					double minLevel = percent.parse(thresholdMin.getText())
							.doubleValue();
					filter.setMinConfidence((int) Math.round(minLevel * 100));
					// No check is made that min is at most max.
					filter.setMaxConfidence((int) Math.round(percent
							.parse(thresholdMax.getText()).doubleValue() * 100));
					resultsTable.refresh();
				} catch (ParseException exception) {
					JOptionPane
							.showMessageDialog(
									FilterSettingsPanel.this,
									"A problem occured while trying to read the percentage you entered.\n"
											+ "\n" + "Technical Reason:\n"
											+ "    " + exception.getMessage());
				}
			}
		};

		thresholdMin.addActionListener(thresholdListener);
		thresholdMax.addActionListener(thresholdListener);

		return arrangeMaxMinFields("Confidence", CONFIDENCE_FIELD_WIDTH,
				thresholdMin, thresholdMax);
	}

	/**
	 * Return a component containing controls for the min and max date
	 * settings.
	 * 
	 * @return
	 */
	private JComponent createDateRangeFields() {
		final DateFormat dateFormat = ResultsTable.DATE_FORMAT;

		final JFormattedTextField dateMin = new JFormattedTextField(dateFormat);
		final JFormattedTextField dateMax = new JFormattedTextField(dateFormat);

		// Both dates start at today, but the filter only receives them when a field fires its
		// action.
		dateMin.setText(dateFormat.format(new Date()));
		dateMax.setText(dateFormat.format(new Date()));

		ActionListener thresholdListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// setOldest runs before the max is parsed. If dateMax fails, the new oldest
					// date stays in the filter without a refresh.
					filter.setOldest(dateFormat.parse(dateMin.getText()));
					filter.setNewest(dateFormat.parse(dateMax.getText()));

					resultsTable.refresh();
				} catch (ParseException exception) {
					JOptionPane
							.showMessageDialog(
									FilterSettingsPanel.this,
									"A problem occured while trying to read the date you entered.\n"
											+ "\n" + "Technical Reason:\n"
											+ "    " + exception.getMessage());
				}
			}
		};

		dateMin.addActionListener(thresholdListener);
		dateMax.addActionListener(thresholdListener);

		return arrangeMaxMinFields("Date", DATE_FIELD_WIDTH, dateMin, dateMax);
	}

	/**
	 * Returns a panel displaying two text fields for inputting a minimum and
	 * maximum range. Both fields are given the preferred width fieldWidth.
	 * 
	 * @param rangeTitle
	 * @param fieldWidth
	 * @param min
	 * @param max
	 * 
	 */
	private static JComponent arrangeMaxMinFields(String rangeTitle,
			int fieldWidth, JTextField min, JTextField max) {
		// Only the width is overridden. Each field keeps its own preferred height.
		min.setPreferredSize(new Dimension(fieldWidth, (int) min
				.getPreferredSize().getHeight()));
		max.setPreferredSize(new Dimension(fieldWidth, (int) max
				.getPreferredSize().getHeight()));

		// There are three rows: the title, then the Min row, then the Max row.
		JPanel tablePanel = new JPanel(new GridLayout(3, 1));

		JPanel row1 = new JPanel();
		JPanel row2 = new JPanel();

		tablePanel.add(new JLabel(rangeTitle + " range:"));
		tablePanel.add(row1);
		tablePanel.add(row2);

		row1.add(new JLabel("Min:"));
		row1.add(min);

		row2.add(new JLabel("Max:"));
		row2.add(max);

		return tablePanel;
	}

	public Filter getFilter() {
		return filter;
	}
}
