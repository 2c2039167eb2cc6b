/*
 * Starts the application by creating the record importer, match driver and link database object
 * with their no-argument constructors, then hands them to a GUI and makes it visible.
 */
package info.telvira.nacm.gui;

import info.telvira.nacm.importer.RecordImporter;
import info.telvira.nacm.matcher.MatchDriver;
import info.telvira.nacm.model.persistence.AuthorityLinkDAO;

public class NACM_DemoGUI
{
	/**
	 * The command-line entry point for the entire application.
	 */
	public static void main (String[] args)
	{
		RecordImporter importer = new RecordImporter();
		MatchDriver matcher = new MatchDriver();
		AuthorityLinkDAO database = new AuthorityLinkDAO();
		GUI gui = new GUI(importer, matcher, database);
		gui.show();
	}
}
