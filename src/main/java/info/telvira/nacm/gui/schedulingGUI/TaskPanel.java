package info.telvira.nacm.gui.schedulingGUI;

import info.telvira.nacm.gui.schedulingModel.Task;

import javax.swing.JPanel;

/**
 * This abstract class is an interface that allows such GUI components to create
 * a Task based on their configuration. All subclasses must also contain a
 * method that returns what this subclass should be called in the title of a
 * JobDialog when this subclass is attached to it.
 */
public abstract class TaskPanel extends JPanel
{
    
    /**
     * @return The title the JobDialog should have when a Task is 
     * being configured.
     */
    public abstract String getDialogTitle();
    
    /**
     * JobDialog calls this when Okay is pressed. For a dated job it is called only after the date
     * has parsed.
     */
    public abstract Task getTask();
    
}
