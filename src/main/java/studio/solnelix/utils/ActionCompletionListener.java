package studio.solnelix.utils;

/**
 * The result and the varargs extras share type T, so extras must be the same type as the result.
 */
public interface ActionCompletionListener<T> {

  /**
   * Called when the request completes; or gets into a terminal state. It always indicates the
   * termination of the request process.
   *
   * @param result result of the action.
   * @param extras extras.
   */
  void requestComplete(T result, T... extras);
}
