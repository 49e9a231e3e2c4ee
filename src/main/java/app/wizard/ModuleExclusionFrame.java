/*
 * Wizard step where the user picks which of three modules to leave out of the export, keeping the
 * choices in the shared AppState.instance. The constructor places a ModulesPanel inside a
 * WizardPanel and preloads its three checkboxes from AppState. Both goNext and goBack write the
 * checkboxes back before leaving, so the choices survive moving in either direction. goNext first
 * asks RulesLoader to export rules when getMode() is 1, then requires a rules file to be found
 * before it opens CompanySelectionFrame.
 */
package app.wizard;

import javax.swing.JOptionPane;

import dominio.licenca.AppPaths.AppSession;
import prileren.RulesLoader;

public class ModuleExclusionFrame extends MainFrame {

    ModulesPanel modulesPanel;
    private WizardPanel wizardPanel;

    public ModuleExclusionFrame() {
        super();
        initLayout();
        modulesPanel = new ModulesPanel();
        // The wizard panel takes this frame's callbacks from MainFrame; this wiring is done before
        // the panel is added and shown.
        wizardPanel.setCallbacks(this.getCallbacks());
        wizardPanel.addPanel(modulesPanel);
        wizardPanel.setMainMessage(
                "Escolha os módulos que não serão exportados");
        wizardPanel.setAuxMessage(
                "Quais módulos você não deseja exportar ?");
        // Preloading from AppState makes a return to this step show the choices saved by an
        // earlier goNext or goBack.
        modulesPanel.setHonorariosSelected(AppState.instance.isHonorariosExcluded());
        modulesPanel.setProtocoloSelected(AppState.instance.isProtocoloExcluded());
        modulesPanel.setPontoSelected(AppState.instance.isPontoExcluded());
    }

    private void initLayout() {
        wizardPanel = new WizardPanel();
        // The title-bar close button does nothing, so the frame leaves only through goNext or
        // goBack, which both dispose it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(wizardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(wizardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
        pack();
    }

    /**
     * Copies the three checkbox states into AppState. Both navigation methods call this first, so
     * the stored choices always match the last state shown.
     */
    private void saveModuleSelection() {
        AppState.instance.setHonorariosExcluded(
                modulesPanel.isHonorariosSelected());
        AppState.instance.setProtocoloExcluded(
                modulesPanel.isProtocoloSelected());
        AppState.instance.setPontoExcluded(
                modulesPanel.isPontoSelected());
    }

    /**
     * An empty path from findRulesFile means no file was found and gives false. Any other path is
     * registered as the session's rules file before returning true.
     */
    private boolean hasRulesFile() {
        String v_nomeRegras;
        v_nomeRegras = AppSession.findRulesFile();
        if (!v_nomeRegras.equals("")) {
            AppSession.setRulesFile(v_nomeRegras);
            return true;
        }
        return false;
    }

    /**
     * Returns 1 only when exportRules reports 1, and only then does its output path become the
     * session's rules file. Any other result returns -1 and leaves the session unchanged.
     */
    private int loadRulesFromDatabase() {
        RulesLoader v_regras = new RulesLoader();
        v_regras.setConnection(AppState.instance.getSession());
        int v_resultado = -1;
        if (v_regras.exportRules() == 1) {
            AppSession.setRulesFile(v_regras.getOutputPath());
            v_resultado = 1;
        }
        return v_resultado;
    }

    @Override
    public int goNext() {
        saveModuleSelection();
        if (AppState.instance.getMode() == 1) {
            // The returned code is not read here; hasRulesFile below decides whether the step can
            // go on.
            loadRulesFromDatabase();
        }
        if (!hasRulesFile()) {
            JOptionPane.showMessageDialog(this,
                    "Arquivo de regras não encontrado.\r\nReinstale o aplicativo para corrigir o problema.",
                    "Atenção", JOptionPane.ERROR_MESSAGE);
            return -1;
        }
        CompanySelectionFrame v_proximo = new CompanySelectionFrame();
        v_proximo.setBounds(this.getBounds());
        // When getLaunchMode() is 3 the next frame stays hidden and its goNext runs at once, so
        // the steps chain without user input.
        if (AppSession.getLaunchMode() == 3) {
            v_proximo.setVisible(
                    false);
            v_proximo.goNext();
        } else {
            v_proximo.setVisible(
                    true);
        }
        this.dispose();
        return 1;
    }

    @Override
    public int goBack() {
        saveModuleSelection();
        SerialKeyFrame v_wizard = new SerialKeyFrame();
        v_wizard.setBounds(this.getBounds());
        v_wizard.setVisible(true);
        this.dispose();
        return 1;
    }

    /**
     * Opens this step on its own, on the Swing event dispatch thread.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ModuleExclusionFrame().setVisible(true);
            }
        });
    }
}
