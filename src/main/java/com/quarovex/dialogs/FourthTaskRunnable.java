/*
 * Runnable whose only action is dismissing the TurnMenuDialog it was built with.
 */
package com.quarovex.dialogs;

class FourthTaskRunnable implements Runnable
{
	final TurnMenuDialog task;

	FourthTaskRunnable(TurnMenuDialog dialog)
	{
		task = dialog;
	}

	@Override
	public void run()
	{
		task.dismiss();
	}
}
