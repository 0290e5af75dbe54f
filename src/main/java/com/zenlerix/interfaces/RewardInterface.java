/*
 * Lets code ask for a reward video to be shown.
 */
package com.zenlerix.interfaces;

public interface RewardInterface
{
	public void showRewardVideo();
}
