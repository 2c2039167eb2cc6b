/*
 * Wraps one task with its schedule: start immediately, at a set time through the scheduler's
 * timer, or when another job completes. The constructor makes the job the task's owner, and the
 * task calls back into it as it runs: for progress redraws, failures and completion. On completion
 * the job starts every job waiting on it, each on its own thread. A job's ID is its 1-based
 * position in the scheduler's list.
 */
package info.telvira.nacm.gui.schedulingModel;

import info.telvira.nacm.gui.schedulingGUI.JobScheduler;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimerTask;

public class Job  {
  /**
   * Holds one of the three constants below, chosen by which constructor ran.
   */
  private int scheduledFor;
  private Task task;
  private Date startTime;
  /**
   * Holds each dependent job once and starts them in the order they were registered.
   */
  private Set<Job> waitingJobs = new LinkedHashSet<Job>();
  private boolean hasStarted = false;
  private boolean hasCompleted = false;
  private String scheduleDescription;
  private JobScheduler jobList;
  
  public static final int IMMEDIATELY = 0;
  public static final int AT_DATE_TIME = 1;
  public static final int AFTER_OTHER_JOB = 2;
  

  
  public Job(JobScheduler jobList, Task task) {
    this.jobList = jobList;
    this.task = task;
    // The task sends its callbacks to its owner, so the owner has to be set before the task can
    // run.
    task.setOwnerJob(this);
    scheduleDescription = "Immediately";
    scheduledFor = IMMEDIATELY;
  }
  
  
  public Job(JobScheduler jobList, Task task, Date time)  {
    this(jobList, task);
    this.startTime = time;
    scheduleDescription = JobScheduler.DATE_FORMAT.format(time);
    scheduledFor = AT_DATE_TIME;
  }
  
 
  public Job(JobScheduler jobList, Task task, Job prerequisiteJob) {
    this(jobList, task);
    prerequisiteJob.addWaitingJob(this);
    // The prerequisite's ID is saved as text now, so this description keeps that number even if
    // the prerequisite's list position changes.
    scheduleDescription = "On completion of Job " + prerequisiteJob.getID();
    scheduledFor = AFTER_OTHER_JOB;
  }
  
  public int getID() {
    // A job missing from the list gets indexOf -1, which gives ID 0.
    return jobList.indexOf(this) + 1;
  }
  
  
  public String getJobName() {
    return task.getTaskName();
  }
  
  public String getScheduleDescription() {
    String result = null;
    if (! hasStarted) {
      result = scheduleDescription;
    } else {
      // For example "Running now: 3 of 10 succeeded, 1 failed".
      result = scheduleDescription + ": " + task.getProgressString();
    }
    return result;
  }
  
  
  public Object getProgress()  {
    // Before the start and after completion, the progress column shows " - " in place of the bar.
    if (! hasStarted || hasCompleted)  {
      return " - ";
    } else {
       return task.getProgressBar();
    }
  }
  

  
  private void addWaitingJob(Job job) {
    waitingJobs.add(job);
  }
  
  
  /**
   * A job scheduled after another job does nothing here; its prerequisite starts it on completion.
   */
  public void uponAddingToScheduler(JobScheduler jobList)  {
    if (scheduledFor == AT_DATE_TIME) {
      TimerTask startTask = new TimerTask() {
        @Override
        public void run() {
          Job.this.start();
        }
      };
      // The timer runs start on its own thread; java.util.Timer runs a task whose time has already
      // passed as soon as it can.
      jobList.getTimer().schedule(startTask, startTime);
    } else if (scheduledFor == IMMEDIATELY) {
        start();
    }
  }
  
  
  public void start() {
    hasStarted = true;
    scheduleDescription = "Running now";
    // Each call starts the task on a new thread, so the caller never waits for the work.
    new Thread(task).start();
  }
  
 
  public void setCompleteSuccessfully() {
    scheduleDescription = "Completed";
    setCompletedPassOrFail();
  }
   
  public boolean isCompleted() {
    return hasCompleted;
  }
   
  public void updateGUI() {
    jobList.updateTable();
  }
  
  public void noteFailure(String attemptDescription, Exception e)  {
      String message = "";
      String exceptionType = e.getClass().getSimpleName();
      // Builds text such as "Matcher.match() - IOException: <message>     (occured during '<job
      // name>', <time>)".
      message += attemptDescription + " - " + exceptionType + ": ";
      message += e.getMessage();
      message += "     (occured during '" + getJobName() + "', ";
      message += JobScheduler.DATE_FORMAT.format(new Date());
      message += ")";
      jobList.addErrorMessage(message);
      System.err.println(e.getMessage());
      e.printStackTrace();
  }
  
  private void setCompletedPassOrFail() {
    hasCompleted = true;
    updateGUI();
    // Runs on the finishing task's thread; each waiting job then starts on a thread of its own.
    for (Job waitingJob : waitingJobs) {
      waitingJob.start();
    }
    jobList.setCompletedJobsExist(true);
  }
  
  
  public String toString() {
    return "#" + getID() + ". " + getJobName();
  }
}
