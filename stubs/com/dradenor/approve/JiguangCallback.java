/*
 * Stand-in for the one-click phone login module: the answer to a pre-login or login.
 */
package com.dradenor.approve;

public interface JiguangCallback {
    void loginResult(VerifyResult result);
}
