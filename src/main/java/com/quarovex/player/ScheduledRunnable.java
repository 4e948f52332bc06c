package com.quarovex.player;

/**
 * Posted to the handler in place of the scheduled runnable; it runs that runnable only if it is
 * still listed as pending.
 */
class ScheduledRunnable implements Runnable {
  final RunnableScheduler owner;
  final Runnable original;
  Runnable current;

  ScheduledRunnable(RunnableScheduler owner, Runnable original) {
    this.owner = owner;
    this.original = original;
    this.current = original;
  }

  public void run() {
    // Runs only if the task was not cancelled in the meantime.
    if (owner.handlerTasks.contains(current)) {
      // Removed before running, so a runnable that schedules itself again keeps its new entry.
      owner.handlerTasks.remove(current);
      String message = "Running handler scheduled runnable " +
              current + " at " + System.currentTimeMillis();
      current.run();
    }
  }
}
