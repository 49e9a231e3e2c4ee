/*
 * Summary step of the export/import wizard: it shows the choices held in the shared AppState and,
 * on the next action, starts the transfer. The constructor branches on AppState's mode, where 1 is
 * export and any other value is import, setting button texts and filling an ExportSummaryPanel
 * with selected companies, excluded modules or user-configured tables. goNext prepares the export
 * directory; in export mode it then starts a background Task that saves counts, selection and
 * configuration while a WaitDialog is shown, and finally opens TransferFrame and starts
 * ExportThread. goBack returns to the screen that matches the mode, and the static instance field
 * lets other windows reach the current wizard.
 */
package app.wizard;

import javax.swing.JOptionPane;

import dominio.licenca.ConfigExporter;
import dominio.licenca.AppPaths;
import dominio.threads.Launcher;
import dominio.threads.Task;
import dominio.utilitarios.WaitDialog;
import prileren.ExpImpMain;
import prileren.ExportDirectory;
import prileren.ExportReport;

public class ExportImportWizard extends MainFrame {

    /**
     * The wizard panel's only page; the constructor fills it with the mode-specific summary lines.
     */
    private ExportSummaryPanel page;
    /**
     * Filled only in export mode, each entry formatted as "code - name" for the summary.
     */
    private String selectedCompanyNames[];
    /**
     * Filled only in import mode, a copy of AppState's configured table names for the summary.
     */
    private String configuredTableNames[];
    /**
     * Assigned by the UI thread in goNext and read by the save task's thread in finishAndClose;
     * volatile makes the assignment visible to the spin loop there.
     */
    private volatile WaitDialog wait;

    /**
     * Assigned in the constructor and read elsewhere: the About window re-enables it on close, and
     * goNext passes it as the wait dialog's owner.
     */
    public static ExportImportWizard instance;
    
    /** Creates new form ExportImportWizard */
    public ExportImportWizard() {
        initComponents();
        // Set right after initComponents, before the summary is built, so anything reached from
        // this point on can refer to the wizard statically.
        instance = this;
        initFrame();

        page = new ExportSummaryPanel();
        wizardPanel.setCallbacks(getCallbacks());
        wizardPanel.addPanel(page);
            
        // The connection name is shown upper-cased, e.g. a connection named "local" appears as
        // "LOCAL".
        page.appendMessage("Conexão", AppState.instance.getConnectionName().toUpperCase());

        //by mode
        if(AppState.instance.getMode() == 1){
            this.selectedCompanyNames = new String[AppState.instance.getCompanies().size()];

            //fill selected companies array
            for(int i=0; i < AppState.instance.getCompanies().size(); i++){
                // Each entry reads "code - name", e.g. company 12 named Loja becomes "12 - Loja".
                this.selectedCompanyNames[i] = AppState.instance.getCompanies().get(i).getCodigo() + " - " + AppState.instance.getCompanies().get(i).getNome();
            }
            
            wizardPanel.setNextText("Exportar");
            wizardPanel.setNextMnemonic("E");
            wizardPanel.setMainMessage("Pronto para Exportar");
            wizardPanel.setAuxMessage("O Assistente está pronto para iniciar a Exportação");
        
            page.setSummary("Clique em Exportar para iniciar a exportação, ou clique em Voltar se você");
            page.setSecondLine("deseja rever ou verificar suas opções");
            page.appendMessages("Empresas selecionadas", this.selectedCompanyNames);

            // check for discarded modules
            String discardedModules = "";
            // Excluded module names are joined with trailing commas and split back below. If only
            // Honorários and Protocolo are excluded the string is "Honorários,Protocolo," and
            // split(",") drops the trailing empty piece, giving two entries; Ponto is appended
            // without a comma.
            boolean hasDiscarded = false;
            
            if( AppState.instance.isHonorariosExcluded() ){
                discardedModules += "Honorários,";
                hasDiscarded = true;
            }
            
            if( AppState.instance.isProtocoloExcluded() ){
                discardedModules += "Protocolo,";
                hasDiscarded = true;
            }
            
            if( AppState.instance.isPontoExcluded() ){
                discardedModules += "Ponto";
                hasDiscarded = true;
            }
            
            // The heading appears only when at least one module was excluded.
            if( hasDiscarded ){
                page.appendMessages("Módulos que não serão exportados", discardedModules.split(","));
            }
            
            // Moves the caret back to the start after all the appends, so the summary opens
            // scrolled to its first line.
            page.setCaretPosition(0);
            
        }else{ //import mode
            wizardPanel.setNextText("Importar");
            wizardPanel.setNextMnemonic("I");
            
            wizardPanel.setMainMessage("Pronto para Importar");
            wizardPanel.setAuxMessage("O Assistente está pronto para iniciar a Importação");

            page.setSummary("Clique em Importar para iniciar a importação, ou clique em Voltar se você");
            page.setSecondLine("deseja rever ou verificar suas opções");
            
            // Copies the table list into an array because appendMessages takes a String array, as
            // with the company names above.
            this.configuredTableNames = new String[AppState.instance.getConfiguredTables().size()];
            
            //fill configured tables array
            for(int i=0; i < AppState.instance.getConfiguredTables().size(); i++){
                this.configuredTableNames[i] = AppState.instance.getConfiguredTables().get(i);
            }
            
            // An empty table list adds no heading at all.
            if(AppState.instance.getConfiguredTables().size() > 0){
                page.appendMessages("Tabelas configuradas pelo usuário", this.configuredTableNames);
            }
        }        
    }

    //methods
    private void saveData() {
        // Reached only through the export branch of goNext, which is why the mode is fixed to
        // export; it writes counts for the selected companies using the current session.
        ExportReport report = new ExportReport();
        report.setMode(ExpImpMain.MODE_EXPORT);
        report.setCompanies(AppState.instance.getCompanies());
        report.setConnection(AppState.instance.getSession());
        report.exportCounts();
    }

    public void saveConfig() {
        ConfigExporter cnf = new ConfigExporter();
        // True when the collected selection holds at least one company; collectSelection has to
        // run first, which finishAndClose ensures.
        boolean importou = (AppState.instance.getSelection().getEmpresas().size() > 0);
        cnf.setImportou(importou);
        cnf.saveConfig();
    }

    @Override
    public int goBack() {
        MainFrame previous = null;
        
        // Chooses the previous screen by mode: company selection for export (1), table
        // configuration for mode 2.
        switch(AppState.instance.getMode()){
            case 1:
                previous = new CompanySelectionFrame();
                break;

            case 2:
                previous = new TableConfigWindow();
                break;
        }
        
        // The previous window takes over this frame's bounds, so the wizard appears to stay in
        // place.
        previous.setBounds(this.getBounds());
        previous.setVisible(true);
        dispose();
        return 1;
    }
    
    private void startSaveTask(){
        // The task's work is finishAndClose; poll returns a constant 1.
        Task saveTask = new Task() {
            @Override
            public int execute() {
                finishAndClose();
                return 1;
            }
            
            @Override
            public int poll(){
                return 1;
            }
        };
        
        // finishAndClose waits for the wait field to be set, so the task must run off the UI
        // thread; run synchronously here, its spin would block goNext from ever creating the
        // dialog.
        Launcher launcher = new Launcher();
        launcher.launch(saveTask);
    }
    
    private void finishAndClose(){
        // Order matters: counts are saved, then the selection is collected, then the configuration
        // is saved, which reads that selection.
        try {
            saveData();
            AppState.instance.collectSelection();
            saveConfig();
        } finally {
            // wait until the dialog has been created
            while(wait == null) {}
            // Being in the finally block, the dialog opened by goNext is disposed whether or not
            // one of the save steps throws.
            wait.dispose();
        }
    }
    
    private void openNextScreen(){
        // The transfer window takes this frame's bounds and replaces it on screen.
        TransferFrame nextWindow = new TransferFrame();

        // In launch mode 3 the transfer window's cancel button is turned off.
        if(AppPaths.AppSession.getLaunchMode() == 3){
            nextWindow.setCancelEnabled(false);
        }

        //show next window
        nextWindow.setBounds(this.getBounds());
        nextWindow.setVisible(true);
        
        // start the transfer thread
        ExportThread ex = new ExportThread(AppState.instance.getMode());
        // Started only after the transfer window is visible.
        ex.start();

        this.dispose();
    }

    @Override
    public int goNext() {
        // Clears shared ExpImpMain state before the directory is prepared for this run.
        ExpImpMain.resetState();
        
        //create export directory
        ExportDirectory dir = new ExportDirectory();
        dir.setMode(AppState.instance.getMode());
        boolean dirCreated = dir.prepareDirectory();
        
        if(!dirCreated){
            // The directory helper's own message is shown, and -1 is returned without starting any
            // save or opening the next screen.
            JOptionPane.showMessageDialog(null, dir.getMessage(), "Atenção", JOptionPane.ERROR_MESSAGE);
            return -1;
        }

        if(AppState.instance.getMode() == 1){ //export mode
            // The save task starts before the wait dialog exists; it spins in finishAndClose until
            // the assignment below, then disposes the dialog.
            startSaveTask();

            // Owned by the wizard instance; assigning this volatile field is what releases the
            // task's spin loop.
            wait = new WaitDialog("Aviso", "Aguarde, gravando informações do banco origem...", instance, true);
            wait.setVisible(true);
            
            // The transfer screen opens once the wait dialog's setVisible call returns.
            openNextScreen();

        }else{ //import mode
            openNextScreen();
        }
        
        return 1;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        wizardPanel = new app.wizard.WizardPanel();

        // Fixed size; pack below sizes the frame around the wizard panel.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                onWindowOpened(evt);
            }
        });

        // Both axes give wizardPanel exactly its preferred size, so the frame is as large as the
        // panel.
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
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Intentionally empty; all setup happens in the constructor.
     */
    private void onWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowOpened
        
    }//GEN-LAST:event_onWindowOpened
    
    /**
    * @param args the command line arguments
    */

    public static void main(String args[]) {
        // Builds and shows the wizard on the event thread; the constructor reads
        // AppState.instance, so that state must already be set up.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ExportImportWizard().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private app.wizard.WizardPanel wizardPanel;
    // End of variables declaration//GEN-END:variables

}
