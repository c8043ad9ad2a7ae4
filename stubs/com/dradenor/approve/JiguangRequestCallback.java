/*
 * Stand-in for the one-click phone login module: the answer to its initialisation.
 */
package com.dradenor.approve;

public interface JiguangRequestCallback {
    void onResult(int code, String msg);
}
