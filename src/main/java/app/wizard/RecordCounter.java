/*
 * Contract for reporting the number of records done, failed and in total.
 */
package app.wizard;

public interface RecordCounter
{

	public abstract int countDone();

	public abstract int countFailed();

	public abstract int countRecords();
}
