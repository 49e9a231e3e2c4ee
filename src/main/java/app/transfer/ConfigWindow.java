/*
 * Shows import progress in a wizard frame whose only page is a ProgressPanel, with back and next
 * hidden and both navigation hooks just returning 1. The constructor publishes itself in the
 * static instance, which ExportController's extraction callbacks read to report progress. That is
 * why this window has to exist before extraction starts.
 */
package app.transfer;

import app.wizard.MainFrame;
import app.wizard.WizardPanel;

public class ConfigWindow extends MainFrame {

    /**
     * Set to the most recently constructed window and null until the first constructor runs.
     */
    public static ConfigWindow instance;
    ProgressPanel progressPanel;
    private WizardPanel mainPanel;
    public ConfigWindow() {
        initComponents();
        instance = this;
        progressPanel = new ProgressPanel();
        updateSupportTitle();
        // Callbacks are wired before the progress page is added; the navigation buttons are hidden
        // because this window only shows progress.
        mainPanel.setCallbacks(getCallbacks());
        mainPanel.addPanel(progressPanel);
        mainPanel.setMainMessage("Configuração inicial de importação");
        mainPanel.setAuxMessage("");
        mainPanel.setBackVisible(false);
        mainPanel.setNextVisible(false);
    }

    private void initComponents() {
        mainPanel = new WizardPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);
        setResizable(false);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(mainPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(mainPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));

        // pack sizes the frame to the wizard panel's preferred size before it is centered on
        // screen.
        pack();
        setLocationRelativeTo(null);
    }

    @Override
    public int goNext() {
        return 1;
    }

    @Override
    public int goBack() {
        return 1;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows the window on the Swing event thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new ConfigWindow().setVisible(true);
            }
        });
    }

    public ProgressPanel getProgressPanel() {
        return progressPanel;
    }
}
