/*
 * Shows a fixed-size window with the application version and the rules-file version, and hands
 * control back to the wizard when it closes. The constructor first builds the labels and layout in
 * initComponents, then runs initFrame from the base frame, and only afterwards writes the real
 * version texts, so the placeholder texts set while building the form are replaced before the
 * window is shown. Closing through the button or the frame's close box disposes the window, and
 * the windowClosed handler then re-enables and focuses the shared ExportImportWizard instance.
 */
package app.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import dominio.licenca.ExportImportSupportResources;
import dominio.telas.BaseFrame;
import prileren.RulesLoader;

/**
 * Classe que abre uma janela contendo os dados do programa EXPORTA/IMPORTA
 * 
 */
public class AboutDialog extends BaseFrame implements ExportImportSupportResources {

    /**
     * Creates a new RulesLoader on every call and returns the version string it reports; the
     * constructor calls this once to fill rulesVersionLabel.
     */
    public String getRulesVersion(){
        RulesLoader rulesLoader = new RulesLoader();
        return rulesLoader.getRulesVersion();
    }
    
    /**
     * initComponents must run before the setText calls below, because it is what creates the label
     * objects they write to.
     */
    public AboutDialog() {
        initComponents();
        initFrame();

        // Overwrites the "2.0" placeholder that initComponents put in this label; the value set
        // here wins only because it comes after the form is built.
        this.appVersionLabel.setText("3.5");
        // Same pattern for the rules version: the "1.0" from initComponents is replaced by the
        // value read through getRulesVersion.
        this.rulesVersionLabel.setText(getRulesVersion());
    }

    // Declaração dos componentes de tela
    private JButton closeButton;
    /**
     * Holds the application version text, written twice: a placeholder in initComponents, then the
     * final value in the constructor.
     */
    private JLabel appVersionLabel;
    private JLabel rulesVersionLabel;
    private JLabel titleLabel;
    private JLabel versionCaptionLabel;
    private JLabel rulesFileLabel;
    private JLabel copyrightLabel;
    private JSeparator separator;

    // Inicialização dos componentes
    private void initComponents() {
        this.titleLabel = new JLabel();
        this.versionCaptionLabel = new JLabel();
        this.appVersionLabel = new JLabel();
        this.rulesFileLabel = new JLabel();
        this.rulesVersionLabel = new JLabel();
        this.copyrightLabel = new JLabel();
        this.closeButton = new JButton();
        this.separator = new JSeparator();

        // Disposing, rather than hiding, makes the window fire windowClosed, which is where the
        // wizard is re-enabled.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Sobre o Exporta/Importa");
        setResizable(false);
        // Routes the closed event to onWindowClosed; the close box and the Fechar button both end
        // up there, since each disposes the window.
        addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        this.titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        this.titleLabel.setText("Exemplo Exporta/Importa");

        this.versionCaptionLabel.setText("Versão:");

        this.appVersionLabel.setText("2.0");

        this.rulesFileLabel.setText("Arquivo de regras:");

        this.rulesVersionLabel.setText("1.0");

        this.copyrightLabel.setText("Exemplo Software S.A.");
        // A disabled label is drawn in the look-and-feel's greyed colour, which sets this line
        // apart from the version data.
        this.copyrightLabel.setEnabled(false);

        // Alt+F activates the button, matching the first letter of its text.
        this.closeButton.setMnemonic('F');
        this.closeButton.setText("Fechar");
        this.closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.separator, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(this.titleLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.rulesFileLabel).addComponent(this.versionCaptionLabel, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.appVersionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.rulesVersionLabel, GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE)))).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.copyrightLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 87, Short.MAX_VALUE).addComponent(this.closeButton))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.titleLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.versionCaptionLabel).addComponent(this.appVersionLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.rulesFileLabel).addComponent(this.rulesVersionLabel)).addGap(46, 46, 46).addComponent(this.separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.closeButton).addComponent(this.copyrightLabel)).addContainerGap()));
        // Sizes the window to the layout's preferred sizes; with setResizable(false) the user
        // cannot change that size afterwards.
        pack();
    }

    // Evento disparado no fechamento da janela
    private void onWindowClosed(WindowEvent evt) {
        // Reaches the wizard through its static instance field, which is assigned only in the
        // ExportImportWizard constructor, so a wizard must have been built before this window
        // closes.
        ExportImportWizard.instance.setEnabled(true);
        // Gives keyboard focus back to the wizard now that it accepts input again.
        ExportImportWizard.instance.requestFocus();
    }

    // Evento disparado no clique do botão fechar a janela
    private void onCloseClicked(ActionEvent evt) {
        dispose();
    }

    /**
     * @param args the command line arguments
     */

    public static void main(String args[]) {
        // Builds and shows the window on the Swing event thread, where Swing components are meant
        // to be created.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new AboutDialog().setVisible(true);
            }
        });
    }
}
