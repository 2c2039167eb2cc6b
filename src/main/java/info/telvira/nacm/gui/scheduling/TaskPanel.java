/*
 * Base for dialog panels that give a title and build a task.
 */
package info.telvira.nacm.gui.scheduling;

import javax.swing.JPanel;

public abstract class TaskPanel extends JPanel {
    public abstract String getDialogTitle();
    public abstract Task getTask();
}
