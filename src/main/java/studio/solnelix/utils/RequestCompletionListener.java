/*
 * Callback that receives a request's result of type T.
 */
package studio.solnelix.utils;

public interface RequestCompletionListener<T> {
	void requestComplete(T result);
	
}
