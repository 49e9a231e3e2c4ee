/*
 * Lists, one per row, the qualified names of the configured tables whose export file exists, and
 * opens a code-mapping window for the row the user picks. fillTables must run before onConfigure
 * has anything to act on. Until then the table holds only its seven empty preset rows, which
 * onConfigure rejects.
 */
package app.wizard;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Painel de listagem de tabelas do assistente. Lista as tabelas cujo arquivo
 * existe e permite abrir a configuração da tabela selecionada.
 */
public class TableListPanel extends dominio.telas.BasePanel {

    public TableListPanel() {
        initComponents();
        getTableHelper().setTable(tablesTable);
        // Row height is set directly here; the other visual defaults come from the shared table
        // helper.
        tablesTable.setRowHeight(18);
        getTableHelper().applyDefaults();
    }

    /**
     * Preenche o nome das tabelas na tabela
     * @param s instância de prileren.ExpImpMain
     * @return 1
     */
    public int fillTables(prileren.ExpImpMain s) {

        dominio.utilitarios.TextFile fe = new dominio.utilitarios.TextFile();
        int r = 0;
        // i walks every configured table while r counts the rows written, so tables without an
        // export file leave no gap. For example, with tables A, B and C where only B and C have
        // files, B lands in row 0 and C in row 1.
        for (int i = 0; i < s.getConfigGenerator().getTables().size(); i++) {
            if (fe.fileExists(s.getConfigGenerator().getTables().get(i).getTable().exportFilePath())) {
                // verifica se a tabela possui espaço para a linha
                if (r + 1 > tablesTable.getRowCount()) {
                    getTableHelper().addRow();
                }

                // The leading space is padding, and onConfigure trims it off before using the
                // name.
                tablesTable.setValueAt(" " + s.getConfigGenerator().getTables().get(i).getTable().getQualifiedName(), r, 0);
                r++;
            }
        }
        // Selects the first row even when no table was listed, in which case it is one of the
        // empty preset rows.
        getTableHelper().selectRow(0);

        // The result is always 1, so callers cannot tell from it how many tables were listed.
        return 1;
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        tablesTable = new JTable();
        configureButton = new JButton();
        hintLabel = new JLabel();
        headerLabel = new JLabel();

        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));

        // Seven null rows give the empty table a visible body, and the single column is read-only.
        tablesTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {null},
                    {null},
                    {null},
                    {null},
                    {null},
                    {null},
                    {null}
                },
                new String[]{
                    "Tabelas"
                }) {

            Class[] columnClasses = new Class[]{
                String.class
            };
            boolean[] editable = new boolean[]{
                false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return editable[columnIndex];
            }
        });
        scrollPane.setViewportView(tablesTable);

        configureButton.setMnemonic('C');
        configureButton.setText("Configurar");
        configureButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onConfigure(evt);
            }
        });

        hintLabel.setText("desejada e clique no botão configurar");

        headerLabel.setText("Para conferir ou modificar os dados das tabelas abaixo, selecione a tabela");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(hintLabel).add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, headerLabel, 0, 412, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, configureButton)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(headerLabel).add(2, 2, 2).add(hintLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(scrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 149, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(configureButton).addContainerGap(74, Short.MAX_VALUE)));
    }

    // abre a configuração da tabela selecionada.
    private void onConfigure(java.awt.event.ActionEvent evt) {

        int i = tablesTable.getSelectedRow();
        // Rejects both the case of no selection and a selected preset row that fillTables never
        // filled.
        if (i == -1 || tablesTable.getValueAt(i, 0) == null) {
            javax.swing.JOptionPane.showMessageDialog(null, "Selecione uma tabela.", "Aviso", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String f = tablesTable.getValueAt(i, 0).toString();

        // The window receives the qualified name with the padding space removed.
        CodeMappingFrame cmf = new CodeMappingFrame(f.trim());
        cmf.setVisible(true);
        // Disables the table configuration window while the mapping window is open; this panel
        // never re-enables it.
        TableConfigWindow.instance.setEnabled(false);

    }
    // Variables declaration - do not modify
    private JButton configureButton;
    private JLabel headerLabel;
    private JLabel hintLabel;
    private JScrollPane scrollPane;
    private JTable tablesTable;
    // End of variables declaration
}
