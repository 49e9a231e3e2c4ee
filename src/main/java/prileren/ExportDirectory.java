/*
 * Checks or prepares the exporta directory for the mode set with setMode, storing a failure text
 * in message for the caller to read when prepareDirectory returns false. With launch mode 3
 * nothing is checked and the result is true.
 */
package prileren;

import dominio.licenca.AppPaths;

import java.io.File;

public class ExportDirectory
{
	private int mode;
	private String message;

	/**
	 * Probes exporta-1, exporta-2 and so on until a path does not exist; with exporta-1 and
	 * exporta-2 present it returns exporta-3. It only tests for existence and creates nothing.
	 */
	private File nextFreeDirectory()
	{
		File testDir = null;
		boolean found = false;
		int counter = 1;

		while (!found) {
			testDir = new File(AppPaths.AppSession.resolvePath("exporta" + "-" + Integer.toString(counter)));
			if (!testDir.exists()) {
				found = true;
			}
			else {
				counter++;
			}
		}
		return testDir;
	}

	public boolean prepareDirectory() {
		if (AppPaths.AppSession.getLaunchMode() != 3) {
			File exportDir = new File(AppPaths.AppSession.resolvePath("exporta"));

			switch (getMode()) {
			case ExpImpMain.MODE_EXPORT:
				// An existing export directory is moved aside before a new one is created.
				if ((exportDir.exists()) && 
						(!exportDir.renameTo(nextFreeDirectory()))) {
					setMessage("Erro renomeando diretorio Exporta\\");
					return false;
				}

				if (!exportDir.mkdir()) {
					setMessage("Erro criando diretorio Exporta\\");
					return false;
				}

				File exportCtrlDir = new File(AppPaths.AppSession.resolvePath("exporta\\ctrl"));
				if (!exportCtrlDir.exists()) {
					// Unlike the creation of exporta itself, the outcome of these two mkdir calls
					// does not change the result of prepareDirectory.
					exportCtrlDir.mkdir();
				}

				File exportXmlTabelas = new File(AppPaths.AppSession.resolvePath("exporta\\ctrl\\XmlTabelas"));
				if (!exportXmlTabelas.exists()) {
					exportXmlTabelas.mkdir();
				}
				break;
			case ExpImpMain.MODE_IMPORT:
				if (!exportDir.exists()) {
					setMessage("Diretorio Exporta\\ não encontrado.");
					return false;
				}
				break;
			case ExpImpMain.MODE_CONFIG:
				if (!exportDir.exists()) {
					setMessage("Diretorio Exporta\\ não encontrado.");
					return false;
				}
			}
		}
		return true;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int value) {
		this.mode = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String value) {
		this.message = value;
	}
}
