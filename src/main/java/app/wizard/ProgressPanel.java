/*
 * Shows the progress of an export or import run with three progress bars (tables, records, total),
 * status and waiting texts, and counters for tables, records and errors. The constructor decides
 * once which parts are visible, based on the launch mode and the application mode. After that,
 * callers push values in through the setters, and each setter only writes to its Swing component.
 * No state is kept beyond the components themselves.
 */
package app.wizard;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Painel de progresso da tela de exportação / importação. Exibe as barras de
 * progresso de registros e total além das informações sobre as tabelas e registros
 */
public class ProgressPanel extends JPanel {

    public ProgressPanel() {
        initComponents();
        // Both flags start at the values that leave every part visible, and only launch mode 3
        // changes them.
        boolean supportMode = false;
        boolean exporting = true;

        // With a launch mode other than 3, all parts show. With launch mode 3 and application mode
        // 1, the waiting label and total bar stay, the total label reads the waiting-for-export
        // text, and the details and records panels hide. With launch mode 3 and any other mode,
        // the waiting label, total bar, details panel and records panel all hide.
        if (dominio.licenca.AppPaths.AppSession.getLaunchMode() == 3) {
            supportMode = true;
            if (AppState.instance.getMode() == 1) {
                exporting = true;
                totalLabel.setText("Aguardando finalização de exportação");
            } else {
                exporting = false;
                totalProgressBar.setVisible(false);
            }
        }

        // These assignments run after the branch, so they set the final visibility of the waiting
        // label and total bar whatever the branch did.
        waitingLabel.setVisible(exporting);
        totalProgressBar.setVisible(exporting);

        detailsPanel.setVisible(!supportMode);
        recordsPanel.setVisible(!supportMode);
    }

    /**
     * The maximum is set before the value because the range model clamps the value into its
     * current range. For example, going from a maximum of 100 to 500 with current 300: setting the
     * value first would leave it at 100, while this order gives 300. A current above max still
     * ends up clamped to max.
     */
    public void setTablesProgress(int max, int current) {
        this.tablesProgressBar.setMaximum(max);
        this.tablesProgressBar.setValue(current);
    }

    /**
     * Uses the same order as setTablesProgress, for the same clamping reason.
     */
    public void setRecordsProgress(int max, int current) {
        this.recordsProgressBar.setMaximum(max);
        this.recordsProgressBar.setValue(current);
    }

    /**
     * The total bar may have been hidden by the constructor, but values are still stored in it.
     */
    public void setTotalProgress(int max, int current) {
        this.totalProgressBar.setMaximum(max);
        this.totalProgressBar.setValue(current);
    }

    /**
     * Counters are shown as plain decimal text, so a negative count appears with its sign and
     * without thousands separators.
     */
    public void setRecordsCount(int count) {
        this.recordsCountLabel.setText(Integer.toString(count));
    }

    public void setWaitingText(String waitingText) {
        waitingLabel.setText(waitingText);
    }

    public void setTotalText(String totalText) {
        totalLabel.setText(totalText);
    }

    public void setStatusText(String statusText) {
        statusLabel.setText(statusText);
    }

    public void setTablesCount(int count) {
        tablesCountLabel.setText(Integer.toString(count));
    }

    public void setErrorCount(int count) {
        errorCountLabel.setText(Integer.toString(count));
    }

    /**
     * Builds the components with their starting texts. The status shows the initializing text,
     * counters show 0, and the waiting label shows its waiting-for-initialization text until
     * callers replace them.
     */
    private void initComponents() {
        tablesProgressBar = new JProgressBar();
        totalProgressBar = new JProgressBar();
        recordsProgressBar = new JProgressBar();
        statusLabel = new JLabel();
        waitingLabel = new JLabel();
        totalLabel = new JLabel();
        detailsPanel = new JPanel();
        tablesLabel = new JLabel();
        errorsLabel = new JLabel();
        tablesCountLabel = new JLabel();
        errorCountLabel = new JLabel();
        recordsPanel = new JPanel();
        recordsLabel = new JLabel();
        recordsCountLabel = new JLabel();

        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));

        statusLabel.setText("Inicializando");

        waitingLabel.setText("Aguardando inicialização");

        totalLabel.setText("Total");

        detailsPanel.setBorder(BorderFactory.createTitledBorder("Detalhes"));

        // Only the two detail captions get an explicit font; the other labels keep the
        // look-and-feel default.
        tablesLabel.setFont(new java.awt.Font("Microsoft Sans Serif", java.awt.Font.PLAIN, 11));
        tablesLabel.setText("Tabelas processadas:");

        errorsLabel.setFont(new java.awt.Font("Microsoft Sans Serif", java.awt.Font.PLAIN, 11));
        errorsLabel.setText("Erros encontrados:");

        tablesCountLabel.setText("0");

        errorCountLabel.setText("0");

        // The details panel places the captions in one column and their counters in a second
        // column that can grow, with the error counter given a preferred width of 47 pixels.
        org.jdesktop.layout.GroupLayout detailsPanelLayout = new org.jdesktop.layout.GroupLayout(detailsPanel);
        detailsPanel.setLayout(detailsPanelLayout);
        detailsPanelLayout.setHorizontalGroup(
                detailsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(detailsPanelLayout.createSequentialGroup().addContainerGap().add(detailsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(tablesLabel).add(errorsLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(detailsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(tablesCountLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(errorCountLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)).addContainerGap(149, Short.MAX_VALUE)));
        detailsPanelLayout.setVerticalGroup(
                detailsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(detailsPanelLayout.createSequentialGroup().add(detailsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(tablesLabel).add(tablesCountLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(detailsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(errorCountLabel).add(errorsLabel)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        recordsLabel.setText("Registros:");

        // Right alignment keeps the digits of the record count lined up as the number grows within
        // its 57-pixel slot.
        recordsCountLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        recordsCountLabel.setText("0");

        org.jdesktop.layout.GroupLayout recordsPanelLayout = new org.jdesktop.layout.GroupLayout(recordsPanel);
        recordsPanel.setLayout(recordsPanelLayout);
        recordsPanelLayout.setHorizontalGroup(
                recordsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, recordsPanelLayout.createSequentialGroup().addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(recordsLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(recordsCountLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 57, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        recordsPanelLayout.setVerticalGroup(
                recordsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, recordsPanelLayout.createSequentialGroup().addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(recordsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(recordsCountLabel).add(recordsLabel))));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The three progress bars share the same horizontal rule (preferred width 328 and free to
        // grow), so they line up along the leading edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(tablesProgressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE).add(totalProgressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE).add(statusLabel).add(totalLabel).add(recordsProgressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, detailsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(waitingLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(recordsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Vertical order from the top: status label, tables bar, a row with the waiting label and
        // records panel, total bar, total label, records bar, then the details panel.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(statusLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(tablesProgressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(11, 11, 11).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(recordsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(waitingLabel)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(totalProgressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(totalLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(recordsProgressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(detailsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    // Variables declaration - do not modify
    private JLabel errorCountLabel;
    private JLabel errorsLabel;
    private JPanel detailsPanel;
    private JPanel recordsPanel;
    private JLabel recordsCountLabel;
    private JProgressBar tablesProgressBar;
    private JLabel recordsLabel;
    private JLabel totalLabel;
    private JLabel tablesLabel;
    private JLabel tablesCountLabel;
    private JLabel waitingLabel;
    private JProgressBar totalProgressBar;
    private JLabel statusLabel;
    private JProgressBar recordsProgressBar;
    // End of variables declaration
}
