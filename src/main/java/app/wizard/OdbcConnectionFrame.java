/*
 * Wizard step that chooses the ODBC data source and opens the database session for it. The
 * constructor reads data source names from the current-user and local-machine registry hives and
 * keeps only those whose driver matches one of five listed driver strings. It merges and sorts
 * them into the picker, then preselects the remembered connection or a default picked by
 * getMode(). goNext takes the name from the picker, or from the controller parameters when
 * getLaunchMode() is 3. It reconnects AppState's session only when the name changed, checks
 * database versions when getMode() is 2, and opens SerialKeyFrame.
 */
package app.wizard;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import dominio.banco.Conexao;
import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.RegistryReader;
import dominio.validacao.VersionValidator;
import prileren.SqlExecutor;

public class OdbcConnectionFrame extends MainFrame{

    public ConnectionPanel connectionPicker;
    /**
     * Frame created by goNext for the following step; it is assigned nowhere else.
     */
    private MainFrame nextStep;
    private WizardPanel wizardPanel;
    public OdbcConnectionFrame(){
        super();
        initLayout();
        int v_j = 0;
        List v_usuario = null;
        List v_maquinaLocal = null;
        connectionPicker = new ConnectionPanel();
        // Either list can be null when its registry read fails. The null checks below skip it, so
        // names from the other hive still reach the picker.
        v_usuario = listOdbcSources("SOFTWARE\\ODBC\\ODBC.INI","USER");
        v_maquinaLocal = listOdbcSources("SOFTWARE\\ODBC\\ODBC.INI","LOCALMACHINE");
        ArrayList v_todas = new ArrayList();
        if (v_usuario != null) {
            v_todas.addAll(v_usuario);
        }
        if (v_maquinaLocal != null) {
            v_todas.addAll(v_maquinaLocal);
        }
        // The raw list holds Strings, so natural ordering sorts user and machine names together
        // into one alphabetical list.
        Collections.sort(v_todas);
        for(v_j=0;v_j<v_todas.size();v_j++){
            connectionPicker.addConnection(v_todas.get(v_j).toString());
        }
        // The label and the fallback name depend on getMode(). Mode 1 falls back to "origem", any
        // other mode to "destino", unless AppState already holds a connection name from an earlier
        // visit.
        if(AppState.instance.getMode() == 1){
            connectionPicker.setLabelText("Selecione a conexão para a Exportação");
            if(AppState.instance.getConnectionName().equals("")){
                connectionPicker.selectConnection("origem");
            }else{
                connectionPicker.selectConnection(AppState.instance.getConnectionName());
            }
        }else{
            connectionPicker.setLabelText("Selecione a conexão para a Importação");
            if(AppState.instance.getConnectionName().equals("")){
                connectionPicker.selectConnection("destino");
            }else{
                connectionPicker.selectConnection(AppState.instance.getConnectionName());
            }
        }
        wizardPanel.setCallbacks(this.getCallbacks());
        wizardPanel.addPanel(connectionPicker);
        wizardPanel.setMainMessage("Conexão ODBC");
        wizardPanel.setAuxMessage("Qual conexão ODBC será utilizada?");
    }

    private void initLayout(){
        wizardPanel = new WizardPanel();
        this.setResizable ( false );
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(wizardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(wizardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                );
        pack();
    }

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new OdbcConnectionFrame().setVisible(true);
            }
        });
    }

    /**
     * Keeps each name whose driver description, read from the "ODBC Data Sources" value of the
     * same hive, equals one of the listed strings. A reflection error is logged and leaves the
     * driver null, so that name is dropped and the loop goes on. Example: for ["a","b"] where only
     * "b" maps to a listed driver, the result is ["b"].
     */
    private List<String> filterOdbcSources(List<String> p_todos,String p_local){
        String v_nome = "";
        String v_driver = "";
        int v_j = 0;
        List<String> v_lista = null;
        int v_hive = 0;
        v_lista = new ArrayList<String>();
        // Any p_local other than "USER" selects the local-machine hive.
        if (p_local.equals("USER")) {
            v_hive = ProxyConfigFrame.HIVE_CURRENT_USER;
        } else {
            v_hive = ProxyConfigFrame.HIVE_LOCAL_MACHINE;
        }
        for (v_j = 0; v_j < p_todos.size(); v_j++) {
            v_nome = p_todos.get(v_j);
            v_driver = null;
            try {
                v_driver = RegistryReader.readString(v_hive, "Software\\ODBC\\ODBC.INI\\ODBC Data Sources", v_nome);
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(OdbcConnectionFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(OdbcConnectionFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(OdbcConnectionFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            if ((v_driver != null && (v_driver.equals("Sybase SQL Anywhere 5.0")
                    || v_driver.equals("Adaptive Server Anywhere 6.0") || v_driver.equals("Adaptive Server Anywhere 7.0") || v_driver.equals("Adaptive Server Anywhere 9.0")
                    || v_driver.equals("SQL Anywhere 16"))) == true) {
                v_lista.add(v_nome);
            }
        }
        return v_lista;
    }

    /**
     * Reads the subkey names under p_hkey in the chosen hive and passes them through
     * filterOdbcSources. It returns null when the read returns null or throws, and the constructor
     * checks for this.
     */
    private List<String> listOdbcSources(String p_hkey,String p_local){
        List v_todas = null;
        int v_hive = 0;
        if (p_local.equals("USER")) {
            v_hive = ProxyConfigFrame.HIVE_CURRENT_USER;
        } else {
            v_hive = ProxyConfigFrame.HIVE_LOCAL_MACHINE;
        }
        try {
            v_todas = RegistryReader.readSubKeys(v_hive,p_hkey);
            if(v_todas == null){//Erro.
                return null;
            }
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(OdbcConnectionFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(OdbcConnectionFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(OdbcConnectionFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // After a caught exception v_todas is still null, so that path also returns null.
        return (v_todas != null) ? filterOdbcSources(v_todas,p_local) : null;
    }

    @Override
    public int goBack(){
        ActionChooserWindow v_wizard = new ActionChooserWindow();
        v_wizard.setBounds(this.getBounds());
        v_wizard.setVisible(true);
        this.dispose();
        return 1;
    }

    @Override
    public int goNext(){
        String v_conexao = "";
        if (AppSession.getLaunchMode() == 3) {
            v_conexao = AppSession.getController().getParams().getDatabaseName();
        } else {
            v_conexao = connectionPicker.getSelectedConnection();
        }
        // An empty name, from either source, stops the step with a warning and -1.
        if (v_conexao.equals("")) {
            JOptionPane.showMessageDialog(this,
                    "Conexão não informada.",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            return -1;
        }
        // The comparison ignores case, so a name that differs only in letter case keeps the open
        // session. The old session is closed only when it exists and is connected.
        if (AppState.instance.getConnectionName().equalsIgnoreCase(v_conexao) == false) {
            if (AppState.instance.getSession() != null) {
                if (AppState.instance.getSession().isConnected() == true) {
                    AppState.instance.getSession().close();
                }
            }
            AppState.instance.setSession(new Conexao());
            // connect must return exactly 1. On any other value the method returns before
            // setConnectionName, so the stored name still differs and the next goNext retries the
            // connection.
            if (AppState.instance.getSession().connect(v_conexao, false) != 1) {
                JOptionPane.showMessageDialog(this,
                        "Não foi possível conectar ao banco de dados.",
                        "Atenção",
                        JOptionPane.WARNING_MESSAGE);
                return -1;
            }
            // reset runs only after switching to a different connection, never when the same name
            // is chosen again.
            AppState.instance.reset();
        }
        AppState.instance.setConnectionName(v_conexao);
        // The version check runs only when getMode() is 2.
        if(AppState.instance.getMode() == 2){//Validar versão do banco de dados destino.
            VersionValidator v_validador = new VersionValidator(AppState.instance.getSession());
            int v_versoes = v_validador.validate();
            // Any result other than 1 blocks the step with -1. Only -2 shows a message, which
            // includes getVersionInfo().
            if (v_versoes != 1) {
                switch(v_versoes){
                    case -2:
                        JOptionPane.showMessageDialog(this,
                                "A versão do banco destino é diferente da versão do banco origem.\nPara continuar, as versões dos bancos origem e destino devem ser iguais.\n\n" + v_validador.getVersionInfo(),
                                "Atenção",
                                JOptionPane.WARNING_MESSAGE);
                        break;
                    default:
                        break;
                }
                return -1;
            }
        }
        // The loop overwrites v_num on every row, so the prefix becomes column 1 of the last row,
        // or "" if there are no rows. Example: rows 4, 7, 9 give prefix "9". closeStatement runs
        // only when the query succeeded.
        if (AppSession.getLaunchMode() == 3) {//Guarda o último id retornado pela consulta.
            QueryBuilder v_pontos = new QueryBuilder();
            SqlExecutor v_executor = new SqlExecutor(
                    AppState.instance.getSession());
            if (v_executor.executeSqlLogged(v_pontos.queryOfficeClients(), false)) {
                String v_num = "";
                for (; v_executor.nextRow();) {
                    v_num = Integer.toString(
                            v_executor.getIntValue(1));
                }
                AppSession.getController().getParams().setPrefix(
                        v_num);
                v_executor.closeStatement();
            }
        }
        // SerialKeyFrame opens at the same bounds, hidden and advanced at once in launch mode 3,
        // as in the other steps.
        nextStep = new SerialKeyFrame();
        nextStep.setBounds(this.getBounds());
        if (AppSession.getLaunchMode() == 3) {
            nextStep.setVisible(false);
            nextStep.goNext();
        }else{
            nextStep.setVisible(true);
        }
        this.dispose();
        return 1;
    }
}
