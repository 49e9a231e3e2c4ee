/*
 * Runs one export, import or configuration-generation pass against a database, reached from the
 * command line through runFromArgs. In launch mode 3 it hands the job to ExportController;
 * otherwise it calls execute for each requested mode. execute must start with initialize, which
 * creates the error log and progress objects that later steps use. It then connects to the
 * database, loads the tables and foreign keys (from the database when exporting, from XML written
 * by an earlier export otherwise), resolves references between them and branches by mode. Shared
 * state lives in static fields reached through static getters, and the volatile status is read by
 * StatusPollerThread and awaitStatus from other threads.
 */
package prileren;

import app.transfer.ExportController;
import dominio.esquema.SchemaLoader;
import dominio.banco.Conexao;
import dominio.licenca.AppPaths.AppSession;
import dominio.licenca.ExportImportSupportResources;
import dominio.licenca.SerialChecker;
import dominio.utilitarios.ParamUtil;
import dominio.utilitarios.TextFile;
import java.util.Vector;

/**
 * This class controls and does the link between the different parts of the
 * application.
 */
@SuppressWarnings({"rawtypes"})
public class ExpImpMain implements ExportImportSupportResources {

  // Mode codes accepted by initialize and execute and passed to ExportProgress, ExportDirectory
  // and SerialChecker.
  public static final int MODE_EXPORT = 1;
  public static final int MODE_IMPORT = 2;
  public static final int MODE_CONFIG = 3;

  // Run states kept in status; execute turns STATE_CANCELLING into STATE_FAILED when a run ends,
  // and resetState sets STATE_RESET.
  public static final int STATE_RUNNING = 1;
  public static final int STATE_FINISHED = 2;
  public static final int STATE_RESUMED = 3;

  public static final int STATE_WAITING = 4;
  public static final int STATE_CANCELLING = 5;

  public static final int STATE_FAILED = 6;

  public static final int STATE_RESET = 7;
  // These static fields hold one run's shared objects; each call to execute replaces them, so only
  // one run at a time can keep a consistent view.
  private static TableList tableList;
  private static ForeignKeyList fkList;
  private static Conexao connection;
  private static TableExporter config;
  private static String commandLogPath;
  private static String currentStage;

  private static ErrorHandler errorLog;
  private static ExportProgress progress;
  // Set by the constructor, so it always refers to the most recently created instance.
  public static ExpImpMain instance = null;

  private String exportConnection;
  private String importConnection;
  private String securityParam;

  // Volatile so that polling threads see a status change made by the running thread.
  private static volatile int status;
  private TableConfigBuilder configGenerator;
  
  public ExpImpMain() {
    instance = this;
  }

  // Spins without sleeping for as long as the status is STATE_WAITING, then returns the first
  // other status it reads.
  public int awaitStatus() {
    while (getStatus() == STATE_WAITING)
    {}
    
    return getStatus();
  }

  private static ExportController jobRunner = null;

  /**
   * Execute ExportImport with some given parameters.
   *
   * @param args Parameters used with app.
   */
  public static void runFromArgs(String[] args) {
    // When both exp_emp and imp_emp are given, exp_emp wins and the run is an export; the value of
    // the chosen key is passed to loadParams.
    if (AppSession.getLaunchMode() == 3) {
      if (ParamUtil.hasKey(args, "exp_emp") || ParamUtil.hasKey(args, "imp_emp")) {
        // Created for its side effect of setting instance.
        new ExpImpMain();
        
        jobRunner = new ExportController();
        
        if (ParamUtil.hasKey(args, "exp_emp")) {
        	jobRunner.setMode(MODE_EXPORT);
        	jobRunner.loadParams(ParamUtil.getValue(args, "exp_emp"));
        }
        else {
        	jobRunner.setMode(MODE_IMPORT);
        	jobRunner.loadParams(ParamUtil.getValue(args, "imp_emp"));
        }
        
        jobRunner.start();
      }
    } else {
      String odbc = ParamUtil.getValue(args, "ODBC");
      // The usage text is printed when none of exp, conf or imp is present or the ODBC value is
      // empty.
      if ((!ParamUtil.hasKey(args, "exp") && !ParamUtil.hasKey(args, "conf") && !ParamUtil.hasKey(args, "imp")) || odbc.equals("")) {
        System.out.println("\nDomínio Exporta/Importa v3.5\n");
        System.out.println("Informe:");
        System.out.println("- exp , para exportacao;");
        System.out.println("- conf, para gerar configuracao;");
        System.out.println("- imp , para importacao.");
        System.out.println("- ODBC=conexao , para conexao com o banco de dados.");
        System.out.println("");
        System.out.println("Exemplo: java -jar PrileRen ODBC=conexao exp");
        System.out.println("");
        System.out.println("Para definir a quantidade de memoria que o PrileRen ira usar,");
        System.out.println("adicione o parametro -Xmx256m,  o valor 256 indica a memoria");
        System.out.println("que sera utilizada.");
        System.out.println("");
        System.out.println("Exemplo: java -jar -Xmx256m PrileRen ODBC=conexao exp");
        return;
      }
      ExpImpMain app = new ExpImpMain();
      // When several keys are given they run in sequence on the same instance: export, then
      // config, then import. The same ODBC value is used for each.
      if (ParamUtil.hasKey(args, "exp")) {
        app.setExportConnection(odbc);
        app.execute(MODE_EXPORT);
      }
      if (ParamUtil.hasKey(args, "conf")) {
        app.setImportConnection(odbc);
        app.execute(MODE_CONFIG);
      }
      if (ParamUtil.hasKey(args, "imp")) {
        app.setImportConnection(odbc);
        app.execute(MODE_IMPORT);
      }
    }
  }

  /**
   * Common initialization used to prepare all modes (configuration, import or
   * export).
   *
   * @param mode Execution mode (MODE_CONFIG, MODE_IMPORT or MODE_EXPORT).
   * @return 1 if all is ok, or -1 in case of error.
   */
  public int initialize(int mode) {
    // Each call builds a new error log and progress object, replacing those of any earlier run.
    TextFile files = new TextFile();
    errorLog = new ErrorHandler();
    ExportDirectory directory = new ExportDirectory();

    setProgress(new ExportProgress());
    getProgress().setMode(mode);

    // With no configuration file nothing else is set up and -1 is returned; the status stays
    // unchanged.
    if (!files.fileExists(AppSession.getConfigPath())) {
      System.out.println("\nArquivo de configuracao nao encontrado.");
      return -1;
    }

    // The export directory is only prepared in launch mode 2; on failure its message is logged
    // through the progress object.
    if (AppSession.getLaunchMode() == 2) {
      directory.setMode(mode);
      if (!directory.prepareDirectory()) {
        getProgress().logMessage(directory.getMessage(), true);
        return -1;
      }
    }
    // Each mode picks its own command log and error log. In launch mode 3 the export and import
    // error logs use a bare file name instead of the ctrl subfolder; config always uses the
    // subfolder.
    switch (mode) {
      case MODE_EXPORT:
        getProgress().setMessage("Inicializando Exportação");
        setCommandLogPath(AppSession.resolvePath("exporta\\ctrl\\cmd-exp.txt"));
        String logPath = "";
        if (AppSession.getLaunchMode() == 3) {
          logPath = "erro-exp.txt";
        } else {
          logPath = "exporta\\ctrl\\erro-exp.txt";
        }
        errorLog.setLogPath(AppSession.resolveLogPath(logPath, true));
        break;
      case MODE_IMPORT:
        getProgress().setMessage("Inicializando Importação");
        setCommandLogPath(AppSession.resolvePath("exporta\\ctrl\\cmd-imp.txt"));
        if (AppSession.getLaunchMode() == 3) {
          logPath = "erro-imp.txt";
        } else {
          logPath = "exporta\\ctrl\\erro-imp.txt";
        }
        errorLog.setLogPath(AppSession.resolveLogPath(logPath, true));
        // Import also writes empty text to the data path before the run.
        files.writeText(AppSession.getDataPath(), "", false);
        break;
      case MODE_CONFIG:
        getProgress().setMessage("Inicializando Configuração");
        setCommandLogPath(AppSession.resolvePath("exporta\\ctrl\\cmd-conf.txt"));
        errorLog.setLogPath(AppSession.resolvePath("exporta\\ctrl\\erro-conf.txt"));
        break;
      default:
        break;
    }
    // Both log paths get empty text written to them before the status turns to running.
    files.writeText(getCommandLogPath(), "", false);
    files.writeText(errorLog.getLogPath(), "", false);
    setStatus(STATE_RUNNING);
    // Export is given 15 progress steps and the other modes 10.
    if (mode == MODE_EXPORT) {
      getProgress().setTotalSteps(15);
    } else {
      getProgress().setTotalSteps(10);
    }
    return 1;
  }

  /**
   * Run the configured initial commands on the database.
   *
   * @return -1 in case of error.
   */
  private int runInitialScripts() {
    // Runs each initial command in list order and stops at the first failure with -1, without a
    // rollback.
    SqlExecutor executor = new SqlExecutor(getConnection());
    System.out.println("\nExecutando comandos iniciais no banco de dados...");
    for (int i = 0; i < getConfig().getInitialCommands().size(); i++) {
      if (!executor.executeSqlLogged(getConfig().getInitialCommands().get(i), true)) {
        System.out.println("Erro executando comandos iniciais no banco de dados!");
        return -1;
      }
    }
    return 1;
  }

  /**
   * Run the configured final commands on the database and commit them.
   *
   * @return -1 in case of error.
   */
  private int runFinalScripts() {
    // Runs each final command in order; on a failure it issues a rollback and returns -1. It
    // commits only after every command succeeded.
    SqlExecutor executor = new SqlExecutor(getConnection());
    System.out.println("\nExecutando comandos finais no banco de dados...");
    for (int i = 0; i < getConfig().getFinalCommands().size(); i++) {
      if (!executor.executeSqlLogged(getConfig().getFinalCommands().get(i), true)) {
        System.out.println("Erro executando comandos finais no banco de dados!");
        executor.executeSqlLogged("rollback", true);
        return -1;
      }
    }
    if (!executor.executeSqlLogged("commit", true)) {
      System.out.println("Erro commitando comandos finais no banco de dados!");
      return -1;
    }
    return 1;
  }

  // Sets STATE_RESET and discards the old progress object; it always returns 1.
  public static int resetState() {
    setStatus(STATE_RESET);
    setProgress(new ExportProgress());
    return 1;
  }

  private boolean validateSecurityKey(int mode) {
    TextFile files = new TextFile();
    SerialChecker checker = new SerialChecker();
    checker.setSession(getConnection());
    String path = "chave.txt";
    String serial = "";
    String secret = "";
    String param = "";
    String line;
    int counter = 1;

    if (!files.fileExists(path)) {
      System.out.println("Arquivo \"chave.txt\" nao encontrado.");
      return false;
    }

    files.openFile(path);
    while ((line = files.readLine()) != null) {
      switch (counter) {
        case 1:
          serial = line;
          break;
        case 2:
          secret = line;
          break;
        case 3:
          param = line;
          break;
      }
      counter++;
    }
    files.closeReader();
    checker.setSerial1(serial);
    checker.setSerial2(secret);
    checker.setChave(param);

    setSecurityParam(param);

    return checker.validate(mode);
  }

  /**
   * Execute ExportImport in all modes (MODE_CONFIG, MODE_IMPORT or MODE_EXPORT).
   *
   * @param mode The execution mode (MODE_CONFIG, MODE_IMPORT or MODE_EXPORT).
   * @return 1 if all is ok, or -1 in case of error.
   */
  public int execute(int mode) {
    int ret;
    long start;
    String connStr = "";
    System.out.println("\nDomínio Exporta/Importa v3.5\n");

    // A failed initialize is marked STATE_FAILED before returning.
    if (initialize(mode) != 1) {
      setStatus(STATE_FAILED);
      return -1;
    }

    try {
      start = System.currentTimeMillis();
      // Export connects with the export connection string; import and config share the import one.
      switch (mode) {
        case MODE_EXPORT:
          connStr = getExportConnection();
          break;
        case MODE_IMPORT:
        case MODE_CONFIG:
          connStr = getImportConnection();
          break;
      }

      ExportConfigReader reader = new ExportConfigReader();

      setConnection(new Conexao());
      // connect reports success with 1; any other value ends the run with -1.
      if (getConnection().connect(connStr) != 1) {
        System.out.println("Nao foi possivel conectar no banco de dados.");
        return -1;
      }

      // In launch mode 2 the security key must pass before any table is loaded; on failure the
      // connection is closed first.
      if (AppSession.getLaunchMode() == 2) {
        if (!validateSecurityKey(mode)) {
          System.out.println("Chave de seguranca invalida.");
          getConnection().close();
          return -1;
        }
        AppSession.setKey(getSecurityParam());
      }

      printMessage(true, "Carregando tabelas...\n");
      setTableList(new TableList());
      // Export reads the tables of the "bethadba" schema from the database. Import and config read
      // ListaTabelas.xml, the file an export writes further down.
      if (mode == MODE_EXPORT) {
        getTableList().loadTables(connection, "bethadba", true);
      } else {
        getTableList().setTables(reader.readTables(AppSession.resolvePath("exporta\\ctrl\\ListaTabelas.xml")));
      }
      // An advance result of -1 ends the run with -1, and the same check follows most later steps.
      if (getProgress().advance() == -1) {
        return -1;
      }

      setConfig(new TableExporter());

      /*
       * Load the foreign keys; when exporting they are
       * later written out as ListaFKs.xml.
       */

      printMessage(true, "Carregando Foreign keys...");
      setFkList(new ForeignKeyList());
      if (mode == MODE_EXPORT) {
        // Export takes the foreign keys from the database and then adds the extra entries listed
        // under "adicionarFks" in the configuration file.
        getFkList().loadFrom(connection);
        getProgress().advance();
        getFkList().addEntries(reader.readForeignKeys(AppSession.getConfigPath(), "adicionarFks"));
        if (getProgress().advance() == -1) {
          return -1;
        }
      } else {
        getFkList().setEntries(reader.readForeignKeys(AppSession.resolvePath("exporta\\ctrl\\ListaFKs.xml"), "fk"));
        if (getProgress().advance() == -1) {
          return -1;
        }
      }
      printMessage(true, "\nAjustando referencias das tabelas...");
      // Must run after both lists are loaded, because the foreign-key entries are resolved against
      // the table list.
      getFkList().resolveEntries(getTableList());
      if (getProgress().advance() == -1) {
        return -1;
      }

      if (mode == MODE_EXPORT) {
        /*
         * Sort tables according to FK relations between them
         * and write it out as ListaTabelas.xml. This file will
         * be later used when importing.
         */

        printMessage(true, "\nOrdenando tabelas conforme FKs...");
        // Ordering tables by their foreign keys before writing ListaTabelas.xml lets an import
        // read them back in dependency order.
        tableList.setTables(tableList.sortByDependency(fkList));

        if (getProgress().advance() == -1) {
          return -1;
        }

        printMessage(true, "\nSalvando ListaTabelas.xml...");
        getTableList().writeTableListXml(AppSession.resolvePath("exporta\\ctrl\\ListaTabelas.xml"));
        if (getProgress().advance() == -1) {
          return -1;
        }

        printMessage(true, "\nSalvando ListaFKs.xml...");
        getFkList().writeFkXml(AppSession.resolvePath("exporta\\ctrl\\ListaFKs.xml"));
        if (getProgress().advance() == -1) {
          return -1;
        }
      }

      switch (mode) {

        case MODE_EXPORT:
          /*
           * Load database schema information.
           */

          SchemaLoader loader = new SchemaLoader(getConnection());
          loader.load();

          /*
           * Apply the configured filters, run the initial
           * commands and export the data.
           */

          applyFilters();
          if (getProgress().advance() == -1) {
            return -1;
          }
          runInitialScripts();

          if (getProgress().advance() == -1) {
            return -1;
          }

          printMessage(true, "\nExportando dados...\n");
          FileExporter exporter = new FileExporter();
          // exportAll returns the total record count, which is printed.
          long exported = exporter.exportAll();
          printMessage(true, "Numero total de registros: " + exported);

          break;

        case MODE_IMPORT:
          /*
           * Import previously exported data and run
           * the final commands.
           */

          applyColumnAlterations(reader);
          if (getProgress().advance() == -1) {
            return -1;
          }

          printMessage(true, "Importando dados...\n");
          Importer importer = new Importer();
          importer.runImport();
          // Final commands run only after the whole import.
          runFinalScripts();

          if (getProgress().advance() == -1) {
            return -1;
          }
          break;

        case MODE_CONFIG:
          // Config mode applies the same column rules before building the table configurations.
          applyColumnAlterations(reader);
          printMessage(true, "Gerando configuração...");
          setConfigGenerator(new TableConfigBuilder());
          getConfigGenerator().buildConfigs();
          break;

      }
      // Closes the underlying JDBC connection directly once the mode has finished.
      getConnection().getJdbcConnection().close();

      ret = 1;

      // Elapsed time is in milliseconds, measured from just after initialize.
      long time = System.currentTimeMillis() - start;
      printMessage(true, "Tempo total: " + time);

      // A cancellation requested during the run ends as STATE_FAILED instead of STATE_FINISHED.
      if (getStatus() == STATE_CANCELLING) {
        setStatus(STATE_FAILED);
      } else {
        setStatus(STATE_FINISHED);
      }
    } catch (Exception ex) {
      // Any exception prints its stack trace and gives -1, leaving the status as it was.
      ex.printStackTrace();
      ret = -1;
    }

    return ret;
  }

  public static TableList getTableList() {
    return tableList;
  }

  public static void setTableList(TableList tableList) {
    ExpImpMain.tableList = tableList;
  }

  public static ForeignKeyList getFkList() {
    return fkList;
  }

  public static void setFkList(ForeignKeyList fkList) {
    ExpImpMain.fkList = fkList;
  }

  public static Conexao getConnection() {
    return connection;
  }

  public static void setConnection(Conexao connection) {
    ExpImpMain.connection = connection;
  }

  // Each configured mapping with an empty column name has its value appended as is to its table's
  // extras. Otherwise the (table, column) pairs depending on it through foreign keys are
  // collected, its own pair is added last, and each found table gets the value with [COLUNA]
  // replaced by that pair's column. For example, "[COLUNA] > 10" with column "codi_emp" becomes
  // "codi_emp > 10". Every table then also receives the exists clause built for it, when that
  // clause is non-null. Always returns 1.
  public int applyFilters() throws Exception {
    ColumnFilter filter;
    TableRef depTable;
    System.out.println("\n\nAtribuindo filtro as tabelas...");
    Vector<ColumnFilter> filters = getConfig().getMappings();
    for (int i = 0; i < filters.size(); i++) {
      filter = filters.get(i);
      if (filter.getColumn().equals("")) {
        filter.getTable().getExtras().add(filter.getValue());
      } else {
        Vector<String[]> deps = new Vector<String[]>();
        String[] field = new String[]{filter.getTable().getQualifiedName(), filter.getColumn()};

        getFkList().collectDependencies(filter.getTable(), filter.getColumn(), deps);

        deps.add(field);
        for (int j = 0; j < deps.size(); j++) {
          String[] dep = deps.get(j);
          depTable = getTableList().findTableByQualifiedName(dep[0]);
          if (depTable != null) {
            String str = filter.getValue().replaceAll("\\[COLUNA\\]", dep[1]);
            depTable.getExtras().add(str);
          }
        }
      }

      Vector<TableRef> tables = getTableList().getTables();
      for (int j = 0; j < tables.size(); j++) {
        String s = buildExistsClause(filter.getTable().getQualifiedName(), filter.getColumn(), tables.get(j).getQualifiedName(), filter.getValue());
        if (s != null) {
          tables.get(j).getExtras().add(s);
        }
      }
    }

    return 1;
  }

  // Reads the altered-column rules from the configuration file, then adds the first rule from each
  // table's own XML file that exists. Each rule is applied to the connection and then attached to
  // its column and to every column depending on it through foreign keys. For each such column
  // found, its table's constraints are reloaded from the configuration. A rule naming an unknown
  // table is only reported on the console. Always returns 1.
  public int applyColumnAlterations(ExportConfigReader reader) throws Exception {
    TextFile files = new TextFile();
    System.out.println("\nLendo XML de alteracao de colunas");
    Vector<ExportRule> rules = reader.readAlteredColumns(AppSession.getConfigPath());

    for (int i = 0; i < getTableList().getTables().size(); i++) {
      String fileName = getTableList().getTables().get(i).xmlFilePath();
      if (files.fileExists(fileName)) {
        rules.add(reader.readAlteredColumns(fileName).get(0));
      }
    }

    for (int i = 0; i < rules.size(); i++) {
      ExportRule rule = rules.get(i);
      rule.applyTo(getConnection());

      ExcludedColumns child = new ExcludedColumns();
      TableRef tab = getTableList().findTableByQualifiedName(rule.getTableName());
      if (tab == null) {
        System.out.println("Erro localizando tabela relacionada nas regras: " + rule.getTableName());
      } else {

        child.setTable(tab);
        child.setName(rule.getColumnName());

        String[] field = new String[]{tab.getQualifiedName(), rule.getColumnName()};

        getFkList().collectDependencies(child.getTable(), child.getName(), child.getEntries());

        // The rule's own column is added after its dependents, so it is handled last.
        child.getEntries().add(field);
        Vector<String[]> deps = child.getEntries();
        for (int j = 0; j < deps.size(); j++) {
          String[] dep = deps.get(j);
          TableRef table = getTableList().findTableByQualifiedName(dep[0]);
          if (table != null) {
            ColumnInfo col = table.findColumn(dep[1]);
            if (col != null) {
              Vector v = reader.readChildColumnAlterations(AppSession.getConfigPath(), table.getQualifiedName());
              table.setConstraints(v);
              col.setTable(table);
              col.setFilterRule(rule);
            }
          }
        }

      }
    }
    return 1;
  }

  // The line break goes before the message, not after it.
  public void printMessage(boolean newline, String message) {
    if (newline) {
      System.out.println();
    }
    System.out.print(message);
  }

  public static String getCommandLogPath() {
    return commandLogPath;
  }

  public static void setCommandLogPath(String commandLogPath) {
    ExpImpMain.commandLogPath = commandLogPath;
  }

  public static TableExporter getConfig() {
    return config;
  }

  public static void setConfig(TableExporter config) {
    ExpImpMain.config = config;
  }

  // Builds an OR of "exists (select 1 from chain where joins and filter)" subqueries for one child
  // table. It uses the relationship rows read for the parent table and column, taking only rows
  // whose element 2 matches childTable, ignoring case. Element 3 is a comma-separated table chain
  // and element 4 is the column substituted for [COLUNA]. The whole result is wrapped in
  // parentheses.
  public String buildExistsClause(String parentTable, String parentColumn, String childTable, String filter) throws Exception {
    String[] tables;
    ForeignKeyList fkList = getFkList();
    ExportConfigReader reader = new ExportConfigReader();
    Vector<String[]> table = reader.readRelationships(AppSession.getConfigPath(), parentTable, parentColumn);
    boolean first = true;
    String tableAlias;
    boolean found = false;
    StringBuffer str = new StringBuffer();
    StringBuffer subQuery = new StringBuffer();
    str.append("\r\n( ");
    for (int i = 0; i < table.size(); i++) {
      tables = table.get(i);
      if (childTable.equalsIgnoreCase(tables[2])) {
        String[] tableList = tables[3].split(",");
        // the join chain starts at the child table itself
        tableAlias = tables[2];
        // Every subquery after the first is joined with "or".
        if (!first) {
          str.append("\r\n or  ");
        } else {
          first = false;
        }
        str.append("\r\nexists ( select 1 ");
        str.append("\r\n           from " + tables[3] + " ");
        str.append("\r\n          where ");
        // The walk links the previous table to the next chain entry through buildJoinCondition,
        // starting from the child table. For example, child "a" with chain "b,c" and column "x"
        // joins a to b, then b to c, and the filter then uses "c.x".
        for (int j = 0; j < tableList.length; j++) {
          String proximo = "";
          String atual = "";
          String joinCond = "";

          // tableAlias starts as the child table name, so this branch runs only if that element is
          // null.
          if (tableAlias == null) {
            tableAlias = tableList[j];
          } else {
            proximo = tableList[j];
            atual = tableAlias;
            joinCond = fkList.buildJoinCondition(atual, proximo, filter, tables, subQuery);

            if (joinCond != null) {
              // The first condition follows "where" directly; later ones are prefixed with "and".
              if (j > 0) {
                str.append("\r\n            and ");
                // subQuery gathers every join condition except the one for the last chain step and
                // is passed to buildJoinCondition on each call.
                if (j < tableList.length - 1) {
                  subQuery.append("\r\n            and ");
                }
              }
              str.append(joinCond);
              if (j < tableList.length - 1) {
                subQuery.append(joinCond);
              }
              found = true;
            } else {
              // A missing relationship leaves an SQL comment in place of the join condition and
              // does not set found.
              str.append("/* relacionamento entre " + atual + " e " + proximo + " nao foi encontrado*/");
            }
            tableAlias = proximo;
          }

        }
        str.append("\r\n            and ");
        str.append(filter.replaceAll("\\[COLUNA\\]", tableAlias + "." + tables[4]));

        str.append(")");
      }
    }
    str.append("\r\n)");

    // When no join condition was found, including when no row matched childTable, the result is an
    // empty string.
    if (!found) {
      str = new StringBuffer();
    }
    if (!found) {
      subQuery = new StringBuffer();
    }

    return str.toString();
  }

  public static String getCurrentStage() {
    return currentStage;
  }

  public static void setCurrentStage(String currentStage) {
    ExpImpMain.currentStage = currentStage;
  }

  public static ErrorHandler getErrorLog() {
    return errorLog;
  }

  public static void setErrorLog(ErrorHandler errorLog) {
    ExpImpMain.errorLog = errorLog;
  }

  public String getExportConnection() {
    return exportConnection;
  }

  public void setExportConnection(String exportConnection) {
    this.exportConnection = exportConnection;
  }

  public String getImportConnection() {
    return importConnection;
  }

  public void setImportConnection(String importConnection) {
    this.importConnection = importConnection;
  }

  public static ExportProgress getProgress() {
    return progress;
  }

  public static void setProgress(ExportProgress progress) {
    ExpImpMain.progress = progress;
  }

  public static int getStatus() {
    return status;
  }

  public static void setStatus(int status) {
    ExpImpMain.status = status;
  }

  public TableConfigBuilder getConfigGenerator() {
    return configGenerator;
  }

  public void setConfigGenerator(TableConfigBuilder configGenerator) {
    this.configGenerator = configGenerator;
  }

  public String getSecurityParam() {
    return securityParam;
  }

  public void setSecurityParam(String securityParam) {
    this.securityParam = securityParam;
  }
}
