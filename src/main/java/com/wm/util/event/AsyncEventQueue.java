package com.wm.util.event;

import com.wm.util.Cron;
import com.wm.util.CronJob;

/**
 * The AsyncEventQueue class delivers events to subscribers on a scheduled task.
 */

public class AsyncEventQueue extends EventQueue {

	  Cron cron;

	  public AsyncEventQueue(Cron cron) {
		  this.cron = cron;
	  }

	  /**
	  * Process the supplied event
	  */
	  public void sendEvent(Event e) {
		  // Zero delay schedules the delivery straight away; subscribers are taken as an
		  // enumeration of the live vector, so changes before the task runs may be seen.
		  cron.scheduleTask(new CronJob("Event", new QueueMessenger(getSubscribers(),e),0L));
	  }
	}
