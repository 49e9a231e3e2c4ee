/*
 * Holds one editable combo box of connection names and stores the most recent item reported by its
 * item events as the selected connection. Callers fill the list with addConnection, may preselect
 * with selectConnection, and read the choice back through either getter, since both return the
 * same field.
 */
package app.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Painel de seleção de conexão
 */
public class ConnectionPanel extends javax.swing.JPanel {

    /**
     * Stays null until the combo box fires its first item event, and only setConnectionName writes
     * it.
     */
    private String selectedConnection;

    public ConnectionPanel() {
        initComponents();

        // The listener does not filter by state change. When the selection changes, Swing reports
        // the deselected item first and then the selected one, so the later call leaves the new
        // item stored.
        connectionBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                setConnectionName(e.getItem().toString());
            }
        });
    }

    private void initComponents() {
        connectionLabel = new JLabel();
        connectionBox = new JComboBox();

        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));

        connectionLabel.setText("Selecione a conexão");

        connectionBox.setEditable(true);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(connectionLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE).add(36, 36, 36)).add(layout.createSequentialGroup().add(connectionBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 188, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(202, Short.MAX_VALUE)))));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(connectionLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(connectionBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(251, Short.MAX_VALUE)));
    }

    public void addConnection(String connectionName) {
        // Inserting at the end instead of calling addItem keeps the default model from
        // auto-selecting the first entry. No item event fires, so selectedConnection is left
        // unchanged.
        connectionBox.insertItemAt(connectionName, connectionBox.getItemCount());
    }

    public void setConnectionName(String connectionName) {
        selectedConnection = connectionName;
    }

    public String getConnectionName() {
        return this.selectedConnection;
    }

    public String getSelectedConnection() {
        return this.selectedConnection;
    }

    /**
     * Triggers the item listener when the selection actually changes, and that also updates
     * selectedConnection.
     */
    public void selectConnection(String connectionName) {
        connectionBox.setSelectedItem(connectionName);
    }

    public void setLabelText(String text) {
        this.connectionLabel.setText(text);
    }
    // Variables declaration - do not modify
    private JComboBox connectionBox;
    private JLabel connectionLabel;
    // End of variables declaration
}
