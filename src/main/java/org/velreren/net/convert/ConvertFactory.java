/*
 * Abstract source of a response converter for a requested target class.
 */
package org.velreren.net.convert;

import android.support.annotation.NonNull;

public abstract class ConvertFactory {
	
	public abstract <T> IResponseConvert<T> getConvert(@NonNull Class<T> cls);
}
