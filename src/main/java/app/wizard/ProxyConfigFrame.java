/*
 * Window that edits the internet proxy settings and stores them through SettingsStore under fixed
 * keys. The constructor builds the form, then loadSettings reads the stored proxy type and fills
 * the fields. Three grouped radio buttons choose no proxy, the Internet Explorer settings, or a
 * manual address and port with an optional user and password. updateManualFields recomputes which
 * fields are enabled whenever a radio button is picked, and updateCredentialFields does so
 * whenever the checkbox toggles. onSave checks the manual case, writes every value and disposes
 * the window; closing it by any path re-enables ActionChooserWindow.instance.
 */
package app.wizard;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import dominio.licenca.ExportImportSupportResources;
import dominio.utilitarios.RegistryReader;
import dominio.utilitarios.SettingsStore;

public class ProxyConfigFrame extends javax.swing.JFrame implements ExportImportSupportResources{

    /**
     * Hive identifiers passed to RegistryReader; OdbcConnectionFrame uses them too for its
     * registry reads.
     */
    public static final int HIVE_CURRENT_USER = 0x80000001;
    public static final int HIVE_LOCAL_MACHINE = 0x80000002;
    /**
     * Third argument of SettingsStore.write. Only the "Pw" write passes YES_VALUE, and "Pw" is the
     * only value loadSettings runs through decrypt.
     */
    public final static String YES_VALUE = "SIM";
    public final static String NO_VALUE = "NAO";

    /**
     * Both loadSettings and onSave replace this with a new SettingsStore, so no store state is
     * carried between them.
     */
    SettingsStore v_settings;
    public ProxyConfigFrame() {
        super();
        initComponents();
        // Toolkit.getImage with a bare file name resolves it against the working directory.
        this.setIconImage ( this.getToolkit().getImage("PrileRen.gif") );
        // Must run after initComponents, because it writes into the fields and radio buttons
        // created there.
        loadSettings();
    }


    private void initComponents() {
        proxyModeGroup = new ButtonGroup();
        saveButton = new JButton();
        closeButton = new JButton();
        manualPanel = new JPanel();
        portLabel = new JLabel();
        addressLabel = new JLabel();
        portSpinner = new JSpinner();
        credentialsCheckBox = new JCheckBox();
        credentialsPanel = new JPanel();
        userLabel = new JLabel();
        passwordLabel = new JLabel();
        userField = new JTextField();
        passwordField = new JPasswordField();
        addressField = new JTextField();
        accessPanel = new JPanel();
        manualRadio = new JRadioButton();
        ieProxyRadio = new JRadioButton();
        noProxyRadio = new JRadioButton();

        // DISPOSE_ON_CLOSE makes the title-bar close fire windowClosed, just as the dispose calls
        // in onSave and onClose do, so onWindowClosed runs on every exit path.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conexão Internet");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                onWindowClosed(evt);
            }
        });

        saveButton.setText("Gravar");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        closeButton.setText("Fechar");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onClose(evt);
            }
        });

        manualPanel.setBorder(BorderFactory.createTitledBorder("Configuração manual"));
        manualPanel.setToolTipText("");
        manualPanel.setLayout(new AbsoluteLayout());

        portLabel.setText("Porta");
        // AbsoluteConstraints takes x, y, width and height in pixels, where -1 means the
        // component's preferred size.
        manualPanel.add(portLabel, new AbsoluteConstraints(220, 20, -1, 20));

        addressLabel.setText("Endereço");
        manualPanel.add(addressLabel, new AbsoluteConstraints(20, 20, 50, 20));

        // The no-argument SpinnerNumberModel starts at 0 with no bounds and step 1. The "####"
        // pattern shows the port as a plain integer without grouping.
        portSpinner.setModel(new SpinnerNumberModel());
        portSpinner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        portSpinner.setEditor(new JSpinner.NumberEditor(portSpinner, "####"));
        // The manual fields start disabled; updateManualFields enables them only when the manual
        // radio button ends up selected.
        portSpinner.setEnabled(false);
        manualPanel.add(portSpinner, new AbsoluteConstraints(260, 20, 50, 20));

        credentialsCheckBox.setText("Informar usuário");
        credentialsCheckBox.setEnabled(false);
        credentialsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCredentialsToggled(evt);
            }
        });
        manualPanel.add(credentialsCheckBox, new AbsoluteConstraints(20, 50, -1, -1));

        credentialsPanel.setBorder(BorderFactory.createTitledBorder(""));
        credentialsPanel.setLayout(new AbsoluteLayout());

        userLabel.setText("Usuário");
        credentialsPanel.add(userLabel, new AbsoluteConstraints(30, 20, -1, 20));

        passwordLabel.setText("Senha");
        credentialsPanel.add(passwordLabel, new AbsoluteConstraints(30, 50, -1, 20));

        userField.setEnabled(false);
        credentialsPanel.add(userField, new AbsoluteConstraints(70, 20, 210, -1));

        passwordField.setEnabled(false);
        credentialsPanel.add(passwordField, new AbsoluteConstraints(70, 50, 210, -1));

        manualPanel.add(credentialsPanel, new AbsoluteConstraints(10, 60, 300, 90));

        addressField.setEnabled(false);
        manualPanel.add(addressField, new AbsoluteConstraints(80, 20, 130, 20));

        accessPanel.setBorder(BorderFactory.createTitledBorder("Acesso à Internet"));

        // All three radio buttons share proxyModeGroup, so selecting one clears the others. onSave
        // and updateManualFields both read the mode from this group.
        proxyModeGroup.add(manualRadio);
        manualRadio.setText("Configuração manual");
        manualRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onManualSelected(evt);
            }
        });

        proxyModeGroup.add(ieProxyRadio);
        ieProxyRadio.setText("Utilizar configuração do Internet Explorer");
        ieProxyRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onIeProxySelected(evt);
            }
        });

        proxyModeGroup.add(noProxyRadio);
        noProxyRadio.setText("Sem proxy");
        noProxyRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNoProxySelected(evt);
            }
        });

        GroupLayout accessPanelLayout = new GroupLayout(accessPanel);
        accessPanel.setLayout(accessPanelLayout);
        accessPanelLayout.setHorizontalGroup(
            accessPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(accessPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(accessPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(noProxyRadio)
            .addComponent(ieProxyRadio)
            .addComponent(manualRadio))
            .addContainerGap(79, Short.MAX_VALUE))
            );
        accessPanelLayout.setVerticalGroup(
            accessPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(accessPanelLayout.createSequentialGroup()
            .addComponent(noProxyRadio, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(ieProxyRadio)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(manualRadio, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
            );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(manualPanel, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
            .addComponent(accessPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addGroup(layout.createSequentialGroup()
            .addComponent(saveButton)
            .addGap(5, 5, 5)
            .addComponent(closeButton)))
            .addContainerGap())
            );
        // The manual panel has a preferred height of 162 and takes any extra height, while the
        // access panel keeps its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(accessPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(manualPanel, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(closeButton)
            .addComponent(saveButton))
            .addContainerGap())
            );

        pack();
    }

    /**
     * Changes only the user and password fields. The checkbox itself can be clicked only while
     * manual mode has enabled it.
     */
    private void onCredentialsToggled(ActionEvent evt) {
        updateCredentialFields();
    }

    /**
     * Mode codes: no proxy gives "0", Internet Explorer gives "1", any other selection gives "2",
     * and only "2" is checked. The credential flag is "1" when ticked, "0" otherwise. In the other
     * modes the address, port, user and password are still written as they are in the fields.
     */
    private void onSave(ActionEvent evt) {
        String v_tipoProxy = "";
        String v_ipProxy = "";
        String v_portaProxy = "";
        String v_login = "";
        String v_password = "";
        String v_utilizaCredenciais = "";
        boolean v_valido = true;
        boolean v_usaProxy = false;
        v_settings = new SettingsStore();
        v_ipProxy = addressField.getText();
        v_portaProxy = portSpinner.getValue().toString();
        boolean v_proxyUsuario = credentialsCheckBox.isSelected();
        v_login = userField.getText();
        v_password = String.valueOf(passwordField.getPassword());
        if (v_proxyUsuario == true) {
            v_utilizaCredenciais = "1";
        } else {
            v_utilizaCredenciais = "0";
        }
        if (proxyModeGroup.isSelected(noProxyRadio.getModel())) {
            v_tipoProxy = "0";
        } else if (proxyModeGroup.isSelected(ieProxyRadio.getModel())) {
            v_tipoProxy = "1";
        } else {
            v_tipoProxy = "2";
            v_usaProxy = true;
        }
        if (v_usaProxy == true) {
            boolean v_existeProxy = (v_ipProxy.trim().equals("") == false);
            boolean v_existePorta = (v_portaProxy.trim().equals("") == false && Integer.parseInt(v_portaProxy.trim()) > 0);
            if (v_existeProxy == false || v_existePorta == false) {
                v_valido = false;
                JOptionPane.showMessageDialog(null, "Endereço ou porta inválida.");
            }
        }
        if (v_valido == true) {
            try {
                // Makes sure the registry key exists before the writes. Failures here are logged
                // and the writes below still run.
                RegistryReader.createKey(ProxyConfigFrame.HIVE_CURRENT_USER, "SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp");
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(ProxyConfigFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(ProxyConfigFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(ProxyConfigFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            v_settings.write("Tipo_proxy", v_tipoProxy, NO_VALUE);
            v_settings.write("HTTP", v_ipProxy, NO_VALUE);
            v_settings.write("Porta", v_portaProxy, NO_VALUE);
            v_settings.write("Utiliza_usuario", v_utilizaCredenciais, NO_VALUE);
            v_settings.write("Usr", v_login, NO_VALUE);
            // The password is the only value written with YES_VALUE.
            v_settings.write("Pw", v_password, YES_VALUE);
            JOptionPane.showMessageDialog(null, "Configurações de proxy salvas com sucesso.\nReinicie o Exporta/Importa para que essas configurações tenham efeito.");
            // Disposing triggers onWindowClosed, which hands focus back to the chooser window.
            this.dispose();
        }
    }

    private void onClose(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Runs after any dispose of this window, whether from Save, Close or the title bar. It
     * re-enables the static ActionChooserWindow.instance and requests focus for it.
     */
    private void onWindowClosed(WindowEvent evt) {
        ActionChooserWindow.instance.setEnabled(true);
        ActionChooserWindow.instance.requestFocus();
    }

    /**
     * All three radio handlers call the same update, which reads the group's selection rather than
     * the event.
     */
    private void onManualSelected(ActionEvent evt) {
        updateManualFields();
    }

    private void onNoProxySelected(ActionEvent evt) {
        updateManualFields();
    }

    private void onIeProxySelected(ActionEvent evt) {
        updateManualFields();
    }


    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ProxyConfigFrame().setVisible(true);
            }
        });
    }
    /**
     * Form components created in initComponents; loadSettings and the handlers assume they are
     * already built.
     */
    private ButtonGroup proxyModeGroup;
    private JButton closeButton;
    private JButton saveButton;
    private JCheckBox credentialsCheckBox;
    private JLabel addressLabel;
    private JLabel portLabel;
    private JLabel userLabel;
    private JLabel passwordLabel;
    private JPanel credentialsPanel;
    private JPanel manualPanel;
    private JPanel accessPanel;
    private JPasswordField passwordField;
    private JRadioButton ieProxyRadio;
    private JRadioButton manualRadio;
    private JRadioButton noProxyRadio;
    private JSpinner portSpinner;
    private JTextField addressField;
    private JTextField userField;

    /**
     * A missing "Tipo_proxy" (null) makes applyProxyMode select Internet Explorer and return -1,
     * so nothing else is read and the fields keep their disabled defaults. Otherwise the other
     * keys fill the form. "Utiliza_usuario" equal to "1" ticks the checkbox, and a non-blank
     * password is decrypted before display.
     */
    private void loadSettings() {
        String v_tipoProxy;
        String v_ipProxy = "";
        String v_portaProxy = "";
        String v_login = "";
        String v_password = "";
        String v_utilizaUsuario = "";
        boolean v_utilizaCredencial = false;
        v_settings = new SettingsStore();
        v_tipoProxy = v_settings.read("Tipo_proxy");
        if (applyProxyMode(v_tipoProxy) == 1) {
            v_ipProxy = v_settings.read("HTTP");
            v_portaProxy = v_settings.read("Porta");
            v_login = v_settings.read("Usr");
            v_password = v_settings.read("Pw");
            v_utilizaUsuario = v_settings.read("Utiliza_usuario");
            if (v_utilizaUsuario != null) {
                v_utilizaCredencial = v_utilizaUsuario.equals("1");
            }
            if (v_password != null && v_password.trim().length() > 0) {
                v_password = v_settings.decrypt(v_password);
            }
            addressField.setText(v_ipProxy);
            // The port is parsed only when present; a null "Porta" leaves the spinner at 0.
            if (v_portaProxy != null) {
                portSpinner.setValue(Integer.parseInt(v_portaProxy));
            }
            userField.setText(v_login);
            passwordField.setText(v_password);
            credentialsCheckBox.setSelected(v_utilizaCredencial);
            // updateCredentialFields follows only the checkbox, so updateManualFields runs after
            // it and disables the credential fields again unless manual mode is selected.
            updateCredentialFields();
            updateManualFields();
        }
    }

    /**
     * Selects a radio button from the stored code: "0" gives no proxy, "1" gives Internet
     * Explorer, and any other non-null value gives manual, each returning 1. null selects Internet
     * Explorer and returns -1, which tells loadSettings to skip the rest.
     */
    private int applyProxyMode(String p_tipoProxy) {
        if (p_tipoProxy == null) {
            proxyModeGroup.setSelected(ieProxyRadio.getModel(), true);
            return -1;
        }
        if (p_tipoProxy.equals("0")) {
            proxyModeGroup.setSelected(noProxyRadio.getModel(), true);
        } else if (p_tipoProxy.equals("1")) {
            proxyModeGroup.setSelected(ieProxyRadio.getModel(), true);
        } else {
            proxyModeGroup.setSelected(manualRadio.getModel(), true);
        }
        return 1;
    }

    /**
     * Address, port and checkbox are enabled only in manual mode, and user and password only in
     * manual mode with the checkbox ticked. Example: Internet Explorer selected with the box
     * ticked disables all five while keeping the tick.
     */
    private void updateManualFields() {
        boolean v_usaProxy = false;
        boolean v_utilizaUsuario = false;
        v_usaProxy = proxyModeGroup.isSelected(manualRadio.getModel());
        v_utilizaUsuario = (credentialsCheckBox.isSelected() && v_usaProxy);
        addressField.setEnabled(v_usaProxy);
        portSpinner.setEnabled(v_usaProxy);
        credentialsCheckBox.setEnabled(v_usaProxy);
        userField.setEnabled(v_utilizaUsuario);
        passwordField.setEnabled(v_utilizaUsuario);
    }

    /**
     * Follows the checkbox alone and ignores the proxy mode, so any caller that depends on the
     * mode must also call updateManualFields afterwards.
     */
    private void updateCredentialFields() {
        userField.setEnabled(credentialsCheckBox.isSelected());
        passwordField.setEnabled(credentialsCheckBox.isSelected());
    }
}
