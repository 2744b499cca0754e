/*
 * Stand-in for the Ogury (Presage) ads SDK's IEulaHandler: hears the end-user agreement's steps.
 */
package io.presage;

public interface IEulaHandler {
    void onEulaFound();

    void onEulaNotFound();

    void onEulaClosed();
}
