/*
 * Stand-in for Google Play Games services, which no reachable registry serves: just what
 * SrMain and BaseGameUtils call, so that they build and run here.
 */
package com.google.android.gms.games.quest;

public final class Quests {

	/** The answer to a milestone claim: whether it succeeded, and the milestone with its reward. */
	public record ClaimMilestoneResult(Status getStatus, Quest getQuest) {
	}

	public record Status(boolean isSuccess) {
	}

	public record Quest(Milestone getCurrentMilestone) {
	}

	public record Milestone(byte[] getCompletionRewardData) {
	}
}
