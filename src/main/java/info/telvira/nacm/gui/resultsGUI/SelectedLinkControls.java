/*
 * Lets the user flag, unflag and set the review status of links selected in ResultsTable, then
 * saves each changed link through AuthorityLinkDAO. ResultsTable passes every selection change to
 * setSelection, which updates the count label, enables buttons by flag state and shows the first
 * link's status in the menu without starting a save. Each edit changes the links in memory,
 * updates them one at a time, restores the old values of any link whose update fails, shows at
 * most one failure dialog and then refreshes the whole table.
 */
package info.telvira.nacm.gui.resultsGUI;

import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;
import info.telvira.nacm.model.persistence.DataAccessException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SelectedLinkControls extends JPanel
{
    private static final int NAME_FIELD_WIDTH = 150;

    //TODO: change to use values defined in AuthorityLink
    public static final int UNVERIFIED = 0;
    /**
     * Menu positions; they index VERIFICATION_MENU_OPTIONS, and setVerificationStatus maps them to
     * AuthorityLink statuses.
     */
    public static final int ACCEPTED = 1;
    public static final int REJECTED = 2;
    public static final String[] VERIFICATION_MENU_OPTIONS = new String[3];

    {
        // Filled in an instance initializer, which runs before the constructor builds the combo
        // box from this array.
        VERIFICATION_MENU_OPTIONS[UNVERIFIED] = "unverified";
        VERIFICATION_MENU_OPTIONS[ACCEPTED] = "accepted";
        VERIFICATION_MENU_OPTIONS[REJECTED] = "rejected";
    }

    private AuthorityLinkDAO database;
    private ResultsTable table;
    /**
     * The links last passed in by the table; edits change these same objects, which the table's
     * model also holds.
     */
    private List<AuthorityLink> selectedRows;

    private JLabel selectionCountLabel;
    private JButton flagButton;
    private JButton unflagButton;
    private JComboBox verificationMenu;
    /**
     * Kept in a field so setSelection can detach and reattach this exact listener.
     */
    private ActionListener verificationMenuActionListener;
    private JTextField nameField;


    public SelectedLinkControls(AuthorityLinkDAO database, ResultsTable table)
    {
        super (new BorderLayout());

        this.database = database;
        this.table = table;

        // All components are created before setSelection is called below, because it writes to
        // each of them.
        selectionCountLabel = new JLabel("", JLabel.CENTER);
        flagButton = new JButton ("Flag");
        unflagButton = new JButton ("Unflag");
        verificationMenu = new JComboBox(VERIFICATION_MENU_OPTIONS);
        nameField = new JTextField("unspecified user");
        nameField.setPreferredSize(new Dimension(NAME_FIELD_WIDTH,
                (int)nameField.getPreferredSize().getHeight()));

        addActionListeners();
        // An empty list sets the label to "0 links selected for editing." and disables both
        // buttons and the menu.
        setSelection(new LinkedList<AuthorityLink>());

        JPanel leftPanel = new JPanel(new GridLayout(2,1));
        JPanel rightPanel = new JPanel();
        add(selectionCountLabel, BorderLayout.NORTH);
        add(leftPanel, BorderLayout.WEST);
        add(rightPanel, BorderLayout.EAST);

        //1st row
        leftPanel.add(flagButton);
            
        //2nd row 
        leftPanel.add(unflagButton);

        rightPanel.add(new JLabel("Mark selection as"));
        rightPanel.add(verificationMenu);

        rightPanel.add(new JLabel("Your name:"));
        rightPanel.add(nameField);        
    }

    private void addActionListeners()
    {
        flagButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setFlagged(true);
            }
        });

        unflagButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setFlagged(false);
            }
        });

        verificationMenuActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The selected position is passed on unchanged, so menu order must match the three
                // constants.
                setVerificationStatus(verificationMenu.getSelectedIndex());
            }
        };
        verificationMenu.addActionListener(verificationMenuActionListener);
    }

    /**
     * Example: three links with two flagged enable both buttons; if all three are flagged only
     * Unflag is enabled; an empty list disables everything.
     */
    public void setSelection(List<AuthorityLink> selectedRows)
    {
        this.selectedRows = selectedRows;

        int selectionCount = selectedRows.size();
        selectionCountLabel.setText(new StringBuilder().append(selectionCount)
                .append(" links selected for editing.").toString());

        boolean atleastOneSelected = selectionCount != 0;
        boolean atleastOneFlagged = false;
        boolean atleastOneUnflagged = false;
        for (AuthorityLink link : selectedRows)
        {
            atleastOneFlagged = atleastOneFlagged || link.isFlagged();
            atleastOneUnflagged = atleastOneUnflagged || !link.isFlagged();
        }
         //pointless to flag something that is already flagged
        flagButton.setEnabled(atleastOneUnflagged);
        unflagButton.setEnabled(atleastOneFlagged);
        // The menu needs a selection. Below, the first link's status number is used directly as
        // the menu position, so status values must fall within the three menu positions; the
        // listener is removed meanwhile so showing the status saves nothing.
        verificationMenu.setEnabled(atleastOneSelected);

        //setting the displayed status fires an action event that would cause
        // an update, even though the menu is not manipulated by the user.
        if (atleastOneSelected)
        {
            //temporarily unbind the ActionListener
            verificationMenu.removeActionListener(verificationMenuActionListener);

            //Use the first selected link's status as the current display
            verificationMenu.setSelectedIndex(selectedRows.get(0)
                    .getStatus());

            //restore the ActionListener
            verificationMenu.addActionListener(verificationMenuActionListener);
        }
    }

    private void setFlagged(boolean flagged)
    {
        // Only the last failure is kept, so one dialog covers any number of failed links.
        DataAccessException failure = null;
        for (AuthorityLink link : selectedRows)
        {
            // Each link is changed in memory before it is saved. The table shows these same
            // objects, so a link whose update fails gets its stored flag back.
            boolean wasFlagged = link.isFlagged();
            link.setFlagged(flagged);
            try
            {
                database.update(link);
            }
            catch (DataAccessException e)
            {
                link.setFlagged(wasFlagged);
                failure = e;
            }
        }
        showFailure(failure);
        // The full refresh reloads the rows and restores the selection, which calls setSelection
        // again with the reloaded links.
        table.refresh(); //TODO: replace with something that only refreshes selection instead of everything, and is therefore more efficient
    }
    
    /**
     * For example, choosing "accepted" with two links selected sets both to MARKED_ACCEPTED and
     * both reviewer names to the text in the name field, then saves each link separately.
     */
    private void setVerificationStatus(int verification)
    {
        DataAccessException failure = null;
        for (AuthorityLink link : selectedRows)
        {
            // Old values are saved first so a link whose update fails can get them back.
            Integer oldStatus = link.getStatus();
            String oldApprovedBy = link.getApprovedBy();
            //TODO: replace with something that doesn't involve magic numbers
            switch (verification)
            {
                case UNVERIFIED:
                    link.setStatus (AuthorityLink.NOT_REVIEWED);
                    break;
                case ACCEPTED:
                    link.setStatus (AuthorityLink.MARKED_ACCEPTED);
                    break;
                case REJECTED:
                    link.setStatus (AuthorityLink.MARKED_REJECTED);
            }
            // Every selected link gets the typed name, including when it is set back to
            // unverified.
            link.setApprovedBy(nameField.getText());
            
            try
            {
                database.update(link);
            }
            catch (DataAccessException e)
            {
                // The link gets its stored status and reviewer back.
                link.setStatus(oldStatus);
                // The restored values match what was stored, so the table and the database agree
                // for this link.
                link.setApprovedBy(oldApprovedBy);
                failure = e;
            }
        }
        showFailure(failure);
        table.refresh(); //TODO: replace with something that only refreshes selection instead of everything, and is therefore more efficient
    }

    /**
     * Nothing is shown when every update succeeded or the selection was empty.
     */
    private void showFailure(DataAccessException failure)
    {
        if (failure != null)
        {
            JOptionPane.showMessageDialog(this, "The change could not be saved for every "
                    + "selected link; those links keep their stored values.\n\n"
                    + "Technical reason:\n    " + failure.getMessage());
        }
    }
}
