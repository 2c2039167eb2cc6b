/*
 * Shows authority links in a read-only table and feeds the selected rows to a LinkControls panel
 * for editing. The rows come from the DAO, filtered by the filter panel's settings. Refresh asks
 * the DAO for the filtered list, swaps it into the model, and reselects the previously selected
 * rows by index. Selecting a column only records that column as the filter's sort key, so the new
 * order appears on the next refresh. LinkControls receives this table so it can call refresh after
 * it saves changes.
 */
package info.telvira.nacm.gui;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

public class ResultsTable extends JPanel { 
	public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(
			DateFormat.MEDIUM,
			DateFormat.SHORT
		);
	/**
	 * Filled in by the constructor. The model reads its length as the column count and its entries
	 * as header names, and setColumnWidthsToDefaults finds columns by these same strings.
	 */
	public static final String[] COLUMN_NAMES = new String[8];
	public static final boolean RELEASE_1 = true;
	
	private final ResultsTableModel tableModel;
	private final JTable table;
	private AuthorityLinkDAO database;
	private FilterSettingsPanel filterSettingsPanel;
	private JPanel filterSettingsPanelContainer;
	private LinkControls linkEditingControls;
	
	public ResultsTable(AuthorityLinkDAO database) {
		// The names must be assigned before the JTable is built below, because JTable creates its
		// columns from the model's names when it is constructed.
		COLUMN_NAMES[0] = "Flagged";
		COLUMN_NAMES[1] = "Marked As";
		COLUMN_NAMES[2] = "Bibliographic Name";
		COLUMN_NAMES[3] = "Authoritative Name";
		COLUMN_NAMES[4] = "Confidence";
		COLUMN_NAMES[5] = "Reason for Match";
		COLUMN_NAMES[6] = "Date Found";
		COLUMN_NAMES[7] = "Marked By";
		tableModel = new ResultsTableModel();
		table = new JTable(tableModel);
		this.database = database;
		
		// Both calls need the JTable, so they must run after it is created.
		setColumnWidthsToDefaults();
		makeSortableByColumn();
		
		// The filter panel is created here but not shown; the container holds only the buttons
		// until the toggle adds the panel.
		filterSettingsPanel = new FilterSettingsPanel(this);
		filterSettingsPanelContainer = new JPanel(new BorderLayout());
		filterSettingsPanelContainer.add(createRefreshButton(), BorderLayout.SOUTH);
		final JScrollPane scrollPane = new JScrollPane(table);
		this.setLayout(new BorderLayout());
		add(filterSettingsPanelContainer, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(createLinkEditingPanel(), BorderLayout.SOUTH);
	}

	private void makeSortableByColumn() {
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent event) { }
			public void columnRemoved(TableColumnModelEvent event) { }
			public void columnMoved(TableColumnModelEvent event) { }
			public void columnMarginChanged(ChangeEvent event) { }
			public void columnSelectionChanged(ListSelectionEvent event) {
				// A column selection change, not a header click, triggers this. The changed range
				// may start at the old column, so the newly selected column is read from the table;
				// it is -1 when a refresh clears the selection.
				if (!event.getValueIsAdjusting() && table.getSelectedColumn() != -1) {
					sortBy(table.getSelectedColumn());
				}
			}
		});
	}
	
	private JComponent createRefreshButton() {
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				refresh();
			}
		});
		final JButton toggleFilterPanelButton = new JButton("Show Filter Options");
		toggleFilterPanelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// A null parent means the filter panel is not currently in the container, so this
				// click shows it.
				if (filterSettingsPanel.getParent() == null) {
					filterSettingsPanelContainer.add(filterSettingsPanel, BorderLayout.CENTER);
					toggleFilterPanelButton.setText("Hide Filter Options");
				} else {
					filterSettingsPanelContainer.remove(filterSettingsPanel);
					toggleFilterPanelButton.setText("Show Filter Options");
				}
				// Without validate the container would not lay itself out again after the add or
				// remove, and the change would not appear.
				filterSettingsPanelContainer.validate();
			}
		});
		JPanel refreshPanel = new JPanel();
		refreshPanel.add(toggleFilterPanelButton);
		refreshPanel.add(refreshButton);
		return refreshPanel;
	}

	/**
	 * Create a panel with controls that can be used to flag links as verified
	 * or incorrect.
	 * @return the component created
	 */
	private JComponent createLinkEditingPanel() {
		// LinkControls starts with an empty selection and calls refresh on this table after saving
		// edits.
		linkEditingControls = new LinkControls(database, this);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent event) {
				// No row sorter is set on this table, so the selected view rows are also model
				// rows. The list is rebuilt on every selection change.
				List<AuthorityLink> links = tableModel.getLinksAt(table.getSelectedRows());
				linkEditingControls.setSelection(links);
			}
		});
		return linkEditingControls;
	}
	
	public void refresh(){
		// The selection is captured before setData, because the data-changed event clears the
		// table's selection.
		final int[] previousSelection = table.getSelectedRows();
		// Reloads the links that the filter selects, in its sort order. A null result is treated as
		// a failure and leaves the table as it was.
		List<AuthorityLink> matches = database.findAllWithFilter(filterSettingsPanel.getFilter());
		if (matches != null) {
			tableModel.setData(matches);
			// Rows are reselected by position, not by link. For example, if rows 0, 2 and 5 were
			// selected and 4 rows come back, rows 0 and 2 are reselected, and they may now hold
			// different links. Each reselection updates LinkControls through the selection
			// listener.
			for (int i : previousSelection) {
				// the new data may have fewer rows than before
				if (i < table.getRowCount()) {
					table.addRowSelectionInterval(i, i);
				}
			}
		} else {
			JOptionPane.showMessageDialog(
					this, 
					"The refresh failed.  The data displayed in table will be left " +
					"unchanged and may be out of date." +
					"\n\nTechnical reason:" +
					"\n    A null pointer was returned by the class AuthorityLinkDAO " +
					"instead of a new list of links.");
		}
	}

	/**
	 * Only records the sort key in the filter; the rows are reordered by the next refresh.
	 */
	private void sortBy(int columnIndex) {
		/*
		 * Tell the filter which column the results should be sorted by.
		 */
		filterSettingsPanel.getFilter().setSortBy(columnIndex);
	}

	public void setColumnWidthsToDefaults() {
		table.getColumn(COLUMN_NAMES[0]).setPreferredWidth(40);
		table.getColumn(COLUMN_NAMES[1]).setPreferredWidth(60);
		table.getColumn(COLUMN_NAMES[2]).setPreferredWidth(110);
		table.getColumn(COLUMN_NAMES[3]).setPreferredWidth(110);
		table.getColumn(COLUMN_NAMES[4]).setPreferredWidth(70);
		table.getColumn(COLUMN_NAMES[5]).setPreferredWidth(100);
		table.getColumn(COLUMN_NAMES[6]).setPreferredWidth(130);
		table.getColumn(COLUMN_NAMES[7]).setPreferredWidth(80);
	}

	private class ResultsTableModel extends AbstractTableModel {
		private List<AuthorityLink> data = new LinkedList<AuthorityLink>();

		public void setData(final List<AuthorityLink> data) {
			// The assert is checked only when assertions are enabled; refresh already skips null
			// results.
			assert data != null;

			// The given list is stored as it is, so the table shows whatever that list holds.
			this.data = data;
			fireTableDataChanged();
		}
		
		/**
		 * Each index must be a valid row of the current data; an out-of-range index throws.
		 */
		public List<AuthorityLink> getLinksAt(final int[] rows) {
			final List<AuthorityLink> result = new LinkedList<AuthorityLink>();
			for (int i : rows) {
				result.add(data.get(i));
			}
			return result;
		}

		public Object getValueAt(final int rowIndex, final int columnIndex) {
			AuthorityLink link = data.get(rowIndex);
			String result = null;
			try {
				switch (columnIndex) {
				case 0: result = link.isFlagged()?" *":""; break;
				// A status other than accepted or rejected is shown as unverified. A null status
				// makes equals throw, and the cell then shows the exception text.
				case 1:
					if (link.getStatus().equals(AuthorityLink.MARKED_ACCEPTED)) {
						result = "approved";
					} else if (link.getStatus().equals(AuthorityLink.MARKED_REJECTED)) {
						result = "rejected";
					} else {
						result = "unverified";
					}
					break;
				case 2:	result = link.getRelatedName().getOriginalForm();	break;
				case 3:	result = link.getRecord().getAuthorizedForm().getOriginalForm(); break;
				// For example, a confidence of 87 is shown as "87%".
				case 4:	result = Integer.toString(link.getPercentConfidence())+"%"; break;
				case 5:	result = link.getEvidence();	break;
				case 6:	result = ResultsTable.DATE_FORMAT.format(link.getWhenFound());	break;
				case 7: result = link.getApprovedBy();	break;
				}
			} catch (NullPointerException e) {
				result = "NullPointerException";
				e.printStackTrace();
			}
			return result;
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		public String getColumnName(final int column) {
			return COLUMN_NAMES[column];
		}

		/**
		 * Every cell is read-only; links are changed only through LinkControls.
		 */
		public boolean isCellEditable(final int rowIndex,
				final int columnIndex) {
			return false;
		}
	}
}
