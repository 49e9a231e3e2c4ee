package prileren;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.wizard.AppState;
import dominio.licenca.AppPaths;

// Test support: fresh copies of the sample databases (stubs/sql) in a temporary folder, a registry
// file naming them, and a base directory holding the given configuracao.xml.
public class Samples {

	public static File base;

	public static File prepare(String rules) throws IOException {
		base = Files.createTempDirectory("prileren").toFile();
		File sql = new File("stubs/sql").getAbsoluteFile();
		StringBuilder reg = new StringBuilder("Windows Registry Editor Version 5.00\r\n\r\n"
				+ "[HKEY_CURRENT_USER\\Software\\ODBC\\ODBC.INI\\ODBC Data Sources]\r\n"
				+ "\"origem\"=\"SQL Anywhere 16\"\r\n\"destino\"=\"SQL Anywhere 16\"\r\n");
		for (String dsn : new String[] { "origem", "destino" })
			reg.append("\r\n[HKEY_CURRENT_USER\\Software\\ODBC\\ODBC.INI\\" + dsn + "]\r\n\"DatabaseFile\"=\""
					+ new File(base, "h2/" + dsn).getPath() + "\"\r\n\"Script\"=\"" + new File(sql, dsn + ".sql").getPath() + "\"\r\n");
		File registry = new File(base, "registry.reg");
		Files.write(registry.toPath(), reg.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubs.registry", registry.getPath());
		Files.write(new File(base, "configuracao.xml").toPath(), rules.getBytes(StandardCharsets.ISO_8859_1));
		AppPaths.AppSession.setBaseDir(base.getPath());
		AppPaths.AppSession.setRulesFile(null);
		return base;
	}

	// The state the wizard leaves behind its key screen (launch mode 1): AppState for the operation,
	// the export folder prepared as ExportImportWizard.goNext does.
	public static ExpImpMain behindKeyScreen(int operation, String dsn) {
		AppPaths.AppSession.setLaunchMode(1);
		new AppState(operation);
		ExportDirectory directory = new ExportDirectory();
		directory.setMode(operation);
		directory.prepareDirectory();
		ExpImpMain main = new ExpImpMain();
		main.setExportConnection(dsn);
		main.setImportConnection(dsn);
		return main;
	}

	public static String rules(String sections) {
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<configuracao versao=\"1\">\n" + sections + "</configuracao>\n";
	}
}
