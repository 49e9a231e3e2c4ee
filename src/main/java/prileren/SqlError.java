/*
 * Holds the details of one failed SQL command; ErrorHandler logs its state, native code, message
 * and command, and uses the native code and message to choose deferral and repeat handling.
 */
package prileren;

public class SqlError
{
	private String sqlState;
	private int nativeError;
	private String message;
	private String command;
	private int code;

	public String getSqlState()
	{
		return this.sqlState;
	}

	public void setSqlState(String value) {
		this.sqlState = value;
	}

	public int getNativeError() {
		return this.nativeError;
	}

	public void setNativeError(int value) {
		this.nativeError = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String value) {
		this.command = value;
	}

	public int getCode() {
		return this.code;
	}

	public void setCode(int value) {
		this.code = value;
	}
}
