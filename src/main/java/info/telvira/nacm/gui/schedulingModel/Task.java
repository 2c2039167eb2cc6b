/*
 * Base for the work a job runs on its own thread. It implements the progress callbacks: counting
 * completed and failed steps, moving its progress bar and passing updates and failures to its
 * owner job. The owner has to be set before any callback runs, since each one uses it; Job's
 * constructor does this.
 */
package info.telvira.nacm.gui.schedulingModel;

import info.telvira.nacm.matcher.ProgressCallback;

import javax.swing.JProgressBar;

public abstract class Task extends ProgressCallback implements Runnable  {
  /**
   * The bar's value tracks completed steps only, so failed steps never move it.
   */
  private JProgressBar progressBar = new JProgressBar();
  private Job owner;
  private int maxSteps;
  private int completedSteps;
  private int failedSteps;

 
  
  abstract String getTaskName();
  
  public abstract void run(); 
  
  void setOwnerJob(Job ownerJob) {
    this.owner = ownerJob;
  }

  JProgressBar getProgressBar() {
    return progressBar;
  }
  
  @Override
  public void setNumberOfSteps(int maxSteps) {
    this.maxSteps = maxSteps;
    progressBar.setMaximum(maxSteps);
  }

  @Override
  public void stepSucceeded() {
    completedSteps++;
    progressBar.setValue(completedSteps);
    owner.updateGUI();
  }

  @Override
  public void stepFailed(String reason) {
      // Failed steps and setFailed add to the same failed count.
      setFailed("Step " + (completedSteps + failedSteps + 1), new Exception(reason));
  }
  
  /**
   * Subclasses call this when they finish, which marks the owning job completed and starts the
   * jobs waiting on it.
   */
  void setCompletedSuccessfully() {
    owner.setCompleteSuccessfully();
  }
  
  public void setFailed(String attemptDescription, Exception e) {
    failedSteps++;
    owner.noteFailure(attemptDescription, e);
  }
  
  public String getProgressString() {
    // For example, 7 successes out of 10 steps with 2 failures gives "7 of 10 succeeded, 2
    // failed".
    String result = completedSteps + " of " + maxSteps + " succeeded, ";
    result += failedSteps + " failed";
    return result;
  }
}
