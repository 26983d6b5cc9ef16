package runtime;

import kotlin.UninitializedPropertyAccessException;

/**
 * The checks that the tasks make on their arguments and references.
 */
public final class Preconditions {
    private Preconditions() {
    }

    // Fails with a NullPointerException naming the parameter when value is null.
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void throwUninitialized(String name) {
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }
}
