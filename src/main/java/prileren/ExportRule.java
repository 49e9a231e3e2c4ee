/*
 * Holds one column-transformation rule read from configuration and turns it into SQL expression
 * text or setup statements. The rule carries an action code, an operand, a list of key/value
 * pairs, and the target table and column names. buildExpression chooses what to emit by action:
 * TYPE_CONCAT joins the key and operand with '+', TYPE_MAP replaces the key with its paired value
 * through getPairValue, and TYPE_TEMPLATE takes a select from the column's table constraints
 * through findMappedValue. applyTo acts only for TYPE_CONCAT: it reads the column's current
 * maximum and runs the two statements SqlBuilder.declareVariable builds from it.
 */
package prileren;

import dominio.banco.Conexao;
import java.util.Vector;

public class ExportRule {
    private int action;
    /**
     * Each entry holds at least a key and a value, and isNullable also reads a third element, so
     * entries checked there need three elements.
     */
    private Vector<String[]> pairs;
    private String operand;
    private String tableName;
    private String columnName;
    private String column;
    private int index;
    public static final int TYPE_CONCAT = 1;
    public static final int TYPE_MAP = 2;
    public static final int TYPE_TEMPLATE = 3;

    /**
     * Starts with no pairs, an empty operand and action 0, which matches no TYPE_ constant. With
     * action 0, buildExpression returns an empty buffer and applyTo runs nothing. The table and
     * column names stay null until they are set.
     */
    public ExportRule() {
        this.setPairs(new Vector());
        this.setAction(0);
        this.setOperand(new String());
    }

    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getOperand() {
        return this.operand;
    }

    public void setOperand(String operand) {
        this.operand = operand;
    }

    public Vector<String[]> getPairs() {
        return this.pairs;
    }

    public void setPairs(Vector<String[]> pairs) {
        this.pairs = pairs;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumn() {
        return this.column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    // key-group index of the rule (TableRef.getColumnsOfIndex)
    public int getIndex() {
        return this.index;
    }

    @Override
    public String toString() {
        StringBuilder lvSB = new StringBuilder();
        String lvSep = "";

        // Each pair is rendered as (key:value), so pairs {a,1} and {b,2} give (a:1)(b:2) after the
        // table.column(Acao:n) prefix.
        for(int lvI = 0; lvI < this.getPairs().size(); ++lvI) {
            String[] lvPair = this.getPairs().get(lvI);
            lvSB.append("(").append(lvPair[0]).append(":").append(lvPair[1]).append(")");
        }

        return this.getTableName() + "." + this.getColumnName() + "(Acao:" + this.getAction() + ")" + lvSB.toString();
    }

    /**
     * Scans in order and returns the value of the first pair whose key matches exactly, case
     * included. When a key appears twice, the earlier pair wins. Returns null when no key matches.
     */
    public String getPairValue(String key) {
        String lvValue = null;
        Vector<String[]> lvPairs = this.getPairs();

        for(int lvI = 0; lvI < lvPairs.size(); ++lvI) {
            String[] lvPair = lvPairs.get(lvI);
            if (lvPair[0].equals(key)) {
                lvValue = lvPair[1];
                break;
            }
        }

        return lvValue;
    }

    /**
     * Returns true when the key has no pair. For the first matching pair it returns true only if
     * the third element is N in either case, so {5,7,n} gives true for key 5 and {5,7,S} gives
     * false.
     */
    public boolean isNullable(String key) {
        boolean lvResult = true;
        Vector<String[]> lvPairs = this.getPairs();

        for(int lvI = 0; lvI < lvPairs.size(); ++lvI) {
            String[] lvPair = lvPairs.get(lvI);
            if (lvPair[0].equals(key)) {
                lvResult = lvPair[2].equalsIgnoreCase("N");
                break;
            }
        }

        return lvResult;
    }

    public StringBuffer buildExpression(String key, ColumnInfo column) {
        StringBuffer lvSb = new StringBuffer();
        String lvMappedValue = "";
        switch(this.getAction()) {
            case TYPE_CONCAT:
                // A key k and operand v produce the text k+v.
                lvSb.append(key).append("+").append(this.getOperand());
                break;
            case TYPE_MAP:
                // A key with no pair is written unchanged, so unmapped values pass through as they
                // are.
                lvMappedValue = this.getPairValue(key);
                if (lvMappedValue != null) {
                    lvSb.append(lvMappedValue);
                } else {
                    lvSb.append(key);
                }
                break;
            case TYPE_TEMPLATE:
                lvMappedValue = this.findMappedValue(column);
                // An empty result means no constraint matched the column. Otherwise the {chave}
                // placeholder in the template is replaced by the key and the result is wrapped in
                // parentheses. With no match, the fallback is the rule table's max query plus one,
                // written as ((max query) + 1).
                if (!lvMappedValue.equals("")) {
                    lvMappedValue = lvMappedValue.replace("{chave}", key);
                    lvSb.append("(").append(lvMappedValue).append(")");
                } else {
                    lvSb.append("((").append((new SqlBuilder()).maxQuery(this.getTableName(), this.getColumnName())).append(") + 1)");
                }
        }

        return lvSb;
    }

    /**
     * Always returns 1. For TYPE_CONCAT it reads the first column of the first row of the max
     * query and uses 0 when that value is null. It closes that statement before issuing both
     * declareVariable statements, element 0 first and then element 1.
     */
    public int applyTo(Conexao conexao) {
        SqlBuilder lvESql = new SqlBuilder();
        SqlExecutor lvEExec = new SqlExecutor(conexao);
        switch(this.getAction()) {
            case TYPE_CONCAT:
                if (lvEExec.executeSqlLogged(lvESql.maxQuery(this.getTableName(), this.getColumnName()), false)) {
                    lvEExec.nextRow();
                    String lvMaxValue = lvEExec.getStringValue(1);
                    if (lvMaxValue == null) {
                        lvMaxValue = "0";
                    }

                    lvEExec.closeStatement();
                    lvEExec.executeSql(lvESql.declareVariable(this, lvMaxValue).get(0));
                    lvEExec.executeSql(lvESql.declareVariable(this, lvMaxValue).get(1));
                }
        }

        return 1;
    }

    /**
     * Compares the column name with each constraint's child column, ignoring case, and returns the
     * first match's select text. It returns the empty string when nothing matches, and
     * buildExpression treats that as having no template.
     */
    public String findMappedValue(ColumnInfo column) {
        String lvMappedValue = "";
        Vector<ImportParams> lvKeys = column.getTable().getConstraints();

        for(int lvI = 0; lvI < lvKeys.size(); ++lvI) {
            ImportParams lvIParams = lvKeys.get(lvI);
            if (lvIParams.getChildColumn().toLowerCase().equals(column.getName().toLowerCase())) {
                lvMappedValue = lvIParams.getSelect();
                break;
            }
        }

        return lvMappedValue;
    }
}
