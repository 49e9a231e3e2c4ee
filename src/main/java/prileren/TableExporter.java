/*
 * Loads the export and import configuration from the session config file and answers which tables
 * and rows to transfer. The constructor always reads the honorarios, protocolo and ponto lists. In
 * export mode it then reads the excluded tables, export filters, data order and initial commands;
 * in import mode it reads the excluded tables, the transfer-if-not-exists list, import filters,
 * variable-FK relations and final commands. Each read is followed by a progress advance, and a -1
 * result stops loading, which leaves the later fields null. matchesRow queries the target database
 * to decide whether an imported row is new.
 */
package prileren;

import dominio.licenca.AppPaths.AppSession;
import dominio.licenca.Empresa;
import dominio.licenca.EmpresaStore;
import dominio.utilitarios.TextFile;
import java.util.Vector;

public class TableExporter {
    private Vector<ForeignKey> sources;
    private Vector<ColumnFilter> mappings;
    private Vector<TableRef> selectedTables;
    private Vector<String> initialCommands;
    private Vector<String> finalCommands;
    private Vector<TableDefinition> tableColumns;
    private Vector<TableRelation> relations;
    private Vector<TableRef> excludedTables;
    private Vector<TableRef> honorariosTables;
    private Vector<TableRef> protocoloTables;
    private Vector<TableRef> pontoTables;

    public TableExporter() {
        ExportConfigReader lvExConfigReader = new ExportConfigReader();
        String lvFileName = AppSession.getConfigPath();

        try {
            this.setHonorariosTables(lvExConfigReader.readHonorarioNoExportTables(lvFileName));
            if (ExpImpMain.getProgress().advance() == -1) {
                return;
            }

            this.setProtocoloTables(lvExConfigReader.readProtocoloNoExportTables(lvFileName));
            if (ExpImpMain.getProgress().advance() == -1) {
                return;
            }

            this.setPontoTables(lvExConfigReader.readPontoNoExportTables(lvFileName));
            if (ExpImpMain.getProgress().advance() == -1) {
                return;
            }

            switch (ExpImpMain.getProgress().getMode()) {
                case ExpImpMain.MODE_EXPORT:
                    this.setExcludedTables(lvExConfigReader.readNoExportTables(lvFileName));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    this.loadTables(ExpImpMain.getTableList());
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    lvExConfigReader.readDataOrder(lvFileName, ExpImpMain.getTableList());
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    this.setInitialCommands(lvExConfigReader.readInitialCommands(lvFileName));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }
                    break;
                case ExpImpMain.MODE_IMPORT:
                    this.setExcludedTables(lvExConfigReader.readNoExportTables(lvFileName));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    this.setSelectedTables(lvExConfigReader.readTransferIfNotExists(lvFileName));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    this.setTableColumns(lvExConfigReader.readImportFilters(lvFileName, ExpImpMain.getTableList()));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    this.setRelations(lvExConfigReader.readVariableFkTables(lvFileName, ExpImpMain.getTableList()));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }

                    this.setFinalCommands(lvExConfigReader.readFinalCommands(lvFileName));
                    if (ExpImpMain.getProgress().advance() == -1) {
                        return;
                    }
            }
        } catch (Exception ex) {
            // A read error is printed and loading stops at that step. The object is still built,
            // with only the fields set before the error.
            System.out.println("Erro lendo " + lvFileName);
            ex.printStackTrace();
        }

    }

    /**
     * Reads the altered-column rules from the XML of the table found by qualified name and takes
     * the first rule. Each of its pairs becomes a company entry, with the key parsed as the code
     * and the value as the order, so pair (12, 3) gives code 12 and order 3. Returns 1.
     */
    public int loadFilter(String fileName) {
        ExportConfigReader lvExConfigReader = new ExportConfigReader();
        EmpresaStore lvEmpresaStore = new EmpresaStore();
        Vector<ExportRule> lvRules = null;

        try {
            lvRules = lvExConfigReader.readAlteredColumns(TableList.instance.findTableByQualifiedName("bethadba.geempre").xmlFilePath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ExportRule lvERule = lvRules.get(0);

        for(int lvI = 0; lvI < lvERule.getPairs().size(); ++lvI) {
            Empresa lvEmpresa = new Empresa();
            String lvCode = lvERule.getPairs().get(lvI)[0];
            String lvMapped = lvERule.getPairs().get(lvI)[1];
            lvEmpresa.setCodigo(Integer.parseInt(lvCode));
            lvEmpresa.setOrdem(Integer.parseInt(lvMapped));
            lvEmpresaStore.getEmpresas().add(lvEmpresa);
        }

        lvEmpresaStore.save(fileName);
        return 1;
    }

    /**
     * Appends filters from each per-table file filtro_<qualified name>.xml that exists, adding
     * them to the mapping list that loadTables set, so getMappings must already be non-null. An
     * error is printed per file and the loop continues. Always returns 1.
     */
    public int loadFilters(TableList tableList) {
        ExportConfigReader lvExConfigReader = new ExportConfigReader();
        TextFile lvEFile = new TextFile();

        int lvI;
        for(lvI = 0; lvI < tableList.getTables().size(); ++lvI) {
            String lvFileName = AppSession.resolvePath("filtro_" + tableList.getTables().get(lvI).getQualifiedName() + ".xml");

            try {
                if (lvEFile.fileExists(lvFileName)) {
                    this.getMappings().addAll(lvExConfigReader.readExportFilters(lvFileName, tableList));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 1;
    }

    /**
     * The main config's filters replace the mapping list first, and the per-table files are
     * appended after them. For a table configured in both places, findMapping therefore returns
     * the main config's value. Returns 1 even on error.
     */
    public int loadTables(TableList tableList) {
        ExportConfigReader lvExConfigReader = new ExportConfigReader();

        try {
            this.setMappings(lvExConfigReader.readExportFilters(AppSession.getConfigPath(), tableList));
            this.loadFilters(tableList);
            return 1;
        } catch (Exception ex) {
            System.out.println("Erro lendo " + AppSession.getConfigPath());
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * Standalone check that builds the configuration and prints whether one sample table passes
     * isIncluded.
     */
    public static void main(String[] args) {
        TableExporter lvETConfig = new TableExporter();
        Vector lvTables = lvETConfig.getExcludedTables();
        TableRef lvTable = new TableRef("bethadba", "foempregados");
        System.out.println("Exportar: " + lvETConfig.isIncluded(lvTable));
    }

    /**
     * Returns the value of the first filter whose table matches, or the empty string when no
     * filter matches.
     */
    public String findMapping(TableRef table) {
        String lvMapping = "";
        Vector<ColumnFilter> lvMappings = this.getMappings();

        for(int lvI = 0; lvI < lvMappings.size(); ++lvI) {
            if (lvMappings.get(lvI).getTable().sameAs(table)) {
                lvMapping = lvMappings.get(lvI).getValue();
                break;
            }
        }

        return lvMapping;
    }

    /**
     * Returns null when no import column definition exists for the table, and matchesRow uses that
     * null to choose its lookup path.
     */
    public TableDefinition findTableColumns(TableRef table) {
        TableDefinition lvDefinition = null;

        for(int lvI = 0; lvI < this.getTableColumns().size(); ++lvI) {
            if (table.sameAs(this.getTableColumns().get(lvI).getTable())) {
                lvDefinition = this.getTableColumns().get(lvI);
                break;
            }
        }

        return lvDefinition;
    }

    public boolean hasRelation(TableRef table) {
        TableRelation lvTRelation = this.findRelation(table);
        if (lvTRelation != null) {
            return true;
        } else {
            return false;
        }
    }

    private TableRelation findRelation(TableRef table) {
        TableRelation lvTRelation = null;

        for(int lvI = 0; lvI < this.getRelations().size(); ++lvI) {
            if (table.sameAs(this.getRelations().get(lvI).getTable())) {
                lvTRelation = this.getRelations().get(lvI);
                break;
            }
        }

        return lvTRelation;
    }

    /**
     * For each item, reads the row's value in the item's target column, so values must follow the
     * relation table's column order. It clears the source's filter rule and then sets it to the
     * rule of the first constraint whose name equals that value. With no matching constraint the
     * rule stays null, and a table with no relation changes nothing.
     */
    public void applyRelation(TableRef table, String[] values) {
        TableRelation lvTRelation = this.findRelation(table);
        if (lvTRelation != null) {
            for(int lvI = 0; lvI < lvTRelation.getItems().size(); ++lvI) {
                RelationRef lvRelation = lvTRelation.getItems().get(lvI);
                String lvVarColumn = lvRelation.getTarget().getName();
                String lvValue = values[lvTRelation.getTable().indexOfColumn(lvVarColumn)];
                lvRelation.getSource().setFilterRule(null);

                for(int lvJ = 0; lvJ < lvRelation.getConstraints().size(); ++lvJ) {
                    ColumnBinding lvConstraint = lvRelation.getConstraints().get(lvJ);
                    if (lvConstraint.getName().equals(lvValue)) {
                        lvRelation.getSource().setFilterRule(lvConstraint.getColumn().getFilterRule());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Scans the whole list without stopping at a match, so the result depends only on whether the
     * table appears at all.
     */
    public boolean isSelected(TableRef table) {
        boolean addedDelayed = false;

        for(int lvI = 0; lvI < this.getSelectedTables().size(); ++lvI) {
            if (table.sameAs(this.getSelectedTables().get(lvI))) {
                addedDelayed = true;
            }
        }

        return addedDelayed;
    }

    // A row is included only if no matching record exists yet in the target database
    public boolean matchesRow(TableRef table, String[] values) {
        int lvREg = 0;
        boolean isTableIncluded = true;
        ColumnInfo lvKeyColumn = null;
        String lvColumName = "";
        int lvColumIndex = 0;
        SqlBuilder lvESql = new SqlBuilder(table);
        String lvSql = "";
        SqlExecutor lvExec = new SqlExecutor(ExpImpMain.getConnection());
        // A table without key columns takes every row.
        if (table.getKeyColumns().size() == 0) {
            return true;
        } else {
            // Chooses one of three paths. With a column definition, the where clause is built by
            // index from it. A table not on the transfer-if-not-exists list is judged by a map
            // rule on one of its key columns. A listed table is queried by its key values. On both
            // query paths a returned row means the record exists and the row is skipped, while a
            // query that fails to run keeps the row.
            TableDefinition lvTColumns = this.findTableColumns(table);
            if (lvTColumns != null) {
                lvSql = table.selectSql(true);
                lvSql = lvESql.buildWhereByIndex(lvSql, values, lvTColumns);
                if (lvExec.executeAndLog(lvSql, 0, false)) {
                    if (lvExec.nextRow()) {
                        isTableIncluded = false;
                    }

                    lvExec.closeResultSet();
                    lvExec.closeStatement();
                }

                return isTableIncluded;
            } else {
                // Takes the first key column whose rule is TYPE_MAP and points at this same table,
                // comparing names ignoring case. isNullable then decides using the row's value in
                // that column. A value with no pair keeps the row, while a pair {7, x, S} rejects
                // a row holding 7.
                if (!this.isSelected(table)) {
                    int lvI;
                    for(lvI = 0; lvI < table.getKeyColumns().size(); ++lvI) {
                        ExportRule lvERule = table.getKeyColumns().get(lvI).getFilterRule();
                        if (lvERule != null && lvERule.getAction() == ExportRule.TYPE_MAP && lvERule.getTableName().equalsIgnoreCase(table.getQualifiedName())) {
                            lvKeyColumn = table.getKeyColumns().get(lvI);
                            lvColumName = lvKeyColumn.getName();
                            lvColumIndex = table.indexOfColumn(lvColumName);
                            break;
                        }
                    }

                    if (!lvColumName.equals("")) {
                        isTableIncluded = lvKeyColumn.getFilterRule().isNullable(values[lvColumIndex]);
                        return isTableIncluded;
                    } else {
                        // With no such key column, nothing filters the row, so it is taken.
                        return true;
                    }
                } else {
                    lvSql = table.selectSql(true);
                    lvSql = lvESql.buildWhereFromKeys(lvSql, values);
                    if (lvExec.executeAndLog(lvSql, 0, false)) {
                        if (lvExec.nextRow()) {
                            isTableIncluded = false;
                        }

                        lvExec.closeResultSet();
                        lvExec.closeStatement();
                    }

                    return isTableIncluded;
                }
            }
        }
    }

    /**
     * Compares the first two characters of the table name with each prefix, with both sides
     * uppercased and trimmed, so a name starting with ct matches CT.
     */
    private boolean matchesPrefix(TableRef table, String[] prefixes) {
        boolean lvFound = false;
        String lvPrefix = table.getName().substring(0, 2);

        for(int lvI = 0; lvI < prefixes.length; ++lvI) {
            lvFound = lvPrefix.toUpperCase().trim().equals(prefixes[lvI].toUpperCase().trim());
            if (lvFound) {
                break;
            }
        }

        return lvFound;
    }

    /**
     * GE-prefixed tables belong to all three groups, so in launch mode 3 FileExporter keeps them
     * whenever any of its export flags is set.
     */
    public boolean isCtTable(TableRef table) {
        String[] lvPrefixes = new String[]{"CT", "GE"};
        return this.matchesPrefix(table, lvPrefixes);
    }

    public boolean isEfTable(TableRef table) {
        String[] lvPrefixes = new String[]{"EF", "GE"};
        return this.matchesPrefix(table, lvPrefixes);
    }

    public boolean isFoTable(TableRef table) {
        String[] lvPrefixes = new String[]{"FO", "GE"};
        return this.matchesPrefix(table, lvPrefixes);
    }

    public Vector<TableRef> getExcludedTables() {
        return this.excludedTables;
    }

    public void setExcludedTables(Vector<TableRef> excludedTables) {
        this.excludedTables = excludedTables;
    }

    public Vector<ForeignKey> getSources() {
        return this.sources;
    }

    public void setSources(Vector<ForeignKey> sources) {
        this.sources = sources;
    }

    /**
     * Compares roles ignoring case and returns true at the first source with the same role.
     */
    public boolean hasSource(ForeignKey foreignKey) {
        boolean lvFound = false;

        for(int lvI = 0; lvI < this.getSources().size(); ++lvI) {
            if (foreignKey.getRole().equalsIgnoreCase(this.getSources().get(lvI).getRole())) {
                lvFound = true;
                break;
            }
        }

        return lvFound;
    }

    public Vector<ColumnFilter> getMappings() {
        return this.mappings;
    }

    public void setMappings(Vector<ColumnFilter> mappings) {
        this.mappings = mappings;
    }

    public Vector<TableRef> getSelectedTables() {
        return this.selectedTables;
    }

    public void setSelectedTables(Vector<TableRef> selectedTables) {
        this.selectedTables = selectedTables;
    }

    public Vector<String> getInitialCommands() {
        return this.initialCommands;
    }

    public void setInitialCommands(Vector<String> initialCommands) {
        this.initialCommands = initialCommands;
    }

    public Vector<String> getFinalCommands() {
        return this.finalCommands;
    }

    public void setFinalCommands(Vector<String> finalCommands) {
        this.finalCommands = finalCommands;
    }

    public Vector<TableDefinition> getTableColumns() {
        return this.tableColumns;
    }

    public void setTableColumns(Vector<TableDefinition> tableColumns) {
        this.tableColumns = tableColumns;
    }

    public Vector<TableRelation> getRelations() {
        return this.relations;
    }

    public void setRelations(Vector<TableRelation> relations) {
        this.relations = relations;
    }

    /**
     * A table is included unless it appears in the excluded list. Both modes load that list in the
     * constructor, unless loading stopped before reaching it.
     */
    public boolean isIncluded(TableRef table) {
        boolean isTableIncluded = true;
        Vector<TableRef> lvTTables = this.getExcludedTables();

        for(int lvI = 0; lvI < lvTTables.size(); ++lvI) {
            if (lvTTables.get(lvI).sameAs(table)) {
                isTableIncluded = false;
                break;
            }
        }

        return isTableIncluded;
    }

    /**
     * True when the table is in the list read from configuration. FileExporter checks these lists
     * only in launch mode 1, together with the matching AppState exclusion flags.
     */
    public boolean isHonorariosTable(TableRef table) {
        boolean lvFound = false;
        Vector<TableRef> lvTTables = this.getHonorariosTables();

        for(int lvI = 0; lvI < lvTTables.size(); ++lvI) {
            if (lvTTables.get(lvI).sameAs(table)) {
                lvFound = true;
                break;
            }
        }

        return lvFound;
    }

    public boolean isProtocoloTable(TableRef table) {
        boolean lvFound = false;
        Vector<TableRef> lvTTables = this.getProtocoloTables();

        for(int lvI = 0; lvI < lvTTables.size(); ++lvI) {
            if (lvTTables.get(lvI).sameAs(table)) {
                lvFound = true;
                break;
            }
        }

        return lvFound;
    }

    public boolean isPontoTable(TableRef table) {
        boolean lvFound = false;
        Vector<TableRef> lvTTables = this.getPontoTables();

        for(int lvI = 0; lvI < lvTTables.size(); ++lvI) {
            if (lvTTables.get(lvI).sameAs(table)) {
                lvFound = true;
                break;
            }
        }

        return lvFound;
    }

    public Vector<TableRef> getHonorariosTables() {
        return this.honorariosTables;
    }

    public void setHonorariosTables(Vector<TableRef> honorariosTables) {
        this.honorariosTables = honorariosTables;
    }

    public Vector<TableRef> getProtocoloTables() {
        return this.protocoloTables;
    }

    public void setProtocoloTables(Vector<TableRef> protocoloTables) {
        this.protocoloTables = protocoloTables;
    }

    public Vector<TableRef> getPontoTables() {
        return this.pontoTables;
    }

    public void setPontoTables(Vector<TableRef> pontoTables) {
        this.pontoTables = pontoTables;
    }
}
