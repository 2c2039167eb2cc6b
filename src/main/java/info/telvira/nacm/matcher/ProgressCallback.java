/*
 * Does nothing; subclass it to receive MatchDriver's step count and per-record outcomes.
 */
package info.telvira.nacm.matcher;

public class ProgressCallback {

    public void setNumberOfSteps (int totalSteps) {
    }

    public void stepSucceeded () {
    }

    public void stepFailed (String reason) {
    }
}
