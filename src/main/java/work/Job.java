/*
 * A single callback with no result; the test wraps one in a Holder and expects DispatchTask type 1
 * to call process.
 */
package work;

public interface Job {
    void process();
}
