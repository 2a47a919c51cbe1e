/*
 * Stand-in for Google Play Games services, which no reachable registry serves: just what
 * SrMain and BaseGameUtils call, so that they build and run here.
 */
package com.google.android.gms.games;

/** The signed-in player. */
public interface Player {
	String getDisplayName();
}
