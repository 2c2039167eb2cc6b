package info.telvira.nacm.gui;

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

/**
 * This panel provides GUI controls for modifying properties of authority links.
 * The controls are displayed at the bottom of the GUI.  
 */
public class LinkControls extends JPanel {
    private static final int NAME_FIELD_WIDTH = 150;
	
	/*
	 * These values are used by JComboBox to index the items in the combo box.
	 */
	public static final int UNVERIFIED = 0;
	/**
	 * The value of each constant is also its position in VERIFICATION_MENU_OPTIONS and the
	 * selected index of the combo box.
	 */
	public static final int ACCEPTED = 1;
	public static final int REJECTED = 2;
	
	/**
	 * These are strings displayed by the combo box for flagging the selection
	 * of links as unverified, accepted, or rejected.  
	 */
	public static final String[] VERIFICATION_MENU_OPTIONS = new String[3];
	
	private AuthorityLinkDAO database;
	private ResultsTable table;
	private List<AuthorityLink> selectedRows;
	private JLabel selectionCountLabel;
	private JButton flagButton;
	private JButton unflagButton;
	private JComboBox verificationMenu;
	private ActionListener verificationMenuActionListener;
	private JTextField nameField;

	@SuppressWarnings("unchecked")
	public LinkControls(final AuthorityLinkDAO database, final ResultsTable table) {
		super(new BorderLayout());
		/*
		 * These assignments make it easier for programmers to keep
		 * track of the index numbers that refer to each selection: 
		 */
		VERIFICATION_MENU_OPTIONS[UNVERIFIED] = "unverified";
		VERIFICATION_MENU_OPTIONS[ACCEPTED] = "accepted";
		VERIFICATION_MENU_OPTIONS[REJECTED] = "rejected";
		this.database = database;
		this.table = table;
		selectionCountLabel = new JLabel("", JLabel.CENTER);
		flagButton = new JButton("Flag");
		unflagButton = new JButton("Unflag");
		// The combo box keeps the array it is given, so the array must be filled before this line.
		verificationMenu = new JComboBox(VERIFICATION_MENU_OPTIONS);
		nameField = new JTextField("unspecified user");
		nameField.setPreferredSize(new Dimension(NAME_FIELD_WIDTH, nameField.getPreferredSize().height));
		addActionListeners();
		
		// An empty starting list disables every control, since no links are selected yet.
		setSelection(new LinkedList<AuthorityLink>());
	    final JPanel buttonPanel = new JPanel(new GridLayout(2, 1));  // first slot: rows, second: columns
	    final JPanel controlsPanel = new JPanel();
		add(selectionCountLabel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.WEST);
		add(controlsPanel, BorderLayout.EAST);
		buttonPanel.add(flagButton);
		buttonPanel.add(unflagButton);
		controlsPanel.add(new JLabel("Mark selection as"));
		controlsPanel.add(verificationMenu);
		controlsPanel.add(new JLabel("Your name:"));
		controlsPanel.add(nameField);
	}
	
	private void addActionListeners() {
		flagButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				setFlagged(true);
			}
		});
		unflagButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				setFlagged(false);
			}
		});
		verificationMenuActionListener = new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				setVerificationStatus(verificationMenu.getSelectedIndex());
			}
		};
		verificationMenu.addActionListener(verificationMenuActionListener);
	}

	/**
	 * Set which links this panel refers to, and update the controls to match
	 * them.
	 * @param links - new list of links
	 */
	public void setSelection(final List<AuthorityLink> links) {
		selectedRows = links;
		final int selectionSize = links.size();
		selectionCountLabel.setText(selectionSize + " links selected for editing.");
		// Flagging is computed from the links themselves; a list with mixed flags enables both
		// buttons. An empty list disables both.
		final boolean enableButtons = selectionSize != 0;
		
		/*
		 * Enable the flag button only if at least one of the selected links is
		 * unflagged, and the unflag button only if at least one is flagged.
		 */
		boolean atLeastOneFlagged = false;
		boolean atLeastOneUnflagged = false;
		for (AuthorityLink link : links) {
			atLeastOneFlagged = atLeastOneFlagged || link.isFlagged();
			atLeastOneUnflagged = atLeastOneUnflagged || (!link.isFlagged());
		}
		flagButton.setEnabled(atLeastOneUnflagged);
		unflagButton.setEnabled(atLeastOneFlagged);
		
		verificationMenu.setEnabled(enableButtons);
		if (enableButtons) {
			/*
			 * Select the first element of the array as the one to reset the
			 * combo box menu to.
			 */
			verificationMenu.removeActionListener(verificationMenuActionListener);
			// This treats the link's status value as a combo box index. That works only if the
			// status values match UNVERIFIED/ACCEPTED/REJECTED.
			verificationMenu.setSelectedIndex(links.get(0).getStatus());
			verificationMenu.addActionListener(verificationMenuActionListener);
		}
	}
	
	private void setFlagged(final boolean isFlagged) {
		DataAccessException failure = null;
		for (AuthorityLink link : selectedRows) {
			// A link whose update fails gets its stored flag back, and the user is told.
			final boolean wasFlagged = link.isFlagged();
			link.setFlagged(isFlagged);
			try {
				database.update(link);
			} catch (DataAccessException e) {
				link.setFlagged(wasFlagged);
				failure = e;
			}
		}
		showFailure(failure);
		table.refresh();
	}
	
	private void setVerificationStatus(final int status) {
		DataAccessException failure = null;
		for (AuthorityLink link : selectedRows) {
			final Integer oldStatus = link.getStatus();
			final String oldApprovedBy = link.getApprovedBy();
			switch (status) {
			case UNVERIFIED:
				link.setStatus(AuthorityLink.NOT_REVIEWED);
				break;
			case ACCEPTED:
				link.setStatus(AuthorityLink.MARKED_ACCEPTED);
				break;
			case REJECTED:
				link.setStatus(AuthorityLink.MARKED_REJECTED);
				break;
			}
			// The current text of the name field is stored even when it still holds the default
			// placeholder.
			link.setApprovedBy(nameField.getText());
			try {
				database.update(link);
			} catch (DataAccessException e) {
				// The link gets its stored status and reviewer back.
				link.setStatus(oldStatus);
				link.setApprovedBy(oldApprovedBy);
				failure = e;
			}
		}
		showFailure(failure);
		table.refresh();		
	}

	private void showFailure(final DataAccessException failure) {
		if (failure != null) {
			JOptionPane.showMessageDialog(this, "The change could not be saved for every "
					+ "selected link; those links keep their stored values.\n\n"
					+ "Technical reason:\n    " + failure.getMessage());
		}
	}
}
