/*
 * Carries one job, fixed at construction; the test hands it a work.Job that DispatchTask runs.
 */
package jobs;

/**
 * Holds the job that DispatchTask type 1 processes.
 */
public final class Holder {
    public final Object job;

    public Holder(Object job) {
        this.job = job;
    }
}
