/*
 * Builds the import settings form shown inside a job dialog: a path field, a Browse button tied to
 * one shared file chooser, and two checkboxes. getTask reads the path text and both checkboxes at
 * the moment it is called and packs them, with the importer, into an ImportTask. Each read of the
 * path is stored in a static field, so the next panel created starts with the last path used. The
 * chooser is also static, built once when the class loads, so its folder and chosen filter carry
 * over from one panel to the next.
 */
package info.telvira.nacm.gui.schedulingGUI;

import info.telvira.nacm.gui.schedulingModel.ImportTask;
import info.telvira.nacm.gui.schedulingModel.Task;
import info.telvira.nacm.importer.RecordImporter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class ImportTaskPanel extends TaskPanel
{

    public static final boolean RECURSIVE_BY_DEFAULT = true;

    public static final boolean ONLY_XML_BY_DEFAULT = false;
    
    /**
     * Built once during class initialization and shared by every panel, so its chosen filter and
     * folder survive between dialogs.
     */
    private static JFileChooser staticFileChooser = createFileChooser();
    
    /**
     * Starts as the first filesystem root, then takes whatever text getChosenFile last read, from
     * either Browse or getTask.
     */
    private static String lastPath = File.listRoots()[0].getPath();
    
    private RecordImporter importer;
    
    private JTextField pathField;
    
    private JCheckBox recursiveCheckbox;
    
    private JCheckBox xmlOnlyCheckbox;

    
    
    /**
     * Constructs a new ImportTask configuration panel for 
     * the RecordImporter provided. The panel will configure 
     * any ImportTasks when the getTask() method gets called.
     * 
     * @param importer The RecordImporter this tasks work with.
     */
    public ImportTaskPanel(RecordImporter importer)
    {
	super();
	
	this.importer = importer;
	
	GridBagLayout gridbag = new GridBagLayout();
	// One constraints object is reused for every add; GridBagLayout copies it on add, so changing
	// c afterwards affects only later components.
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	c.anchor = GridBagConstraints.WEST;
	c.ipadx = 2;
	c.ipady = 2;

	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	add(new JLabel("Select a file or directory of files:"), c);

	c.fill = GridBagConstraints.HORIZONTAL;
	// RELATIVE makes the path field fill the row up to its last cell, which the REMAINDER button
	// on the next add takes.
	c.gridwidth = GridBagConstraints.RELATIVE;
	add(createPathField(), c);

	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	add(createBrowseButton(), c);

	c.gridwidth = GridBagConstraints.REMAINDER;
	add(createRecursiveCheckbox(), c);

	c.gridwidth = GridBagConstraints.RELATIVE;
	add(createXMLOnlyCheckbox(), c);
    }
    
    private JComponent createPathField()
    {
	this.pathField = new JTextField();
	pathField.setText(lastPath);
	// Only the width is fixed at 600; the height stays the field's natural one.
	pathField.setPreferredSize(new Dimension(600, pathField
		.getPreferredSize().height));
	// Selecting the prefilled path lets the user's first keystroke replace it.
	pathField.selectAll();
	return pathField;
    }
    
    private JComponent createBrowseButton()
    {
	JButton fileChooserButton = new JButton("Browse...");
	fileChooserButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Reading the field here also updates lastPath, even if the user then cancels the chooser.
		File f = getChosenFile();
		// The chooser opens at a location derived from the typed path before the dialog shows:
		// a directory's parent, where the directory is an entry, or the root itself.
		staticFileChooser.setCurrentDirectory(
			f.isDirectory() && f.getParentFile() != null ? f.getParentFile() : f);

		// Blocks until the chooser closes; "Import" is the label of its approve button.
		int returnVal = staticFileChooser
			.showDialog(ImportTaskPanel.this, "Import");
		// On cancel or close, the field keeps the path it had.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
		    pathField.setText(staticFileChooser.getSelectedFile().
			    getAbsolutePath());
		}
	    }
	});
	return fileChooserButton;
    }
    
    private JComponent createRecursiveCheckbox()
    {
	recursiveCheckbox = new JCheckBox("Recurse Nested Directories");
	recursiveCheckbox.setSelected(RECURSIVE_BY_DEFAULT);
	return recursiveCheckbox;
    }
    
    private JComponent createXMLOnlyCheckbox()
    {
	xmlOnlyCheckbox =
	    new JCheckBox("Ignore files without .xml extension");
	xmlOnlyCheckbox.setHorizontalAlignment(JCheckBox.LEFT);
	xmlOnlyCheckbox.setSelected(ONLY_XML_BY_DEFAULT);
	return xmlOnlyCheckbox;
    }

    /**
     * For use by JobDialog.
     */
    @Override
    public String getDialogTitle()
    {
	return "Import Records";
    }

    /**
     * Returns an ImportTask based on the configuration made in 
     * this panel (that is, the panel's GUI elements have been polled 
     * and used to construct the ImportTask). 
     */
    @Override
    public Task getTask()
    {
	// Settings are read only now, so later edits in the panel don't change a task already made;
	// the path is not checked for existence here.
	File f = getChosenFile();
	return new ImportTask(importer, f, 
		recursiveCheckbox.isSelected(), xmlOnlyCheckbox.isSelected());
    }
    
    
    /**
     * Turns the raw field text into a File with no validation, and records that text as lastPath
     * for later panels.
     */
    private File getChosenFile()
    {
	lastPath = pathField.getText();
	return new File(lastPath);
    }
    
    private static JFileChooser createFileChooser()
    {
	JFileChooser fileChooser = new JFileChooser();	
	
	FileFilter dirOnlyFilter = new FileFilter()
	{
	    @Override
	    public boolean accept(File f)
	    {
		return f.isDirectory();
	    }

	    public String getDescription()
	    {
		return "Directories only";
	    }
	};
	fileChooser.addChoosableFileFilter(dirOnlyFilter);
	
	// Directories are accepted so the user can still browse into folders; lower-casing the path
	// lets "DATA.XML" match as well as "data.xml".
	FileFilter xmlFilter = new FileFilter()
	{
	    @Override
	    public boolean accept(File f)
	    {
		if (f.getPath().toLowerCase().endsWith(".xml") || 
			f.isDirectory())
		{
		    return true;
		}
		return false;
	    }

	    public String getDescription()
	    {
		return "*.xml";
	    }
	};
	fileChooser.addChoosableFileFilter(xmlFilter);
	
	// Lets either a single file or a whole directory be chosen, matching the label above the path
	// field.
	fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	fileChooser.setMultiSelectionEnabled(false);
	return fileChooser;
    }
}
