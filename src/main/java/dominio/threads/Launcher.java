package dominio.threads;

// Runs a Task on a new thread: execute(), then poll() once it has finished
public class Launcher {

	/**
	 * Returns 1 as soon as the thread starts, without waiting for the task.
	 */
	public int launch(final Task task) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				task.execute();
				task.poll();
			}
		});
		thread.start();
		return 1;
	}
}
