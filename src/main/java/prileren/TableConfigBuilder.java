package prileren;

import dominio.licenca.AppPaths;
import dominio.licenca.ConfigGenerator;
import dominio.utilitarios.AesCipher;
import dominio.utilitarios.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Types;
import java.util.Vector;

/**
 * Builds per-table XML that maps each exported key value to its import code. The code is either an
 * existing row found by the match columns or the next value above the current maximum.
 */
public class TableConfigBuilder implements ConfigGenerator {
    private Vector<RelationGraph> tables;
    private CodeSequence codeSequence;

    public TableConfigBuilder() {
        // One code sequence serves every table handled by this builder.
        setCodeSequence(new CodeSequence());
    }

    public int loadTables(TableList tl) {
        int res;
        ExportConfigReader cfg;

        // Always returns 1. A read failure is only printed and keeps the previous table list,
        // which is null at first.
        res = 1;
        cfg = new ExportConfigReader();
        try {
            setTables(cfg.readAssociations(AppPaths.AppSession.getConfigPath(), tl));
        } catch (Exception e) {
            System.out.println("Erro lendo " + AppPaths.AppSession.getConfigPath());
            e.printStackTrace();
        }
        return res;
    }

    /**configuração das numerais na configuração para importação */
    public void buildConfigs() {
        int i;
        RelationGraph a;

        loadTables(ExpImpMain.getTableList());
        // Last index; for example, 5 tables give 4.
        ExpImpMain.getProgress().setLastTableIndex(getTables().size() - 1);

        for (i = 0; i < getTables().size(); i++) {
            // Cancellation is checked before each table; the filter is still loaded after a break.
            if (ExpImpMain.getStatus() == ExpImpMain.STATE_CANCELLING) { // processo sendo cancelado
                ExpImpMain.getConnection().close();
                break;
            }
            ExpImpMain.getProgress().setMessage("Gerando configuração para: " + getTables().get(i).getTable().getQualifiedName());
            ExpImpMain.getProgress().setTableIndex(i);
            a = getTables().get(i);
            buildTableConfig(a);
        }
        ExpImpMain.getConfig().loadFilter(AppPaths.AppSession.getFilterPath());
    }



    /**
     * Builds " Where c1=... and c2=..." from the match columns, taking each value from the split
     * line at the column's table position. For example, an integer i_x with "12" and a VARCHAR
     * nome with "d'agua" give " Where i_x=12 and nome='d''agua'". Returns "" when a field is
     * missing or empty.
     */
    public String buildWhereClause(RelationGraph a, String linha[])
        {
        String res;
        int j, k;
        ColumnInfo b;
        String s1;

        res = " Where ";

        for (j = 0; j < a.getMatchColumns().size(); j++) {
            b = a.getMatchColumns().get(j);
            if (j > 0)
                res = res + " and ";
            s1 = b.getName();
            // Each match column must exist in the table, since its index selects the field.
            k = a.getTable().indexOfColumn(s1);
            if (k>=linha.length) // coluna ausente na linha lida
                return "";
            if (linha[k].equals("") )
                return "";
            if (linha[k].equals("#")) // "#" representa valor nulo
                res = res+s1+" is null ";
            else
                switch (b.getType()) {
                    case Types.CHAR:
                    case Types.VARCHAR:
                        res = res+s1+"="+"'"+linha[k].replace("'", "''")+"'";
                        break;
                    default:
                        res = res+s1+"="+sqlLiteral(linha[k]);
                    }
            }
        return res;
    }

    /**
     * Values BigDecimal accepts, like "12.5" or "1E3", go in bare. Anything else, for example
     * "12a", is quoted with its quotes doubled.
     */
    private static String sqlLiteral(String valor) {
        try {
            new java.math.BigDecimal(valor);
            return valor;
        } catch (NumberFormatException e) {
            return "'" + valor.replace("'", "''") + "'";
        }
    }

/**XML : <coluna tabela="concitem" coluna="nro_parcitem" />*/
    public String toColumnXml(int level, String table, String column, String content) {
        String atributos;

        atributos = Xml.attributesToString(new String[][]{{"tabela", table}, {"coluna", column}});
        return Xml.indentedElement(level, "coluna", atributos, content);
    }

    /**
     * used is "S" when the code already exists in the target and "N" for a newly generated one.
     */
    public String toCodeXml(int level, String oldValue, String newValue, String used) {
        String atributos;

        atributos = Xml.attributesToString(new String[][]{{"velho", oldValue}, {"novo", newValue}, {"jaexiste", used}});
        return Xml.indentedElement(level, "codigo", atributos, null);
    }

    /**
     * Reads one table's encrypted export file and writes its code-mapping XML. An empty file
     * writes nothing. A bad key line or an I/O error sets the run to cancelling.
     */
    public void buildTableConfig(RelationGraph a) {
        InputStreamReader in;
        LineNumberReader r;
        dominio.utilitarios.TextFile tf;
        String linha;
        String[] valores;
        String nLinhaPkey;
        SqlExecutor q;
        File f;
        long bigMax;
        String sql, where_clause, oldCode, newCode, colunas, acoes;
        TableRef tb;
        boolean jaExiste;
        long contalinhas;
        long linhas;
        String fk1WhereClause;
        AesCipher cr;

        cr = new AesCipher();
        // An empty security key selects the default key; the file's first line must match the key
        // in use.
        if (AppPaths.AppSession.getSecurityKey().equals("")) cr.initDefault(); else cr.initWithKey(AppPaths.AppSession.getSecurityKey());
        cr.setMode(cr.DECRYPT_MODE);
        try {
            tb = a.getTable();
            f = new File(tb.exportFilePath());
            if (f.length() == 0)
                return;
            in = cr.openReader(tb.exportFilePath());
            r = new LineNumberReader(in);
            tf = new dominio.utilitarios.TextFile();
            q = new SqlExecutor(ExpImpMain.getConnection());
            contalinhas = 0;
            linhas = 0;

            System.out.println("Gerando configuração para: " + tb.getQualifiedName());
            // The key column is the graph's first key column, else the table's first primary key.
            // With neither, only an error line is logged.
            if (a.getKeyColumns().size()>0)
                nLinhaPkey = a.getKeyColumns().get(0).getName();
            else
                if (tb.getKeyColumns().size()==0) {
                    tf.writeText(ExpImpMain.getErrorLog().getLogPath(),"A tabela "+tb.getQualifiedName()+" está sem chave primaria!\r\n");
                    in.close();
                    return;
                } else
                    nLinhaPkey = tb.getKeyColumns().get(0).getName();
            // New codes count up from the current maximum of that column; for example, a maximum
            // of 40 gives 41, 42 and so on.
            bigMax = tb.maxValue(nLinhaPkey);

            fk1WhereClause = ""; // última consulta feita; com rótulo "2" a mesma consulta não é repetida
            colunas = "";
            ExpImpMain.getProgress().setTable(tb);
            tb.setFileSize(f.length());

            while ( (linha=r.readLine())!=null)  {
                // Counts two extra characters per line for a CRLF ending; for example, a
                // 10-character line moves the offset by 12.
                contalinhas += linha.length()+2 ;
                tb.setRecordIndex(linhas++);
                tb.setByteOffset(contalinhas);
                if (r.getLineNumber()==1) { // a primeira linha deve conter a chave de segurança
                    if (!linha.equals(cr.getKeyText())) {
                        ExpImpMain.getProgress().logMessage("O sistema detectou que existem arquivos incompatíveis com a chave de segurança informada.\nExecute novamente a exportação para corrigir o problema.",true);
                        ExpImpMain.setStatus(ExpImpMain.STATE_CANCELLING);
                        in.close();
                        return;
                    }
                }
                else {
                    jaExiste = false;
                    // split drops trailing empty fields, so a line can hold fewer values than the
                    // table has columns.
                    valores = linha.split("\t");
                    // The key column must be among the table's columns, since its position selects
                    // the old code.
                    oldCode = valores[tb.indexOfColumn(nLinhaPkey)];

                    // Without match columns, every row gets a new code.
                    if (a.getMatchColumns().size()==0) {
                        bigMax++;
                        newCode = String.valueOf(bigMax);
                        // That table takes its code from the sequence instead, though the maximum
                        // still advances.
                        if (tb.getQualifiedName().equalsIgnoreCase("bethadba.geempre")) // traduz codigo de empresa
                            newCode = this.getCodeSequence().nextCode(oldCode);
                    }
                    else {
                        where_clause = buildWhereClause(a, valores); // a cláusula where utilizada para localizar o valor
                        sql = tb.selectSql(true,nLinhaPkey)+where_clause;
                        // For type "2", a row whose lookup equals the previous row's is skipped
                        // and gets no code entry.
                        if (a.getType().equals("2") && sql.equals(fk1WhereClause))
                            continue;
                        fk1WhereClause = sql;
                        // An empty clause or a failed query also falls back to a new code.
                        if (!where_clause.equals("") && q.executeSql(sql)) {
                            if (q.nextRow()) {
                                newCode = q.getObjectAsString(1);
                                jaExiste = true;
                            } else {    // gera incremental
                            bigMax = bigMax+1;
                            newCode = String.valueOf(bigMax);
                            }
                            q.closeStatement();
                        } else { // gera incremental
                            bigMax = bigMax+1;
                            newCode = String.valueOf(bigMax);
                        }
                    }
                    // One action element precedes the first code entry only.
                    if (colunas.equals(""))
                        colunas=Xml.indentedElement(3, "acao", " codigo=\"2\"", null);
                    colunas += toCodeXml(3,oldCode,newCode,(jaExiste)?"S":"N");
                } // else linhas >1
            }
            // Nesting is configuracao > alterarColunas > coluna > acao plus codigo entries, at
            // levels 0 to 3. With no data rows, the coluna element is empty.
            acoes = toColumnXml(2,tb.getQualifiedName(),nLinhaPkey,colunas);
            colunas = Xml.indentedElement(1,"alterarColunas","",acoes);
            colunas = Xml.indentedElement(0,"configuracao","",colunas);
            tf.writeBytes(tb.xmlFilePath(),colunas.getBytes(),false);
            in.close();
        }
        catch (IOException e) {
            ExpImpMain.getProgress().logMessage("Ocorreu um erro na configuração de tabelas.",true);
            ExpImpMain.setStatus(ExpImpMain.STATE_CANCELLING);
            System.out.println("Erro lendo/gravando arquivo.");
            e.printStackTrace();
            }
        }
    public Vector<RelationGraph> getTables() {    return tables; }

    public void setTables(Vector<RelationGraph> tables) { this.tables = tables; }


    /**
     * The last match wins, compared ignoring case; returns null if none matches.
     */
    public RelationGraph findTable(String nomeTab) {
        RelationGraph res;

        res = null;
        for (int i=0;i<getTables().size(); i++)
            if (getTables().get(i).getTable().getQualifiedName().equalsIgnoreCase(nomeTab))
                res = getTables().get(i);
        return res;
    }

    public CodeSequence getCodeSequence() { return codeSequence; }

    public void setCodeSequence(CodeSequence codeSequence) { this.codeSequence = codeSequence; }
}
