/*
 * A no-argument callback; the test hands one to DispatchTask type 2, which calls run.
 */
package jobs;

public interface Runner {
    void run();
}
