/*
 * Lets a data task hand its outcome back through one callback object, with onPostExecuteCallBack
 * for a result and onNetWorkException for a failure, each taking the task's own arguments.
 */
package org.velreren.android.corejar.thread;

/**
 * A task that fetches data for a caller and reports back through an AbsOnAnyTimeCallBack.
 */
public interface IDataTask {
	/** Drops the task's requests in flight, so their callbacks no longer fire. */
	void resetCallback();

	/** Told of the task's result, or of a network failure (with the error, if there was one). */
	abstract class AbsOnAnyTimeCallBack {
		public abstract void onPostExecuteCallBack(Object... args);

		public abstract void onNetWorkException(Object... args);
	}
}
