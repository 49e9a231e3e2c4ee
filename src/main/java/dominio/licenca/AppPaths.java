/*
 * AppPaths only holds AppSession, whose static fields are shared process-wide: launch mode,
 * directories, rules file, key, licence flag, export controller and wizard state. File names are
 * written with backslashes and turned into platform paths by resolvePath, under the work directory
 * if set, else the base directory, else the JVM's working directory. The work directory is only
 * set by refresh, and only in mode 3 once a controller is set, so refresh must follow
 * setController for support-mode paths to move. The rules file falls back to configuracao.xml in
 * the base directory.
 */
package dominio.licenca;

import java.io.File;

import app.transfer.ExportController;
import app.wizard.AppState;

public class AppPaths {

	public AppPaths() {
	}

	// Dados da execução: modo de início (1 assistente, 2 linha de comando, 3 suporte), diretórios, regras e chave.
	public static class AppSession {
		private static int launchMode;
		private static String baseDir;
		private static String workDir;
		private static String rulesFile;
		private static String securityKey = "";
		private static boolean licensed = false;
		private static ExportController controller;
		private static AppState state;

		public static void setLaunchMode(int mode) {
			launchMode = mode;
		}

		public static int getLaunchMode() {
			return launchMode;
		}

		public static void setBaseDir(String dir) {
			baseDir = dir;
		}

		/**
		 * With no base directory set, the JVM's working directory (user.dir) is used.
		 */
		public static String getBaseDirectory() {
			if (baseDir == null)
				return System.getProperty("user.dir");
			return baseDir;
		}

		// No modo suporte os arquivos de trabalho ficam no diretório temporário criado pelo ExportController.
		public static void refresh() {
			// In other modes, or with no controller yet, workDir keeps its previous value, which
			// starts as null.
			if (getLaunchMode() == 3 && getController() != null)
				workDir = getController().getParams().getDirectory();
		}

		/**
		 * Example: workDir null, base "/opt/app", name "exporta\\ctrl\\delete.txt" gives
		 * "/opt/app/exporta/ctrl/delete.txt" on Unix; on Windows the backslashes stay.
		 */
		public static String resolvePath(String name) {
			String dir = workDir;
			if (dir == null)
				dir = getBaseDirectory();
			return new File(dir, name.replace('\\', File.separatorChar)).getPath();
		}

		public static String resolveLogPath(String name, boolean flag) {
			// In support mode logs go under a "ctrl" subdirectory of the work directory.
			if (getLaunchMode() == 3)
				return resolvePath("ctrl\\" + name);
			return resolvePath(name);
		}

		public static void setRulesFile(String path) {
			rulesFile = path;
		}

		public static String getConfigPath() {
			// Without an explicit rules file, the path is the default configuracao.xml.
			if (rulesFile == null)
				return getRulesOutputPath();
			return rulesFile;
		}

		public static String findRulesFile() {
			// Returns "" rather than null when the file does not exist, so callers test for empty
			// text.
			if (new File(getConfigPath()).exists())
				return getConfigPath();
			return "";
		}

		// configuracao.xml fica no diretório do produto, também no modo suporte.
		public static String getRulesOutputPath() {
			return new File(getBaseDirectory(), "configuracao.xml").getPath();
		}

		public static String getFilterPath() {
			return resolvePath("exporta\\ctrl\\empresas-codigos.txt");
		}

		public static String getSelectionPath() {
			return resolvePath("exporta\\ctrl\\empresas-selecao.txt");
		}

		public static String getFilePath() {
			return resolvePath("exporta\\ctrl\\empresas.txt");
		}

		public static String getDataPath() {
			return resolvePath("exporta\\ctrl\\delete.txt");
		}

		public static void setKey(String key) {
			securityKey = key;
		}

		public static String getSecurityKey() {
			return securityKey;
		}

		public static boolean isScriptEnabled() {
			return true;
		}

		public static boolean isTestMode() {
			return false;
		}

		public static boolean isLicensed() {
			return licensed;
		}

		// Só o SerialChecker, ao aceitar a chave, marca a sessão como licenciada.
		static void setLicensed() {
			licensed = true;
		}

		public static boolean isContabil() {
			return false;
		}

		public static boolean isParamsVisible() {
			return false;
		}

		public static void setController(ExportController c) {
			controller = c;
		}

		public static ExportController getController() {
			return controller;
		}

		public static void setState(AppState s) {
			state = s;
		}

		public static AppState getState() {
			return state;
		}
	}
}
