/*
 * Receives ProgressEvent updates and exposes the ProgressBar that displays them.
 */
package ca.bralevo.components;

public interface ProgressListener
{
	public void progressUpdated(ProgressEvent pe);
	public ProgressBar getProgressBar();
}
