package functions;

/**
 * A deferred piece of work; run() does it and hands back its result.
 */
public interface Task {
    Object run();
}
