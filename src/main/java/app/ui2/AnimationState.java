/*
 * Holds a switch animation's start and target positions and two integer state codes as plain
 * mutable fields. copyFrom overwrites every field of one instance with another's, and
 * SwitchAnimatorListener resets state and targetPosition here when an animation ends.
 */
package app.ui2;

public final class AnimationState
{
	public float startPosition;

	public int startState;

	public int state;

	public float targetPosition;

	// Copies every field of source into target.
	public static void copyFrom(AnimationState target, AnimationState source)
	{
		target.startPosition = source.startPosition;
		target.startState = source.startState;
		target.state = source.state;
		target.targetPosition = source.targetPosition;
	}
}
