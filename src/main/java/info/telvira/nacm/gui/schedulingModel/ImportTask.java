/*
 * Imports one file, or the files of a directory, as a background Runnable. run first gathers the
 * list of files while the progress text reads "Counting files". It then sets the step total to the
 * list size and imports each file in turn, counting successes and failures. It marks the job
 * completed after the loop, even when some imports failed.
 */
package info.telvira.nacm.gui.schedulingModel;

import info.telvira.nacm.importer.RecordImporter;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImportTask extends Task {
    private RecordImporter importer;
    private File fileOrDirectory;
    private boolean recurseNestedDirectories;
    private boolean onlyXml;
    /**
     * True only while run gathers files; getProgressString reads it to choose its text.
     */
    private boolean currentlyCountingFiles;
    
    public ImportTask(RecordImporter importer, File fileOrDirectory, boolean recurseNestedDirectories, boolean onlyXml) {
        this.importer = importer;
        this.fileOrDirectory = fileOrDirectory;
        this.recurseNestedDirectories = recurseNestedDirectories;
        this.onlyXml = onlyXml;
    }
    
    @Override
    String getTaskName() {
        if (fileOrDirectory.isDirectory()) {
            return "Import all records in " + fileOrDirectory.getName() + " directory.";
        } else {
            return "Import the file " + fileOrDirectory.getName();
        }
    }

    @Override
    public void run() {
        // Set before the directory walk, which can be long, so the progress text shows counting
        // rather than a zero step total.
        currentlyCountingFiles = true;
        List<File> filesToImport = makeListOfFilesToImport();
        setNumberOfSteps(filesToImport.size());
        currentlyCountingFiles = false;
        for (File file : filesToImport) {
            // A failing file is recorded and the loop goes on with the next one.
            try {
                importer.importRecord(file);
                stepSucceeded();
             } catch (Exception e) {
                  setFailed("The file \"" + file.getName() + "\"", e);
             }
        }
        setCompletedSuccessfully();
    }

    private List<File> makeListOfFilesToImport() {
        List<File> result;
        // A path that is not a readable directory, including one that does not exist, becomes a
        // one-element list; importing it then fails and is counted.
        if (! fileOrDirectory.isDirectory() || ! fileOrDirectory.canRead()) {
            result = new LinkedList<File>();
            result.add(fileOrDirectory);
        } else if (recurseNestedDirectories) {
            result = flattenDirectory(fileOrDirectory);
        } else {
            result = new LinkedList<File>();
            // Without recursion, only the directory's direct files are taken; subdirectories are
            // skipped, readable or not.
            for (File file : fileOrDirectory.listFiles()) {
                if (! file.isDirectory()) {
                    result.add(file);
                }
            }
        }
        // The filter runs after listing, so a single path such as "notes.txt" leaves an empty
        // list, zero steps and a job that completes without importing anything.
        if (onlyXml) {
            for (Iterator<File> it = result.iterator(); it.hasNext();) {
                if (! it.next().getName().toLowerCase().endsWith(".xml")) {
                    it.remove();
                }
            }
        }
        return result;
    }

    
    /**
     * Walks every nested level and returns only plain files. Directories themselves are added
     * only when they cannot be read, so that their import fails and is counted.
     */
    private static List<File> flattenDirectory(File parent) {
        List<File> result = new LinkedList<File>();
        for (File file : parent.listFiles()) {
            // A readable subdirectory is expanded in place, so files keep their listing order
            // level by level.
            if (! file.isDirectory() || ! file.canRead()) {
                result.add(file);
            } else {
                result.addAll(flattenDirectory(file));
            }
        }
        return result;
    }

    @Override
    public String getProgressString() {
        // Until counting ends the step total is not set, so the base text would show a misleading
        // "0 of 0".
        if (currentlyCountingFiles) {
            return "Counting files";
        } else {
            return super.getProgressString();
        }
    }
  
}
