/*
 * Lets code with no context of its own start Passport, using the application context that
 * QyContext holds.
 */
package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.Passport;

import org.velreren.context.QyContext;

/** Sets Passport up for a caller that holds no context, such as the content provider's query. */
public class ClientDelegate {
    private static final ClientDelegate INSTANCE = new ClientDelegate();

    public static ClientDelegate getInstance() {
        return INSTANCE;
    }

    /** Uses the app context QyContext holds; without one Passport stays unset. */
    public synchronized void initPassport() {
        // The isInit check runs inside this synchronized method, so concurrent callers of this
        // method start Passport at most once.
        if (!Passport.isInit() && QyContext.sAppContext != null) {
            Passport.init(QyContext.sAppContext);
        }
    }
}
