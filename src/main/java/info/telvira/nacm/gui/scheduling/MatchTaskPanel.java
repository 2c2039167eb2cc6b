/*
 * Shows a fixed one-line prompt and has no inputs. Each call to getTask wraps the matcher in a new
 * match task.
 */
package info.telvira.nacm.gui.scheduling;

import info.telvira.nacm.matcher.MatchDriver;

import java.awt.FlowLayout;

import javax.swing.JLabel;

public class MatchTaskPanel extends TaskPanel {
     private MatchDriver matcher;
     
     public MatchTaskPanel(MatchDriver matcher) {
         this.matcher = matcher;
         this.setLayout(new FlowLayout(FlowLayout.LEFT));
         add(new JLabel("Attempt to match all unmatched records."));
     }
     

    @Override
    public String getDialogTitle() {
        return "Match Records";
    }

    @Override
    public Task getTask() {
        return new MatchTask(matcher);
    }
    
}
