/*
 * Shows filtered, paged authority links in a read-only Swing table, with buttons and filter and
 * paging controls above it and editing controls below it. Each refresh queries the
 * AuthorityLinkDAO with the filter, replaces the model's rows, shows or hides the paging controls,
 * rewrites the match-count label and reselects the previously selected links that are still
 * listed. Sorting happens in the query: a header click changes the sort column or direction of the
 * Filter and refreshes. A wrapped header renderer draws an arrow on the sorted column. Row
 * selection is passed to SelectedLinkControls, whose edits call back into refresh.
 */
package info.telvira.nacm.gui.resultsGUI;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;
import info.telvira.nacm.model.persistence.Filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ResultsTable extends JPanel
{

    /**
     * Shared formatter for the Date Found column: a medium date with a short time in the default
     * locale.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance
            (DateFormat.MEDIUM, DateFormat.SHORT);

    /**
     * Header names indexed by the model's column constants; columns are looked up by these strings
     * and getColumnCount uses the array length, so the eight constants must stay 0 to 7.
     */
    public static final String[] COLUMN_NAMES = new String[8];

    private final ResultsTableModel tableModel;
    private final JTable table;
    
    //instances of these complex components must exist to create one instance of this simple swing component
    private AuthorityLinkDAO database;
    private JPanel filterSettingsPanelContainer;
    private Filter filter;
    private FilterControls filterControls;
    private PagingControls pagingControls;
    private SelectedLinkControls linkEditingControls;
    private JLabel displayedLinkCountLabel;

    {
        // This instance initializer runs before the constructor body, so the names exist before
        // the JTable is built and before setColumnWidthsToDefaults looks columns up by name; every
        // new instance rewrites the same static array.
        COLUMN_NAMES[ResultsTableModel.FLAGGED] = "Flagged";
        COLUMN_NAMES[ResultsTableModel.MARKED_AS] = "Marked As";
        COLUMN_NAMES[ResultsTableModel.RELATED_NAME] = "Bibliographic Name";
        COLUMN_NAMES[ResultsTableModel.AUTHORITATIVE_NAME] = "Authoritative Name";
        COLUMN_NAMES[ResultsTableModel.CONFIDENCE] = "Confidence";
        COLUMN_NAMES[ResultsTableModel.REASON_FOR_MATCH] = "Reason for Match";
        COLUMN_NAMES[ResultsTableModel.DATE_FOUND] = "Date Found";
        COLUMN_NAMES[ResultsTableModel.MARKED_BY] = "Marked By";
    }

    /**
     * The model and table must exist before widths and the header listener are set; the header
     * renderer reads filter only when it paints, so creating filter afterwards is enough. No query
     * runs here, so the table stays empty until refresh is first called.
     */
    public ResultsTable(AuthorityLinkDAO database)
    {
        tableModel = new ResultsTableModel();
        table = new JTable(tableModel);
        
        this.database = database;

        setColumnWidthsToDefaults();
        makeSortableByColumn();

        filter = new Filter();
        // FilterControls and PagingControls get this panel and the same Filter instance that
        // sortBy changes.
        filterControls = new FilterControls(this, filter);
        pagingControls = new PagingControls(this, filter);
        
        // This container holds the button panel in its centre; the filter controls go at its north
        // and the paging controls at its south only while shown.
        filterSettingsPanelContainer = new JPanel(new BorderLayout());
        filterSettingsPanelContainer.add(createRefreshButton(),
                BorderLayout.CENTER);
        JScrollPane tableInScrollPane = new JScrollPane(table);


        setLayout(new BorderLayout());
        add(filterSettingsPanelContainer, BorderLayout.NORTH);
        add(tableInScrollPane, BorderLayout.CENTER);
        // createLinkEditingPanel registers on the table's selection model, so it needs the table
        // built above.
        add(createLinkEditingPanel(), BorderLayout.SOUTH);
    }

    private void makeSortableByColumn()
    {
        JTableHeader tableHeader = table.getTableHeader();

        tableHeader.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
                TableColumnModel columnModel = table.getColumnModel();
                // getColumnIndexAtX returns -1 when the click is past the last column, and then
                // no column is looked up.
                int clickedColumnIndexInView = columnModel
                        .getColumnIndexAtX(e.getX());
                if (clickedColumnIndexInView != -1)
                {
                    // Columns can be dragged into a new order, so the view position is turned into
                    // the model constant that sortBy and the Filter use.
                    sortBy(findModelIndexOfColumn(clickedColumnIndexInView));
                }
            }

            public void mousePressed(MouseEvent e){}
            public void mouseReleased(MouseEvent e){}
            public void mouseEntered(MouseEvent e){}
            public void mouseExited(MouseEvent e){}
        });

        // The look-and-feel renderer is kept so the wrapper only adds or clears the icon on its
        // label.
        final TableCellRenderer oldRenderer =
                tableHeader.getDefaultRenderer();

        tableHeader.setDefaultRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column)
            {
                Component c = oldRenderer.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);
                if (c instanceof JLabel)
                {
                    JLabel label = (JLabel) c;
                    // The column argument is a view position, so it is mapped to the model index
                    // before comparing with the sort column. The same label is reused for every
                    // header cell, so the else branch must clear the icon.
                    if (findModelIndexOfColumn(column) == filter.getSortBy())
                    {
                        label.setHorizontalTextPosition(SwingConstants.LEFT);
                        boolean descending = filter.getSortDirection()
                                == Filter.SORT_DESC;
                        // An Arrow sized from the label's font is set as the icon, with the text
                        // to its left; the first argument is true for a descending sort.
                        label.setIcon(new Arrow(descending,
                                label.getFont().getSize(), 0));
                    }
                    else
                    {
                        label.setIcon(null);
                    }
                }
                return c;
            }
        });
    }

    /**
     * Maps a view column position to its model index; after columns are dragged the two differ,
     * e.g. Confidence moved to position 0 still returns 4.
     */
    private int findModelIndexOfColumn(int columnIndexInView)
    {
        TableColumnModel columnModel = table.getColumnModel();
        return columnModel.getColumn(columnIndexInView).getModelIndex();
    }

    /**
     * A new column keeps the current direction, while the same column flips it. For example, with
     * Confidence sorted ascending, a second click makes it descending; a click on Date Found then
     * sorts that column, still descending. Clicks on the Authoritative Name column change nothing.
     */
    private void sortBy(int columnIndex)
    {
        int previousSortColumn = filter.getSortBy();

        //sorting by the authoritative name is not allowed
        if (columnIndex == ResultsTableModel.AUTHORITATIVE_NAME)
        {
            return;
        }
        //if they clicked on the same column, reverse the sort
        if (columnIndex != previousSortColumn)
        {
            filter.setSortBy(columnIndex);
        }
        else
        {
            if (filter.getSortDirection() == Filter.SORT_ASC)
            {
                filter.setSortDirection(Filter.SORT_DESC);
            }
            else
            {
                filter.setSortDirection(Filter.SORT_ASC);
            }
        }
        // The header is repainted so the arrow moves, then refresh queries again, because rows are
        // ordered by the database query and not by the JTable.
        table.getTableHeader().repaint();
        refresh();
    }

    /**
     * Builds the toggle and refresh buttons plus the count label; it also creates
     * displayedLinkCountLabel, which updateLinkCountLabel writes, so it must run before any
     * refresh.
     */
    private JComponent createRefreshButton()
    {
        //create refresh
        JButton refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        });

        //create toggle
        final JButton toggleFilterPanelButton =
                new JButton("Show Filter Options");
        toggleFilterPanelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A null parent means the filter controls are not in the container yet, so this
                // click shows them.
                if (filterControls.getParent() == null)
                {
                    filterSettingsPanelContainer.add(filterControls,
                            BorderLayout.NORTH);
                    toggleFilterPanelButton.setText("Hide Filter Options");
                }
                else
                {
                    filterSettingsPanelContainer.remove(filterControls);
                    toggleFilterPanelButton.setText("Show Filter Options");
                }
                // validate lays the container out again after a child is added or removed, so the
                // new height takes effect.
                filterSettingsPanelContainer.validate();
            }
        });

        JPanel wrapperPanel = new JPanel();
        wrapperPanel.add(toggleFilterPanelButton);
        wrapperPanel.add(refreshButton);

        // A single space gives the label its text height before the first count is written.
        displayedLinkCountLabel = new JLabel(" ", JLabel.CENTER);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(wrapperPanel, BorderLayout.CENTER);
        panel.add(displayedLinkCountLabel, BorderLayout.SOUTH);
        return panel;
    }

    private JComponent createLinkEditingPanel()
    {
        linkEditingControls = new SelectedLinkControls(database, this);

        // Each selection change passes the selected link objects, not row numbers, to the editing
        // controls. setData in refresh clears the selection and the restore loop selects rows
        // again, so this listener fires again and the controls get the reloaded links.
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        List<AuthorityLink> selectedLinks = tableModel
                                .getLinksAt(table.getSelectedRows());
                        linkEditingControls.setSelection(selectedLinks);
                    }
                });

        return linkEditingControls;
    }

    public void refresh()
    {
        //save selection
        int[] selectedRowIndexes = table.getSelectedRows();
        List<AuthorityLink> selectedRows =
                tableModel.getLinksAt(selectedRowIndexes);

        //do query
        List<AuthorityLink> data = database.findAllWithFilter(filterControls.getFilter());

        //replace data and notify of change
        if (data != null)
        {
            // Paging visibility is set before the label is built, because updateLinkCountLabel
            // checks whether the paging controls are attached.
            showOrHidePagingControls();
            tableModel.setData(data);
            updateLinkCountLabel();

            //restore selection
            for (AuthorityLink l : selectedRows)
            { //if link is still being displayed...
                // indexOf compares with AuthorityLink.equals, so a reloaded link is reselected
                // only if it equals the old one; links now filtered out or on another page stay
                // unselected.
                int index = data.indexOf(l);
                if (index != -1)
                {
                    table.addRowSelectionInterval(index, index);
                }
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                    "The refresh failed.  The data displayed in table will be " +
                    "left unchanged and may be out of date.\n\n"+
                    "Technical reason:\n"+
                    "    A null pointer was returned by the class " +
                    "AuthorityLinkDAO instead of a new list of links.");
        }
    }

    private void updateLinkCountLabel()
    {
        // Example: 30 matches out of 200 links with paging shown over 3 pages gives "These filter
        // settings match 30 out of 200 existing links, divided over 3 pages."; without paging the
        // text ends in a full stop after "links".
        String text = new StringBuilder("These filter settings match ")
                .append(database.countResultsMatchingFilter(filter))
                .append(" out of ")
                .append(database.countAllLinks()).append(" existing links")
                .toString();
        if (pagingControls.getParent() != null)
        {
            text = new StringBuilder(text)
                .append(", divided over ")
                .append(pagingControls.getNumberOfPages())
                .append(" pages.")
                .toString();
        }
        else
        {
            text = new StringBuilder(text).append(".").toString();
        }
        displayedLinkCountLabel.setText(text);
    }

    private void showOrHidePagingControls()
    {
        // The total match count goes to the paging controls so they can work out their pages.
        long totalLinksThatMatchFilter = database.countResultsMatchingFilter(filter);
        pagingControls.setTotalNumberOfLinks(totalLinksThatMatchFilter);

        // Paging shows only when matches exceed one page: with 25 results per page, 25 matches
        // hide it and 26 show it.
        boolean pagingNeeded = totalLinksThatMatchFilter > filter.getResultsPerPage();
        boolean pagingControlsShowing = pagingControls.getParent() != null;

        if (pagingNeeded && !pagingControlsShowing)
        {
            filterSettingsPanelContainer.add(pagingControls, BorderLayout.SOUTH);
        }
        else if (!pagingNeeded && pagingControlsShowing)
        {
            filterSettingsPanelContainer.remove(pagingControls);
        }
        filterSettingsPanelContainer.validate();
    }

    /**
     * Columns are found by header name, so these strings must match COLUMN_NAMES; the widths are
     * preferred sizes that the table's resize mode may stretch.
     */
    public void setColumnWidthsToDefaults()
    {
        table.getColumn(COLUMN_NAMES[ResultsTableModel.FLAGGED])
                .setPreferredWidth(40);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.MARKED_AS])
                .setPreferredWidth(60);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.RELATED_NAME])
                .setPreferredWidth(110);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.AUTHORITATIVE_NAME])
                .setPreferredWidth(110);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.CONFIDENCE])
                .setPreferredWidth(70);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.REASON_FOR_MATCH])
                .setPreferredWidth(100);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.DATE_FOUND])
                .setPreferredWidth(130);
        table.getColumn(COLUMN_NAMES[ResultsTableModel.MARKED_BY])
                .setPreferredWidth(80);
    }

    /**
     * Holds the links of the current query and renders each field as a string; cells are
     * read-only.
     */
    private class ResultsTableModel extends AbstractTableModel
    {
        private List<AuthorityLink> data;

        private ResultsTableModel()
        {
            super();
            // Starts with an empty list so the table shows no rows before the first refresh.
            data = new LinkedList<AuthorityLink>();
        }

        public void setData(List<AuthorityLink> data)
        {
            // The assert only runs with assertions enabled; refresh already skips null lists.
            assert data != null;

            this.data = data;
            // A full data-changed event makes JTable drop its selection, which refresh then
            // restores.
            fireTableDataChanged();
        }

        /**
         * The indexes are table rows; no row sorter is installed, so they equal list positions.
         * For example [0, 2] returns the first and third links in that order.
         */
        public List<AuthorityLink> getLinksAt(int[] indexes)
        {
            List<AuthorityLink> selectedLinks = new LinkedList<AuthorityLink>();
            for (int i : indexes)
            {
                selectedLinks.add(data.get(i));
            }
            return selectedLinks;
        }

        public Object getValueAt(int row, int column)
        {
            AuthorityLink rowData = data.get(row);
            // Stays null for a column outside the eight constants, giving an empty cell.
            String cellContent = null;

            try
            {
                switch (column)
                {
                    case FLAGGED:
                        if (rowData.isFlagged())
                        {
                            cellContent = " *";
                        }
                        else
                        {
                            cellContent = "";
                        }
                        break;
                    case MARKED_AS:
                        // Any status other than accepted or rejected shows as "unverified"; a null
                        // status throws and is caught below.
                        if (rowData.getStatus().equals(AuthorityLink.MARKED_ACCEPTED))
                        {
                            cellContent = "approved";
                        }
                        else if (rowData.getStatus().equals(AuthorityLink.MARKED_REJECTED))
                        {
                            cellContent = "rejected";
                        }
                        else
                        {
                            cellContent = "unverified";
                        }
                        break;
                    case RELATED_NAME:
                        cellContent = rowData.getRelatedName().getOriginalForm();
                        break;
                    case AUTHORITATIVE_NAME:
                        cellContent = rowData.getRecord().getAuthorizedForm()
                                .getOriginalForm();
                        break;
                    case CONFIDENCE:
                        // A confidence of 85 gives "85%".
                        cellContent = new StringBuilder(Integer
                                .toString(rowData.getPercentConfidence()))
                                .append("%").toString();
                        break;
                    case REASON_FOR_MATCH:
                        cellContent = rowData.getEvidence();
                        break;
                    case DATE_FOUND:
                        cellContent = DATE_FORMAT
                                .format(rowData.getWhenFound());
                        break;
                    case MARKED_BY:
                        cellContent = rowData.getApprovedBy();
                }
            }
            catch (NullPointerException e)
            {
                // A null anywhere in these getter chains, such as a link without a record, puts
                // this text in the cell and prints the stack trace instead of breaking the table's
                // painting.
                cellContent = "NullPointerException";
                e.printStackTrace();
            }
            return cellContent;
        }
        
        public int getRowCount()
        {
            return data.size();
        }

        public int getColumnCount()
        {
            return COLUMN_NAMES.length;
        }

        public String getColumnName(int columnIndex)
        {
            return COLUMN_NAMES[columnIndex];
        }

        /**
         * Links are changed only through SelectedLinkControls, never by editing cells.
         */
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * Model column indexes, also used as positions in COLUMN_NAMES and in the getValueAt
         * switch.
         */
        private static final int FLAGGED = 0;
        private static final int MARKED_AS = 1;
        private static final int RELATED_NAME = 2;
        private static final int AUTHORITATIVE_NAME = 3;
        private static final int CONFIDENCE = 4;
        private static final int REASON_FOR_MATCH = 5;
        private static final int DATE_FOUND = 6;
        private static final int MARKED_BY = 7;
    }
}
