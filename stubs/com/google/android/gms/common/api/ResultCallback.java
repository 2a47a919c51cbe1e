/*
 * Stand-in for Google Play Games services, which no reachable registry serves: just what
 * SrMain and BaseGameUtils call, so that they build and run here.
 */
package com.google.android.gms.common.api;

/** Receives the result of a request of type R. */
public interface ResultCallback<R> {
}
