/*
 * Runs an export or an import on its own thread. It points the matching side of ExpImpMain at
 * AppState's connection name and then executes the given mode.
 */
package app.wizard;

import prileren.ExpImpMain;

class ExportThread extends Thread {

	private int mode;
	public ExportThread(int mode)
	{
		this.mode = mode;
	}

	public void run()
	{
		ExpImpMain expImp = new ExpImpMain();
		if(mode == ExpImpMain.MODE_EXPORT)
			expImp.setExportConnection(AppState.instance.getConnectionName());
		else
			expImp.setImportConnection(AppState.instance.getConnectionName());
		expImp.execute(mode);
	}
}
