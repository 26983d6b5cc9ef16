package v4;

/**
 * The result that DispatchTask type 3 hands back.
 */
public final class Result {
}
