/*
 * A singleton holding the latest set-password token. Each set overwrites the previous one.
 */
package com.iqiyi.passportsdk.register;

/** Keeps the token an SMS login or registration returns, for a later set-password step. */
public class RegisterManager {
    private static final RegisterManager INSTANCE = new RegisterManager();
    private String setPwdToken;

    public static RegisterManager getInstance() {
        return INSTANCE;
    }

    public void setSetPwdToken(String token) {
        this.setPwdToken = token;
    }
}
