/*
 * Writes each exportable table to its own file as encrypted, tab-separated text, one line per row.
 * The constructor sets up the AesCipher key, and exportAll walks the table list, applies the
 * exclusion and launch-mode filters, and calls exportTable for each table that passes. exportTable
 * runs the table's query and encodes every value, then sends the text through the cipher in chunks
 * of about one megabyte. A single cipher field serves every table exported by the same instance,
 * so its update, transform and finish calls follow table order.
 */
package prileren;

import app.wizard.AppState;
import dominio.banco.Conexao;
import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.AesCipher;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class FileExporter {
    private AesCipher cipher = new AesCipher();

    /**
     * A non-empty session security key replaces the default key, and getKeyText, which heads each
     * file, comes from whichever key was used.
     */
    public FileExporter() {
        if (AppSession.getSecurityKey().equals("")) {
            this.getCipher().initDefault();
        } else {
            this.getCipher().initWithKey(AppSession.getSecurityKey());
        }
    }

    public long exportAll() {
        long lvTotal = 0L;
        TableExporter lvConfig = ExpImpMain.getConfig();
        Conexao lvC = ExpImpMain.getConnection();
        TableList lvTables = ExpImpMain.getTableList();
        long lvSize = (long)lvTables.getTables().size();

        for(int i = 0; i < lvSize; ++i) {
            TableRef lvTable = lvTables.getTables().get(i);
            // A cancel request stops the connection and ends the loop, and rows already exported
            // stay in the total.
            if (ExpImpMain.instance.awaitStatus() == ExpImpMain.STATE_CANCELLING) {
                ExpImpMain.getConnection().stop();
                break;
            }

            // A table passes when the config does not exclude it. In launch mode 1 it must also
            // avoid each of the honorarios, protocolo and ponto groups whose exclusion flag is set
            // in AppState.
            if (lvConfig.isIncluded(lvTables.getTables().get(i)) && (AppSession.getLaunchMode() != 1 || (!AppState.instance.isHonorariosExcluded() || !ExpImpMain.getConfig().isHonorariosTable(lvTable)) && (!AppState.instance.isProtocoloExcluded() || !ExpImpMain.getConfig().isProtocoloTable(lvTable)) && (!AppState.instance.isPontoExcluded() || !ExpImpMain.getConfig().isPontoTable(lvTable)))) {
                // Launch mode 3 keeps a table when all three export flags are set. It also keeps
                // one when a set flag matches the table's prefix group (CT, EF or FO), and GE
                // tables match any set flag.
                if (AppSession.getLaunchMode() == 3) {
                    boolean lvSkip = true;
                    if (AppState.instance.isExportAccounting() && AppState.instance.isExportWriting() && AppState.instance.isExportPayroll()) {
                        lvSkip = false;
                    }

                    if (AppState.instance.isExportAccounting() && ExpImpMain.getConfig().isCtTable(lvTable)) {
                        lvSkip = false;
                    }

                    if (AppState.instance.isExportWriting() && ExpImpMain.getConfig().isEfTable(lvTable)) {
                        lvSkip = false;
                    }

                    if (AppState.instance.isExportPayroll() && ExpImpMain.getConfig().isFoTable(lvTable)) {
                        lvSkip = false;
                    }

                    if (lvSkip) {
                        continue;
                    }
                }

                ExpImpMain.getProgress().setMessage("Exportando: " + lvTables.getTables().get(i).getQualifiedName());
                ExpImpMain.getProgress().setTableIndex((long)i);
                ExpImpMain.getProgress().setLastTableIndex(lvSize - 1L);
                // exportTable returns -1 when its query fails to run, and clamping to zero keeps
                // that value out of the total.
                lvTotal += Math.max(0L, this.exportTable(lvC, lvTables.getTables().get(i)));
            }
        }

        return lvTotal;
    }

    /**
     * Joins the table's non-empty extra conditions with "and", so [a=1, "", b=2] gives "a=1 and
     * b=2". With no usable extras it returns the empty string, which exportTable treats as having
     * no where clause.
     */
    public String buildWhereClause(TableRef table) {
        String lvSql = "";

        for(int lvI = 0; lvI < table.getExtras().size(); ++lvI) {
            if (!table.getExtras().get(lvI).equals("")) {
                if (!lvSql.equals("")) {
                    lvSql = lvSql + " and ";
                }

                lvSql = lvSql + table.getExtras().get(lvI);
            }
        }

        return lvSql;
    }

    // Replaces quotes, '#', parentheses, backslash and non-printable/non-ASCII chars by \xNN
    public String escapeValue(String value) {
        // A null value stays null so exportTable can write it as #. Each escaped character becomes
        // \x followed by its lowercase hex code, with a 0 added below 16: a tab (9) gives \x09, an
        // apostrophe gives \x27 and é (233) gives \xe9.
        String retValue = "";
        if (value == null) {
            return null;
        } else {
            for(int i = 0; i < value.length(); ++i) {
                if (value.charAt(i) == '\'' || value.charAt(i) == '"' || value.charAt(i) == '#' || value.charAt(i) == '(' || value.charAt(i) == ')' || value.charAt(i) == '\\' || value.charAt(i) < ' ' || value.charAt(i) > 127) {
                    if (value.charAt(i) < 16) {
                        retValue = retValue + "\\x0" + Integer.toHexString(value.charAt(i));
                    } else {
                        retValue = retValue + "\\x" + Integer.toHexString(value.charAt(i));
                    }
                } else {
                    retValue = retValue + value.charAt(i);
                }
            }

            return retValue;
        }
    }

    /**
     * Hex-encodes the column's bytes as two lowercase digits each, adding a 0 before values under
     * 16, so byte 10 gives 0a. A null stream returns null. The loop's update clause appends the
     * hex digits after the padding check in the body.
     */
    public String readBinaryHex(ResultSet resultSet, int columnIndex) throws SQLException, IOException {
        StringBuffer lvStr = new StringBuffer();
        InputStream lvIn = resultSet.getBinaryStream(columnIndex);
        if (lvIn == null) {
            return null;
        }

        for(int lvByte = 0; (lvByte = lvIn.read()) != -1; lvStr.append(Integer.toHexString(lvByte))) {
            if (lvByte < 16) {
                lvStr.append("0");
            }
        }

        return lvStr.toString();
    }

    /**
     * Returns the number of rows written, or -1 if the query does not run. On SQL or I/O errors it
     * returns the count reached so far. The progress total is set from countAllRows before the
     * file is opened.
     */
    public long exportTable(Conexao conexao, TableRef table) {
        long lvCount = 0L;
        SqlBuilder lvESql = new SqlBuilder(table);
        SqlExecutor lvExec = new SqlExecutor(conexao);
        File lvFile = null;
        FileOutputStream lvFus = null;
        boolean lvFirst = false;
        ExpImpMain.getProgress().setTableTotal(table.countAllRows());

        try {
            lvFile = new File(table.exportFilePath());
            lvFus = new FileOutputStream(lvFile);
            long lvStart = System.currentTimeMillis();
            // Pads the qualified name with spaces and cuts it to 40 characters, so the row counts
            // printed after it line up in the console.
            System.out.print("Exportando " + table.getQualifiedName().concat("                                       ").substring(0, 40));
            ExpImpMain.getProgress().setTable(table);
            String lvSql = table.selectSqlAll();
            String lvWhere = this.buildWhereClause(table);
            if (!lvWhere.equals("")) {
                lvSql = lvSql + " where " + lvWhere;
            }

            // The select goes through the builder's orderBy before it runs. The file already
            // exists at this point, so a failed query leaves it empty.
            if (!lvExec.executeSql(lvESql.orderBy(lvSql))) {
                return -1L;
            }

            ResultSet lvRs = lvExec.getResultSet();
            ResultSetMetaData lvRsmd = lvRs.getMetaData();
            int lvColunas = lvRsmd.getColumnCount();
            StringBuffer sb = null;
            long lvNextCheck = System.currentTimeMillis();

            // Cancellation is checked before each row, and the rows buffered so far are still
            // written after the loop.
            while(lvRs.next() && ExpImpMain.instance.awaitStatus() != ExpImpMain.STATE_CANCELLING) {
                if (sb == null) {
                    sb = new StringBuffer("");
                }

                // The key text line is written once, ahead of the first row, so a table with no
                // rows gets no header.
                if (!lvFirst) {
                    sb.append(this.getCipher().getKeyText() + "\r\n");
                    lvFirst = true;
                }

                for(int lvCol = 1; lvCol <= lvColunas; ++lvCol) {
                    if (lvCol > 1) {
                        sb.append("\t");
                    }

                    // Column type and compression come from table.getColumns() by position, so
                    // that list must follow the select's column order.
                    int lvType = table.getColumns().get(lvCol - 1).getType();
                    boolean lvCompress = table.getColumns().get(lvCol - 1).isCompressed();
                    String lvValue = null;
                    switch(lvType) {
                        case Types.BINARY:
                            lvValue = this.readBinaryHex(lvRs, lvCol);
                            break;
                        case Types.CHAR:
                        case Types.VARCHAR:
                            lvValue = lvCompress ? lvRs.getString(lvCol) : this.escapeValue(lvRs.getString(lvCol));
                            break;
                        default:
                            lvValue = lvRs.getString(lvCol);
                    }

                    // A null value becomes a lone #, which is why # is escaped in every non-null
                    // value. Newline, CR, tab, # and apostrophe become \x0A, \x0D, \x09, \x23 and
                    // \x27 in compressed columns, and the same with a doubled backslash otherwise.
                    // In escaped text columns escapeValue has already removed these characters, so
                    // here they mostly affect other column types.
                    if (lvValue == null) {
                        sb.append("#");
                    } else {
                        sb.append(lvValue.replace("\n", lvCompress ? "\\x0A" : "\\\\x0A").replace("\r", lvCompress ? "\\x0D" : "\\\\x0D").replace("\t", lvCompress ? "\\x09" : "\\\\x09").replace("#", lvCompress ? "\\x23" : "\\\\x23").replace("'", lvCompress ? "\\x27" : "\\\\x27"));
                    }
                }

                sb.append("\r\n");
                // Once the buffer passes 1048576 characters it is encrypted with update and
                // written, and a new buffer starts with the next row.
                if (sb.length() > 1048576) {
                    lvFus.write(this.cipher.update(sb.toString().getBytes()));
                    lvFus.flush();
                    sb = null;
                }

                // The record index gets the zero-based row position before the increment, while
                // progress gets the running count.
                table.setRecordIndex(lvCount++);
                ExpImpMain.getProgress().setTableDone(lvCount);
                long lvNow = System.currentTimeMillis();
                // The next check time moves one minute (60000 ms) past now each time it is
                // reached.
                if (lvNow > lvNextCheck) {
                    long lvMinutes = (lvNow - lvStart) / 60000L;
                    lvNextCheck = lvNow + 60000L;
                }
            }

            // Leftover text goes through transform. If the buffer was just written out as a full
            // chunk, finish is called alone instead. With no rows neither call runs.
            if (sb != null) {
                lvFus.write(this.cipher.transform(sb.toString().getBytes()));
                lvFus.flush();
            } else if (lvCount > 0L) {
                lvFus.write(this.cipher.finish());
                lvFus.flush();
            }

            System.out.println(" " + lvCount + " regs");
            // The statement is closed only on this success path, while the file stream is closed
            // by the finally block on every path.
            lvExec.closeStatement();
        } catch (SQLException ex) {
            // exitIfDisconnected inspects the error before the message is printed and the partial
            // count is returned.
            lvExec.exitIfDisconnected(ex);
            System.out.println("Erro obtendo dados da tabela: " + table.getQualifiedName());
            lvFile = null;
            return lvCount;
        } catch (IOException ex) {
            System.out.println("Erro gravando arquivo com dados da tabela: " + table.getQualifiedName());
            ex.printStackTrace();
            lvFile = null;
            return lvCount;
        } finally {
            if (lvFus != null) {
                try {
                    lvFus.close();
                } catch (IOException ex) {
                }
            }

        }

        return lvCount;
    }

    /**
     * Standalone check that loads the FK list from the control XML and prints the clause
     * buildExistsClause produces for a sample table pair and a [COLUNA] condition.
     */
    public static void main(String[] args) {
        try {
            ExpImpMain.setFkList(new ForeignKeyList());
            ExportConfigReader lvReader = new ExportConfigReader();
            ExpImpMain.getFkList().setEntries(lvReader.readForeignKeys(AppSession.resolvePath("exporta\\ctrl\\ListaFKs.xml"), "fk"));
            ExpImpMain lvMain = new ExpImpMain();
            String lvClause = lvMain.buildExistsClause("bethadba.geempre", "codi_emp", "bethadba.fopagto", "[COLUNA] in (10,20,30)");
            System.out.println(lvClause);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public AesCipher getCipher() {
        return this.cipher;
    }

    public void setCipher(AesCipher cipher) {
        this.cipher = cipher;
    }
}
