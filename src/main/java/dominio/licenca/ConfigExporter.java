package dominio.licenca;

import dominio.utilitarios.TextFile;

// Indica se a seleção de empresas veio de um arquivo importado; gravado junto com a exportação.
public class ConfigExporter {
	private boolean importou = false;

	private String getConfigPath() {
		return AppPaths.AppSession.resolvePath("exporta\\ctrl\\importou.txt");
	}

	public int saveConfig() {
		// Writes the single character "S" or "N" and replaces the file.
		return new TextFile().writeText(getConfigPath(), isImportou() ? "S" : "N", false);
	}

	public int loadConfig() {
		TextFile file = new TextFile();
		// Reset first, so a missing file leaves importou false. Any first line other than "S" also
		// reads as false.
		setImportou(false);
		if (file.openFile(getConfigPath()) != 1)
			return -1;
		String line = file.readLine();
		file.closeReader();
		setImportou("S".equals(line));
		return 1;
	}

	public boolean isImportou() {
		return importou;
	}

	public void setImportou(boolean b) {
		importou = b;
	}
}
