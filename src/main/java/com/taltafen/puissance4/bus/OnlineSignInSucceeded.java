/*
 * Field-less event type; an instance signals by its class alone.
 */
package com.taltafen.puissance4.bus;

public class OnlineSignInSucceeded {
    public OnlineSignInSucceeded() {

    }
}
