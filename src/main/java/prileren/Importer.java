/*
 * Reads encrypted tab-separated export files one table at a time and replays each row as an INSERT
 * on the shared connection, committing in batches and again at the end. runImport walks the table
 * list, skips tables the loaded filter excludes, and calls importTable. importTable retries rows
 * that failed in further passes over the same file. When scripting is on, each successful insert
 * into selected tables also writes a matching DELETE to the data file, and writeDeleteScript
 * reverses that file into an undo script. Cancellation goes through the shared ExpImpMain status,
 * which is checked between tables, between passes and between lines.
 */
package prileren;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;

import dominio.banco.Conexao;
import dominio.licenca.ExportImportSupportResources;
import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.AesCipher;
import dominio.utilitarios.TextFile;

public class Importer implements ExportImportSupportResources {

	/**
	 * Decrypting cipher built in the constructor; importTable opens every export file through it
	 * and compares each file's first line with its key text.
	 */
	private AesCipher cipher;

	public Importer() {
		this.setCipher(new AesCipher());
		// An empty session security key selects the cipher's default setup; any other value
		// becomes the key, so a file passes the first-line check in importTable only if its first
		// line matches this cipher's key text.
		if (AppSession.getSecurityKey().equals("")) {
			this.getCipher().initDefault();
		} else {
			this.getCipher().initWithKey(AppSession.getSecurityKey());
		}
		this.getCipher().setMode(this.getCipher().DECRYPT_MODE);
	}

	public void runImport() {
		Conexao con = ExpImpMain.getConnection();
		SqlExecutor exc = new SqlExecutor(con);
		// The procedure is called with 'SIM' here and with 'NAO' after the table loop, even after
		// a cancel, so every insert of this run happens between the two calls.
		exc.executeSql("CALL DSDBA.PC_FOSTATUS_ADD('NO-TRIGGER', 'SIM')");
		// The filter must be loaded before the loop because isIncluded, hasRelation, applyRelation
		// and matchesRow all read it.
		ExpImpMain.getConfig().loadFilter(AppSession.getFilterPath());

		long totalTables = ExpImpMain.getTableList().getTables().size();
		for (int j = 0; j < totalTables; j++) {
			// interrompe se o status do serviço de importaçao estiver programado
			// para Cancelar
			if (ExpImpMain.getStatus() == ExpImpMain.STATE_CANCELLING) {
				// Rolls back every uncommitted row and closes the connection; rows already
				// committed by the 100000-row batches in importTable stay in the database.
				ExpImpMain.getConnection().rollback();
				ExpImpMain.getConnection().close();
				break;
			}

			if (!ExpImpMain.getConfig().isIncluded(ExpImpMain.getTableList().getTables().get(j))) {
				continue;
			}
			ExpImpMain.getProgress().setMessage(
					"Importando: " + ExpImpMain.getTableList().getTables().get(j).getQualifiedName());
			ExpImpMain.getProgress().setTableIndex(j);
			ExpImpMain.getProgress().setLastTableIndex(totalTables - 1);
			importTable(ExpImpMain.getTableList().getTables().get(j));
		}
		exc.executeSql("CALL DSDBA.PC_FOSTATUS_ADD('NO-TRIGGER', 'NAO')");
		// A cancel raised inside importTable during the last table, such as a key mismatch, also
		// skips this commit.
		if (ExpImpMain.getStatus() != ExpImpMain.STATE_CANCELLING) {
			ExpImpMain.getConnection().commit();
		}
		if (AppSession.isScriptEnabled()) {
			writeDeleteScript();
		}
		ExpImpMain.getProgress().setMessage("Importação concluida.");
	}

	/**
	 * Only tables whose qualified name has one of the listed two-character codes at index 9 and
	 * 10, or the one named table, get a record. For a nine-character prefix such as an
	 * eight-letter schema plus a dot, those are the first two letters of the table name. Each
	 * record is a DELETE limited by the row's primary-key values, followed by a line holding only
	 * '~'.
	 */
	private void writeRecord(TableRef tb, String[] values) {
		SqlBuilder sqlbuilder = new SqlBuilder(tb);
		TextFile fs = new TextFile();
		String tabela = tb.getQualifiedName().substring(9, 11);
		if (tabela.equalsIgnoreCase("hn") || tabela.equalsIgnoreCase("ho") || tabela.equalsIgnoreCase("pr")
				|| tb.getQualifiedName().equalsIgnoreCase("bethadba.fotabelas")) {
			String buffer = sqlbuilder.deleteStatement();
			buffer = sqlbuilder.buildWhereFromKeys(buffer, values) + "\r\n";
			buffer = buffer + "~" + "\r\n";
			fs.writeText(AppSession.getDataPath(), buffer);
		} else {
			return;
		}
	}

	/**
	 * Reads every line written by writeRecord and writes the lines out in reverse order, so the
	 * last inserted row is deleted first. For records A then B, the lines delA, ~, delB, ~ come
	 * out as ~, delB, ~, delA.
	 */
	private void writeDeleteScript() {
		Vector tmp = new Vector();
		TextFile fs = new TextFile();
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(AppSession.resolvePath("exporta\\ctrl\\delete-inv.txt"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		fs.openFile(AppSession.getDataPath());
		String temp = "";
		while ((temp = fs.readLine()) != null) {
			tmp.add(temp);
		}
		fs.closeReader();

		for (int i = tmp.size() - 1; i >= 0; i--) {
			try {
				fos.write((tmp.get(i) + "\r\n").getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (Exception cx) {
			}
		}
	}

	/**
	 * Returns at once when the table has no export file. Each pass of the outer loop reopens and
	 * decrypts the whole file. The first pass handles every line, and later passes replay only the
	 * lines whose numbers are in the reported error list.
	 */
	public void importTable(TableRef tb) {

		InputStreamReader in = null;
		String temp = new String();
		SqlBuilder sqlbuilder = new SqlBuilder(tb);
		SqlExecutor exc1 = new SqlExecutor(ExpImpMain.getConnection());

		String s = sqlbuilder.insertStatement();
		File arq = new File(tb.exportFilePath());
		this.getCipher().setMode(this.getCipher().DECRYPT_MODE);

		try {
			if (!arq.exists()) {
				return;
			}
			// The name is padded with spaces and cut to 40 characters so the row count printed
			// after it lines up in a column.
			System.out.print("Importando " + tb.getQualifiedName().concat("                                       ")
					.substring(0, 40));

			int inseridos = 0;
			int errorIndex = 0;
			int lineNumber = 0;

			long bytesRead = 0;
			long uncommittedRows = 0;

			// Progress is measured against the file's length on disk; bytesRead below adds each
			// line's length plus two for its line break.
			ExpImpMain.getProgress().setTableTotal(arq.length());
			ExpImpMain.getProgress().setTable(tb);

			while (true) {
				if (ExpImpMain.getStatus() == ExpImpMain.STATE_CANCELLING) {
					break;
				}
				// Clearing deferred errors before each pass means the check after the pass sees
				// only what that pass deferred.
				ExpImpMain.getErrorLog().resetDeferredErrors();
				in = this.getCipher().openReader(tb.exportFilePath());
				LineNumberReader l = new LineNumberReader(in);

				while ((temp = l.readLine()) != null) {
					// a primeira linha do arquivo traz a chave de segurança da exportação
					if (l.getLineNumber() == 1) {
						// LineNumberReader reports 1 after the first readLine, so this is the key
						// line of every pass. A mismatch cancels the whole import. A match skips
						// the line, so lineNumber counts data lines only.
						if (!temp.equals(this.getCipher().getKeyText())) {
							ExpImpMain.getProgress().logMessage("O sistema detectou que existem arquivos incompatíveis com a chave de segurança informada.\nExecute novamente a exportação para corrigir o problema.", true);
							ExpImpMain.setStatus(ExpImpMain.STATE_CANCELLING);
							break;
						} else {
							continue;
						}
					}
					if (ExpImpMain.getStatus() == ExpImpMain.STATE_CANCELLING) {
						break;
					}
					lineNumber++;
					// nas passagens seguintes apenas as linhas que falharam são reprocessadas
					if (ExpImpMain.getErrorLog().getReportedErrors().size() != 0) {
						if (errorIndex == ExpImpMain.getErrorLog().getReportedErrors().size()) {
							continue;
						}
						if (lineNumber != ExpImpMain.getErrorLog().getReportedErrors().get(errorIndex).getCode()) {
							continue;
						} else {
							errorIndex++;
						}
					}

					// Fields are split on tabs and matched to the table's columns by position.
					String[] values = temp.split("\t");
					if (ExpImpMain.getConfig().hasRelation(tb)) {
						ExpImpMain.getConfig().applyRelation(tb, values);
					}
					if (ExpImpMain.getConfig().matchesRow(tb, values)) {
						String linha_sql = sqlbuilder.buildInsertValues(s, values);
						if (!linha_sql.equalsIgnoreCase("")) {
							if (exc1.executeSqlAtLine(linha_sql, lineNumber)) {
								if (AppSession.isScriptEnabled()) {
									writeRecord(tb, values);
								}
							}
						}
						// Runs even when buildInsertValues returned an empty string, because
						// binary columns before its early return may already have created
						// variables.
						sqlbuilder.dropVariables();
					}

					// Counting, batch commits, the stored record index and byte progress happen
					// only while the reported error list is empty, so a retry pass does not count
					// its rows again. A commit is issued after every 100000 counted rows.
					if (ExpImpMain.getErrorLog().getReportedErrors().size() == 0) {
						inseridos++;
						uncommittedRows++;
						if (uncommittedRows >= 100000) {
							ExpImpMain.getConnection().commit();
							uncommittedRows = 0;
						}
						tb.setRecordIndex(lineNumber);
						bytesRead += temp.length() + 2;
						ExpImpMain.getProgress().setTableDone(bytesRead);
					}
					continue;
				}
				l.close();
				in.close();

				// Stops when the pass deferred nothing, or deferred as many errors as were
				// reported going in. Otherwise the deferred list becomes the reported list and
				// line counting restarts for the next pass.
				if((ExpImpMain.getErrorLog().getReportedErrors().size() == ExpImpMain.getErrorLog().getDeferredErrors().size()) || ExpImpMain.getErrorLog().getDeferredErrors().size() == 0) {
					break;
				}
				ExpImpMain.getErrorLog().setReportedErrors(ExpImpMain.getErrorLog().getDeferredErrors());
				errorIndex = 0;
				lineNumber = 0;
			}
			ExpImpMain.getErrorLog().flushDeferredErrors();
			System.out.println(" - Numero de linhas: " + inseridos);
		} catch (IOException e1) {
			System.out.println("Erro lendo/gravando arquivo.");
			e1.printStackTrace();
		}
	}

	/**
	 * Resolves the path of the import command file in the control folder through the session.
	 */
	public static final String getCommandFilePath() {
		return AppSession.resolvePath("exporta\\ctrl\\cmd-imp.txt");
	}

	/**
	 * Runs the same path the command line takes, with the single argument imp.
	 */
	public static void main(String[] args) {
		String[] params = new String[1];
		params[0] = "imp";
		ExpImpMain.runFromArgs(params);
	}

	public AesCipher getCipher() {
		return cipher;
	}

	public void setCipher(AesCipher cipher) {
		this.cipher = cipher;
	}

}
