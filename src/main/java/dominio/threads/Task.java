package dominio.threads;

// Background job run by Launcher: execute() does the work, poll() handles its result afterwards
public interface Task {
	int execute();

	/**
	 * Called on the same thread right after execute() returns normally.
	 */
	int poll();
}
