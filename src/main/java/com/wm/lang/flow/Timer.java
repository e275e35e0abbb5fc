/*
 * Keeps one static Cron, created when the class loads, and lets package code schedule Runnables on
 * it as CronJobs with a poll interval and cancel them later. Two nested Runnable classes wrap a
 * FlowState and a Thread respectively.
 */
package com.wm.lang.flow;

import com.wm.util.Cron;
import com.wm.util.CronJob;

public class Timer
{
	static Cron cron;

	static
	{
		try
		{
			// If the constructor throws, the stack trace is printed and cron keeps its default
			// null.
			cron = new Cron(2, 5, "Flow Timeout Cron Daemon");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The returned job is the handle that cancel needs to remove the task.
	 */
	static CronJob schedule(String name, Runnable r, long pollMilliSec)
	{
		CronJob job = new CronJob(name, r, pollMilliSec);
		cron.scheduleTask(job);
		return job;
	}

	static void cancel(CronJob job)
	{
		cron.cancelTask(job);
	}

	protected static class PoliteTimerTask implements java.lang.Runnable
	{
		FlowState state;

		public PoliteTimerTask(FlowState state)
		{
			this.state = state;
		}

		public void run()
		{
		}
	}

	protected static class RudeTimerTask implements java.lang.Runnable
	{
		Thread t;

		public RudeTimerTask(Thread t)
		{
			this.t = t;
		}

		public void run()
		{
			try
			{
					t.stop();
			}
			catch (Exception e)
			{
			}
		}
	}
}
