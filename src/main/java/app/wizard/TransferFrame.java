package app.wizard;

/**
 * Janela de progresso de criação do arquivo de exportação ou leitura do arquivo
 * de importação (última janela do assistente). Permite cancelar o progresso.
 */
public class TransferFrame extends MainFrame {

    /**
     * Set in the constructor, so the last TransferFrame created replaces it.
     */
    public static TransferFrame instance;

    private ProgressPanel progressPanel;

    dominio.utilitarios.MessageWindow cancelMessageWindow = null;

    /**
     * Construtor: inicializa componentes do formulário, ajusta as mensagens
     * conforme o modo (exportação ou importação) e oculta os botões de
     * navegação, disparando em seguida uma thread para exibir os dados da
     * evolução do processamento no painel de progresso.
     */
    public TransferFrame() {
        initComponents();

        // Published before the panels are built and before the worker is started.
        TransferFrame.instance = this;

        this.setProgressPanel(new ProgressPanel());
        this.statusPanel.setCallbacks(this.getCallbacks());
        this.statusPanel.addPanel(this.getProgressPanel());
        if (AppState.instance.getMode() == 1) {
            this.statusPanel.setMainMessage("Exportando");
            this.statusPanel.setAuxMessage("Aguarde enquanto o Assistente executa a exportação");
        } else {
            this.statusPanel.setMainMessage("Importando");
            this.statusPanel.setAuxMessage("Aguarde enquanto o Assistente executa a importação");
        }
        this.statusPanel.setBackVisible(false);
        this.statusPanel.setNextVisible(false);
        // Started last, after the progress panel is stored and attached, so getProgressPanel
        // already returns it.
        new ProgressWorker().start();
    }

    /**
     * Inicializa todos os componentes (Swing) do formulário
     */
    private void initComponents() {
        statusPanel = new WizardPanel();

        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(statusPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(statusPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));

        pack();
    }

    private void onWindowClosed(java.awt.event.WindowEvent evt) {
    }

    /**
     * Exibe essa janela de forma individual
     */
    public static void launch(String args[]) {
        // args is ignored. The frame is built on the event thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new TransferFrame().setVisible(true);
            }
        });
    }

    public ProgressPanel getProgressPanel() {
        return this.progressPanel;
    }

    public void setProgressPanel(ProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    public void setCancelEnabled(boolean flag) {
        this.statusPanel.setCancelEnabled(flag);
    }

    @Override
    public int cancelWithClose() {
        // nos status 5 e 6 não há o que cancelar
        if ((prileren.ExpImpMain.getStatus() == prileren.ExpImpMain.STATE_CANCELLING) || prileren.ExpImpMain.getStatus() == prileren.ExpImpMain.STATE_FAILED) {
            return 1;
        }
        // The status is waiting while the confirmation is open. It becomes cancelling on confirm
        // and resumed otherwise.
        prileren.ExpImpMain.setStatus(prileren.ExpImpMain.STATE_WAITING);

        // A result of 0 from confirmCancel is taken as confirmation.
        if (super.confirmCancel(false) == 0) //confirmação de cancelamento
        {

            String msg = "";
            if (AppState.instance.getMode() == 1) {
                msg = "Aguarde, cancelando a exportação...";
            } else {
                msg = "Aguarde, cancelando a importação...";
            }

            cancelMessageWindow = new dominio.utilitarios.MessageWindow("Aviso", msg);
            cancelMessageWindow.setVisible(true);
            // Cancelling is set only after the message window is shown.
            prileren.ExpImpMain.setStatus(prileren.ExpImpMain.STATE_CANCELLING);
        } else {
            prileren.ExpImpMain.setStatus(prileren.ExpImpMain.STATE_RESUMED);
        }
        // Returns 1 on every path, including when nothing is cancelled.
        return 1;
    }

    /**
     * Finaliza o processo e fecha a janela
     */
    public void finish() {
        AppState.instance.setAutoRun(true);
        // Only launch mode 1 reopens the action chooser, placed at this frame's bounds. In other
        // modes the frame just closes.
        if (dominio.licenca.AppPaths.AppSession.getLaunchMode() == 1) {
            ActionChooserWindow previousStepFrame = new ActionChooserWindow();
            previousStepFrame.setBounds(getBounds());
            previousStepFrame.setVisible(true);
        }
        // The connection name is cleared before dispose, so the next run starts without one.
        AppState.instance.setConnectionName("");
        dispose();
    }
    // Variables declaration - do not modify
    private WizardPanel statusPanel;
    // End of variables declaration
}
