/*
 * Holds the paused, cancelled and finished flags for a tar walk as plain fields; reset clears all
 * three.
 */
package app.tar;

public class TaskControl {
    public boolean paused = false;
    public boolean cancelled = false;
    public boolean finished = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void reset() {
        paused = false;
        cancelled = false;
        finished = false;
    }

    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
