/*
 * Drives the results screens' Swing components directly, without a frame, against the database the
 * DAOs reach. Each test that needs data stores its own records through the DAOs before building a
 * table, finds widgets by walking the component tree with find, acts on them as a user would, and
 * then removes what it stored. Table cells are read back as displayed strings, so status and
 * confidence checks compare text such as "rejected" or "99%". The paging test needs no records, as
 * it sets link totals and page sizes on the controls directly.
 */
package info.telvira.nacm.gui.resultsGUI.test;

import info.telvira.nacm.gui.FilterSettingsPanel;
import info.telvira.nacm.gui.resultsGUI.FilterControls;
import info.telvira.nacm.gui.resultsGUI.PagingControls;
import info.telvira.nacm.gui.resultsGUI.ResultsTable;
import info.telvira.nacm.gui.resultsGUI.SelectedLinkControls;
import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;
import info.telvira.nacm.model.persistence.Filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import junit.framework.TestCase;

/**
 * Reviews a link the way the "Results" tab does, on a ResultsTable built without a frame, against
 * the real database.
 */
public class ResultsTableTest extends TestCase {

    public void testReviewLink() throws Exception {
        AuthorityLinkDAO linkDAO = new AuthorityLinkDAO();
        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        // The nanosecond suffix makes the name unique, so the row search below finds this test's
        // link and not one left by another run.
        String bibName = "Review, Test " + System.nanoTime();
        Name author = new Name(bibName, bibName.toLowerCase());
        AuthorityRecord authRecord = new AuthorityRecord();
        BibliographicRecord bibRecord = new BibliographicRecord();
        bibRecord.getAuthors().add(author);
        // The oldest date puts the link on the first page of the default sort.
        bibRecord.getAuthorizedAuthors().add(new AuthorityLink(authRecord, author, new Date(0)));
        authDAO.store(authRecord);
        bibDAO.store(bibRecord);

        ResultsTable resultsTable = new ResultsTable(linkDAO);
        // The assertions below read the table and label as they stand after refresh, so both
        // records are stored before this call.
        resultsTable.refresh();
        JTable table = find(resultsTable, JTable.class);
        int row = 0;
        // Column 2 holds the author's name as given; the loop stops at the first matching row, or
        // at the row count when none matches, which the next assertion rejects.
        while (row < table.getRowCount() && !bibName.equals(table.getValueAt(row, 2))) {
            row++;
        }
        assertTrue("The link is not in the table", row < table.getRowCount());
        assertEquals("unverified", table.getValueAt(row, 1));
        // The expected total is taken after storing, so it already counts the link just added.
        String count = " out of " + linkDAO.countAllLinks() + " existing links";
        assertNotNull("The link count is not shown", find(resultsTable, JLabel.class,
                label -> label.getText().startsWith("These filter settings match") && label.getText().contains(count)));

        // Selecting the row makes it the link the controls act on; the reviewer name is typed
        // before the status is chosen, and choosing REJECTED alone is expected to change both the
        // table cell and the stored link, with no separate save step here.
        table.setRowSelectionInterval(row, row);
        SelectedLinkControls controls = find(resultsTable, SelectedLinkControls.class);
        find(controls, JTextField.class).setText("Test Reviewer");
        find(controls, JComboBox.class).setSelectedIndex(SelectedLinkControls.REJECTED);
        assertEquals("rejected", table.getValueAt(row, 1));

        // Read the link back from the database in a new session.
        bibDAO.endTransaction();
        // Only one link was added to this record, so the first one from the iterator is it.
        AuthorityLink saved = bibDAO.findById(bibRecord.getId()).getAuthorizedAuthors().iterator().next();
        assertEquals(AuthorityLink.MARKED_REJECTED, saved.getStatus());
        assertEquals("Test Reviewer", saved.getApprovedBy());

        // Cleanup works on freshly loaded objects, the bibliographic record before the authority
        // record its link refers to.
        bibDAO.remove(bibDAO.findById(bibRecord.getId()));
        authDAO.remove(authDAO.findById(authRecord.getId()));
    }

    public void testHeaderClicksSortBothWays() throws Exception {
        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        AuthorityRecord authRecord = new AuthorityRecord();
        BibliographicRecord bibRecord = new BibliographicRecord();
        // Two links on one record, at 1% and 99%, so the confidence column holds values that
        // differ.
        for (int confidence : new int[] {1, 99}) {
            Name author = new Name("Sort, Test " + confidence, "sort, test " + confidence);
            AuthorityLink link = new AuthorityLink(authRecord, author, new Date(0));
            link.setPercentConfidence(confidence);
            bibRecord.getAuthors().add(author);
            bibRecord.getAuthorizedAuthors().add(link);
        }
        authDAO.store(authRecord);
        bibDAO.store(bibRecord);
        try {
            ResultsTable resultsTable = new ResultsTable(new AuthorityLinkDAO());
            JTable table = find(resultsTable, JTable.class);
            JTableHeader header = table.getTableHeader();
            // A point one pixel inside the left edge of column 4's header, the column confidenceAt
            // reads, with y 5 near the header's top.
            int x = header.getHeaderRect(4).x + 1;
            // Each pass clicks the same header once: the first click is expected to sort ascending
            // (direction 1), the second descending (direction -1).
            for (int direction : new int[] {1, -1}) {
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1));
                int first = confidenceAt(table, 0);
                int last = confidenceAt(table, table.getRowCount() - 1);
                // The sign of last minus first must equal the direction: ascending with 1% first
                // and 99% last gives signum(98) = 1; equal ends fail in both passes.
                assertTrue("Not sorted " + (direction > 0 ? "up" : "down") + ": " + first + " .. " + last,
                        Integer.signum(last - first) == direction);
                // Neighbouring rows may be equal but never out of order: for direction -1, a rise
                // from 1% to 99% gives signum 1, which equals -direction and fails.
                for (int row = 1; row < table.getRowCount(); row++) {
                    assertTrue(Integer.signum(confidenceAt(table, row) - confidenceAt(table, row - 1)) != -direction);
                }
            }
        } finally {
            bibDAO.remove(bibDAO.findById(bibRecord.getId()));
            authDAO.remove(authDAO.findById(authRecord.getId()));
        }
    }

    /**
     * Typed values reach the shared filter as typed: a confidence of 29%, and page sizes that
     * leave fewer pages than the page shown, or that are zero.
     */
    public void testTypedFilterAndPagingValues() {
        Filter filter = new Filter();
        ResultsTable resultsTable = new ResultsTable(new AuthorityLinkDAO());
        // The field showing 0% is the minimum-confidence field; postActionEvent fires its action
        // listeners as pressing Enter would, which should pass the typed value to the filter.
        JTextField minField = find(new FilterControls(resultsTable, filter), JTextField.class,
                field -> field.getText().equals("0%"));
        minField.setText("29%");
        minField.postActionEvent();
        assertEquals(29, filter.getMinConfidence());

        PagingControls paging = new PagingControls(resultsTable, filter);
        JButton next = find(paging, JButton.class, button -> button.getText().startsWith("Next"));
        // The test treats 500 links as a single page at the default page size, so Next must be
        // disabled.
        paging.setTotalNumberOfLinks(500);
        assertFalse("Next leads past the only page", next.isEnabled());
        paging.setTotalNumberOfLinks(3000);
        // Two clicks on Next from the first page of 3000 links leave page 3 showing.
        next.doClick();
        next.doClick();
        // The fourth child of the paging controls is the links-per-page field.
        JFormattedTextField linksPerPage = (JFormattedTextField) paging.getComponent(3);
        linksPerPage.setValue(2000);
        linksPerPage.postActionEvent();
        // 3000 links at 2000 per page make ceil(3000 / 2000) = 2 pages, so page 3 must be pulled
        // back to 2.
        assertEquals("Page 3 of 2 pages", 2, filter.getPageNumber());
        // A page size of zero is expected to be ignored, keeping the 2000 set before.
        linksPerPage.setValue(0);
        linksPerPage.postActionEvent();
        assertEquals(2000, filter.getResultsPerPage());
    }

    /**
     * The older results screen applies its filter on refresh.
     */
    public void testOlderTableRefreshAppliesFilter() throws Exception {
        BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();
        AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
        AuthorityRecord authRecord = new AuthorityRecord();
        BibliographicRecord bibRecord = new BibliographicRecord();
        Name author = new Name("Unflagged, Test", "unflagged, test");
        bibRecord.getAuthors().add(author);
        // A link dated now and never flagged; with show-only-flagged set it must not appear.
        bibRecord.getAuthorizedAuthors().add(new AuthorityLink(authRecord, author, new Date()));
        authDAO.store(authRecord);
        bibDAO.store(bibRecord);
        try {
            // The ResultsTable of the gui package, not the resultsGUI one the other tests use.
            info.telvira.nacm.gui.ResultsTable resultsTable = new info.telvira.nacm.gui.ResultsTable(new AuthorityLinkDAO());
            // The filter options are shown first; the flag is then set on the filter held by the
            // settings panel, and refresh must apply it.
            find(resultsTable, JButton.class, button -> button.getText().equals("Show Filter Options")).doClick();
            find(resultsTable, FilterSettingsPanel.class).getFilter().setShowOnlyFlagged(true);
            resultsTable.refresh();
            JTable table = find(resultsTable, JTable.class);
            // Every row shown must carry the flag marker " *" in column 0; an empty table also
            // passes.
            for (int row = 0; row < table.getRowCount(); row++) {
                assertEquals("Unflagged link shown", " *", table.getValueAt(row, 0));
            }
        } finally {
            bibDAO.remove(bibDAO.findById(bibRecord.getId()));
            authDAO.remove(authDAO.findById(authRecord.getId()));
        }
    }

    private static int confidenceAt(JTable table, int row) {
        // Confidence cells end in a percent sign: "99%" loses its last character and parses to 99.
        String cell = (String) table.getValueAt(row, 4);
        return Integer.parseInt(cell.substring(0, cell.length() - 1));
    }

    /**
     * Returns the first component of the type at any depth, with no further condition.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        return find(container, type, component -> true);
    }

    /**
     * Depth-first, pre-order search: each child is tested before its own descendants, and a whole
     * subtree is searched before the next sibling, so the first match in that order wins; returns
     * null when nothing matches.
     */
    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component child : container.getComponents()) {
            // The predicate only receives components already known to be of the type, so it may
            // call that type's methods, such as getText.
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
