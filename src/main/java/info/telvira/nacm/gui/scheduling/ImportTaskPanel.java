/*
 * Builds a form for choosing one file or directory to import, with a browse dialog and a checkbox
 * for recursing into nested directories. getTask reads whatever path is in the text field at that
 * moment and turns it into an import task. The file chooser and the last path are static, so every
 * panel shares them. Each read of the path field also stores its text as the starting path for
 * panels created later.
 */
package info.telvira.nacm.gui.scheduling;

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

public class ImportTaskPanel extends TaskPanel {
    /**
     * Built once, when the class loads, and reused by every panel, so its filters and last
     * directory carry over from one dialog to the next.
     */
    private static JFileChooser staticFileChooser = createFileChooser();
    /**
     * Starts at the first filesystem root and is replaced each time getChosenFile reads the field,
     * so a new panel opens on the last path used.
     */
    private static String lastPath = File.listRoots()[0].getPath();
    
    private RecordImporter importer;
    private JTextField pathField;
    private JCheckBox recursiveCheckbox;
       
    
    public ImportTaskPanel(RecordImporter importer) {
        this.importer = importer;
        
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(gridbag);
        
        // One constraints object is reused for every add; GridBagLayout keeps its own copy on each
        // add, so later changes affect only components added after them.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.ipadx = 2;
        constraints.ipady = 2;
        
        constraints.fill = GridBagConstraints.NONE;
        // REMAINDER ends the row, so the prompt label sits on a row by itself.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("Select a file or directory of files:"), constraints);
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // RELATIVE gives the field every cell but the last in its row, leaving the last cell for
        // the browse button; HORIZONTAL lets the field stretch.
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        add(createPathField(), constraints);
        
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(createBrowseButton(), constraints);
                 
        // Still uses REMAINDER from the button, so the checkbox takes a row of its own.
        add(createRecursiveCheckbox(), constraints);
     }
    

    private JComponent createPathField() {
         pathField = new JTextField();
         pathField.setText(lastPath);
         // Sets the width to 600 pixels and keeps the height the field would have by default.
         pathField.setPreferredSize(
                 new Dimension(600, pathField.getPreferredSize().height));
         // Selecting the preset path lets the user replace it by typing.
         pathField.selectAll();
         return pathField;
    }
    
    private JComponent createBrowseButton() {
        JButton button = new JButton("Browse...");
        button.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Reads the typed path, which also updates lastPath, so the dialog opens near
                    // whatever is in the field, even if it was typed by hand.
                    File selectedFile = getChosenFile();
                    // For a directory, the chooser opens on its parent so that directory appears
                    // as an entry, or on a root itself. For a file, the chooser uses the file's
                    // parent.
                    staticFileChooser.setCurrentDirectory(selectedFile.isDirectory()
                        && selectedFile.getParentFile() != null ? selectedFile.getParentFile() : selectedFile);
                    // The field changes only when the user approves; cancelling leaves the typed
                    // path as it was.
                    if (staticFileChooser.showDialog(ImportTaskPanel.this, "Import") ==
                            JFileChooser.APPROVE_OPTION) {
                        pathField.setText(
                                staticFileChooser.getSelectedFile().getAbsolutePath());
                    }
                }
            }
        );
        return button;
    }
    
    private JComponent createRecursiveCheckbox() {
        recursiveCheckbox = new JCheckBox("Recurse Nested Directories");
        return recursiveCheckbox;
    }
    
    @Override
    public String getDialogTitle() {
        return "Import Records";
    }

    @Override
    public Task getTask() {
        // The recursion flag comes from the checkbox state at the time of the call.
        File selectedFile = getChosenFile();
        return     new ImportTask(importer, selectedFile,
                    recursiveCheckbox.isSelected());
    }
    

    
    /**
     * Besides building the File, this saves the field text into the shared static path.
     */
    private File getChosenFile() {
        lastPath = pathField.getText();
        return new File(lastPath);
    }
    
    
    private static JFileChooser createFileChooser() {
         JFileChooser fileChooser = new JFileChooser();
         // Hides plain files, so only directories can be browsed and picked.
         fileChooser.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return    file.isDirectory();
            }

            @Override
            public String getDescription() {
                return "Directories only";
            }         
         });
         fileChooser.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The extension check ignores case, and directories stay visible so the user can
                // still move through folders.
                return    file.getPath().toLowerCase().endsWith(".xml")
                       || file.isDirectory();
            }

            @Override
            public String getDescription() {
                return "*.xml";
            }         
         });
         // Lets a directory itself be approved as the selection, not only a file.
         fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
         fileChooser.setMultiSelectionEnabled(false);
         return fileChooser;
    }
    

}
