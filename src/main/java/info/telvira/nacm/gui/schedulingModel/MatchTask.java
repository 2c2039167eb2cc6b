/*
 * Runs the matcher with this task as its progress callback, so the matcher sets the step total and
 * reports each step. If match throws, the failure is recorded and the job is not marked completed,
 * so jobs waiting on it are not started.
 */
package info.telvira.nacm.gui.schedulingModel;

import info.telvira.nacm.matcher.MatchDriver;

public class MatchTask extends Task {
    private MatchDriver matcher;
    
    public MatchTask(MatchDriver matcher) {
        this.matcher = matcher;    
    }
    
    @Override
    String getTaskName() {
        return "Match all unmatched Bib. records";
    }

    @Override
    public void run() {
        try {
            matcher.match(this);
            setCompletedSuccessfully();
        } catch (Exception e) {
            setFailed("Matcher.match()", e);
        }
    }
   
}
