/*
 * Logs SQL errors to the file at logPath and counts each one in the shared progress of ExpImpMain.
 * handleError holds back errors with native code -194 until flushDeferredErrors reports them in
 * arrival order. lastError is kept across calls, so consecutive errors with the same message write
 * their detail block once and then only their commands.
 */
package prileren;

import dominio.utilitarios.TextFile;

import java.util.Vector;

public class ErrorHandler
{
	/**
	 * Last error whose details were written; reportError compares messages against it, and
	 * flushDeferredErrors does not clear it.
	 */
	private SqlError lastError;
	private String logPath;
	private Vector<SqlError> deferredErrors = new Vector();
	private Vector<SqlError> reportedErrors = new Vector();

	public int resetDeferredErrors() {
		this.deferredErrors = new Vector();
		return 1;
	}

	public SqlError getLastError() {
		return this.lastError;
	}

	public void setLastError(SqlError value) {
		this.lastError = value;
	}

	public String getLogPath() {
		return this.logPath;
	}

	public void setLogPath(String value) {
		this.logPath = value;
	}

	/**
	 * Always appends the command line and bumps the progress error count, even when the detail
	 * block is skipped; for example, two errors in a row with message M write SQLSTATE, native
	 * error and message once, then two command lines.
	 */
	public int reportError(SqlError err)
	{
		TextFile logFile = new TextFile();
		SqlError originalError = getLastError();

		// The error details are only written when the message differs from the previous one.
		if ((originalError == null) || 
				(!originalError.getMessage().equals(err.getMessage()))) {
			logFile.writeText(getLogPath(), "\r\n Erro SQLSTATE........: " + err.getSqlState());

			logFile.writeText(getLogPath(), "\r\n      Native error....: " + err.getNativeError());
			logFile.writeText(getLogPath(), "\r\n      Mensagem do erro: " + err.getMessage());

			setLastError(err);
		}

		logFile.writeText(getLogPath(), "\r\n      Comando.........: " + err.getCommand());
		System.out.println("Erro executando comando: " + err.getCommand());

		ExpImpMain.getProgress().setErrorCount(ExpImpMain.getProgress().getErrorCount() + 1L);

		return 1;
	}

	// Errors with native code -194 are held back until flushDeferredErrors is called.
	public int handleError(SqlError err)
	{
		if (err.getNativeError() == -194)
			getDeferredErrors().add(err);
		else {
			reportError(err);
		}
		return 1;
	}

	public int flushDeferredErrors()
	{
		for (int i = 0; i < getDeferredErrors().size(); i++) {
			reportError(getDeferredErrors().get(i));
		}

		resetDeferredErrors();
		this.reportedErrors = new Vector();

		return 1;
	}

	public Vector<SqlError> getDeferredErrors() {
		return this.deferredErrors;
	}

	public void setDeferredErrors(Vector<SqlError> value) {
		this.deferredErrors = value;
	}

	public Vector<SqlError> getReportedErrors() {
		return this.reportedErrors;
	}

	public void setReportedErrors(Vector<SqlError> value) {
		this.reportedErrors = value;
	}
}
