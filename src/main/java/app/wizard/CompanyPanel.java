package app.wizard;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Painel de empresas do assistente. Lista as empresas, permite marcar /
 * desmarcar individualmente ou todas, pesquisar uma empresa e importar uma
 * seleção de empresas a partir de um arquivo.
 */
public class CompanyPanel extends dominio.telas.BasePanel {
    /**
     * Written on the event thread and polled by the loading task on another thread. Volatile makes
     * the assignment visible to that polling loop.
     */
    volatile dominio.utilitarios.WaitDialog waitDialog;

    /**
     * This is the editor component of the check column, read from cell (0,0). setAllSelected keeps
     * it in step with the values it writes to the rows.
     */
    JCheckBox chkBoxAll;

    private Vector<Option> companies;

    /**
     * Construtor: inicializa componentes do formulário, tamanho de colunas,
     * recupera o checkbox de edição da primeira coluna e carrega a lista de
     * empresas em uma thread separada
     */
    public CompanyPanel() {
        initComponents();

        getTableHelper().setTable(companyTable);
        //definição das larguras das colunas da tabela
        getTableHelper().setColumnWidth(0, 20);
        getTableHelper().setColumnWidth(1, 50);
        getTableHelper().applyStyle(5);

        //recuperando o checkbox usado na edição da primeira coluna.
        chkBoxAll = (JCheckBox) companyTable.getCellEditor(0, 0).getTableCellEditorComponent(companyTable, false, false, 0, 0);

        // The task is launched before the dialog exists. It waits for the dialog to become
        // visible, so its dispose cannot come before the dialog is shown.
        startLoading();

        // habilita o ordenamento da tabela
        companyTable.setAutoCreateRowSorter(true);

        //carrega a tabela
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                waitDialog = new dominio.utilitarios.WaitDialog("Aviso", "Aguarde, lendo empresas...", CompanySelectionFrame.instance, true);
                waitDialog.setVisible(true);
                // fillTable reads the list that loadCompanies stores just before the loading task
                // disposes the wait dialog.
                fillTable();
            }
        });
    }

    /**
     * Loads the companies off the event thread while the wait dialog is on screen.
     */
    private void startLoading() {
        dominio.threads.Task loadTask = new dominio.threads.Task() {
            @Override
            public int execute() {
                // Spins until the event thread has created and shown the dialog. The dispose below
                // only runs after this loop, so the dialog is never closed before it appears.
                while (waitDialog == null || !waitDialog.isVisible()) {
                    // aguarda a dialog ficar visível para começar a carregar os dados
                }

                // setCompanies happens inside this call, so the list is stored before the dispose
                // below.
                loadCompanies();
                waitDialog.dispose();
                return 1;
            }

            @Override
            public int poll() {
                return 1;
            }
        };

        new dominio.threads.Launcher().launch(loadTask);
    }

    /**
     * Marca / desmarca todas as empresas da lista.
     * @param flag true para marcar e false para desmarcar
     */
    private void setAllSelected(boolean flag) {
        // The shared editor check box is updated along with every row, so an open editor shows the
        // same state as the cells.
        this.chkBoxAll.setSelected(flag);
        for (int row = 0; row < this.companyTable.getRowCount(); row++) {
            this.companyTable.setValueAt(flag, row, 0);
        }
    }

    /**
     * Conta as empresas marcadas.
     * @return O total de empresas marcadas (selecionadas)
     */
    public int countSelected() {
        int result = 0;
        for (int lineIndex = 0; lineIndex < this.companyTable.getRowCount(); lineIndex++) {
            // Only Boolean.TRUE counts. Null cells, such as the initial placeholder row, are
            // counted as unmarked.
            if (Boolean.TRUE.equals(this.companyTable.getValueAt(lineIndex, 0))) {
                result++;
            }
        }
        return result;
    }

    /**
     * Recupera os IDs das empresas selecionadas
     * @return A string com os ids das empresas selecionadas
     */
    public String getSelectedIds() {
        String companiesIds = "";

        // Clears the company list in AppState first, so after this call it holds exactly the
        // marked rows. Calling this method is therefore not read-only.
        AppState.instance.clearCompanies();
        // JTable.getValueAt takes view rows, so with the table sorted the ids follow the displayed
        // order. For example, marked codes 7 and 3 shown in that order give "7,3".
        for (int lineIndex = 0; lineIndex < this.companyTable.getRowCount(); lineIndex++) {
            if (Boolean.TRUE.equals(this.companyTable.getValueAt(lineIndex, 0))) {
                // A comma goes before every id except the first, so there is never a trailing
                // separator.
                if (!companiesIds.equalsIgnoreCase("")) {
                    companiesIds += ",";
                }
                // Column 1 holds the Integer from Option.getCode. It goes through toString and
                // back to int.
                int companyCode = Integer.parseInt(this.companyTable.getValueAt(lineIndex, 1).toString());
                String companyName = (String) this.companyTable.getValueAt(lineIndex, 2);

                AppState.instance.getCompanies().add(new dominio.licenca.Empresa(companyCode, companyName));
                companiesIds += companyCode;
            }
        }
        return companiesIds;
    }

    /**
     * Carrega a estrutura de dados com todas as empresas disponíveis,
     * marcando as empresas cujo código está contido no estado da aplicação.
     */
    private void loadCompanies() {
        Option itemCompany;
        Vector<Option> companyOptions = new Vector<Option>();
        prileren.SqlBuilder exportSql = new prileren.SqlBuilder();
        //Instância o SqlExecutor passando a sessão atual
        prileren.SqlExecutor sqlExecutor = new prileren.SqlExecutor(AppState.instance.getSession());
        String sqlCommand = exportSql.companyListQuery();
        // If the query fails, the list stored below is empty and fillTable adds no rows.
        if (sqlExecutor.executeAndLog(sqlCommand, 0, false)) {
            int companyId;
            while (sqlExecutor.nextRow()) {
                itemCompany = new Option();

                // Column 1 of the result is parsed as the integer code. A non-numeric value throws
                // NumberFormatException here.
                companyId = Integer.parseInt(sqlExecutor.getStringValue(1));
                // A company starts marked when its code is already held in AppState.
                itemCompany.setSelected(AppState.instance.containsCode(companyId));
                itemCompany.setCode(companyId);
                itemCompany.setLabel(sqlExecutor.getStringValue(2));
                companyOptions.add(itemCompany);
            }
            sqlExecutor.closeStatement();
        }
        // Replaces the whole list, even when the query returned nothing.
        setCompanies(companyOptions);
    }

    /**
     * Recupera a estrutura com todas as empresas a serem exibidas na tabela
     * @return O Vector de empresas para exibição na tabela
     */
    public Vector<Option> getCompanies() {
        return companies;
    }

    /**
     * Define todas as empresas a serem exibidas na tabela
     * @param companiesList O Vector de empresas para exibição
     */
    public void setCompanies(Vector<Option> companiesList) {
        companies = companiesList;
    }

    /**
     * Inverte a marcação da empresa com o código informado
     * @param companyCode O código da empresa a ser selecionada
     * @return 1 para sucesso, -1 para erro caso o código não exista e -2 para
     *  código informado menor ou igual a zero.
     */
    public int selectByCode(int companyCode) {
        int rows = companyTable.getRowCount();
        // verifica se o código é valido (positivo)
        if (companyCode > 0) {
            // verifica se o código está entre as empresas do banco
            for (int i = 0; i < rows; i++) {
                // se o código do banco for igual ao código informado pelo usuário...
                if (Integer.parseInt(this.companyTable.getValueAt(i, 1).toString()) == companyCode) {
                    // verifica se a linha está selecionada
                    boolean flag = isRowSelected(i);
                    // inverte a seleção da linha
                    this.companyTable.setValueAt(!flag, i, 0);
                    // Also moves the table's focus to that row and scrolls it into view.
                    this.companyTable.changeSelection(i, 0, true, true);
                    // Stops at the first matching row. Later rows with the same code are left
                    // untouched.
                    return 1;
                }
            }
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * Verifica se a linha da empresa está selecionada na tabela de empresas
     * @param row O número da linha
     * @return true se a linha estiver selecionada ou false senão estiver
     */
    private boolean isRowSelected(int row) {
        // Refers to the check mark in column 0, not the JTable selection. A null cell reads as
        // unmarked.
        if (Boolean.TRUE.equals(this.companyTable.getValueAt(row, 0))) {
            return true;
        }
        return false;
    }

    /**
     * Preenche a tabela de empresas
     */
    private void fillTable() {
        Option itemCompany;

        // Rows are written by list index and the table only grows. Rows past the list size keep
        // their earlier contents, and with an empty list the placeholder row keeps its nulls.
        for (int companyIndex = 0; companyIndex < getCompanies().size(); companyIndex++) {
            // verifica se a tabela possui espaço para a linha
            if (companyIndex + 1 > companyTable.getRowCount()) {
                getTableHelper().addRow();
            }
            itemCompany = getCompanies().get(companyIndex);
            companyTable.setValueAt(itemCompany.isSelected(), companyIndex, 0);
            companyTable.setValueAt(itemCompany.getCode(), companyIndex, 1);
            companyTable.setValueAt(itemCompany.getLabel(), companyIndex, 2);
        }
    }

    private void initComponents() {
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        allButton = new JButton();
        noneButton = new JButton();
        scrollPane = new JScrollPane();
        companyTable = new JTable();
        importButton = new JButton();
        searchButton = new JButton();

        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("window")));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        titleLabel.setText("deseja exportar.");

        instructionLabel.setText("Selecione as empresas que você deseja exportar, desmarque as empresas que não");

        allButton.setMnemonic('T');
        allButton.setText("Todas");
        allButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        allButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAll(evt);
            }
        });

        noneButton.setMnemonic('N');
        noneButton.setText("Nenhuma");
        noneButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        noneButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNone(evt);
            }
        });

        // The column classes matter: Boolean makes column 0 render and edit as a check box. Only
        // that column is editable.
        companyTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null}
                },
                new String[]{
                    " ", "Código", "Nome"
                }) {

            Class[] columnClasses = new Class[]{
                Boolean.class, Integer.class, String.class
            };
            boolean[] editable = new boolean[]{
                true, false, false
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
        companyTable.setRowSelectionAllowed(false);
        companyTable.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                onKeyPressed(evt);
            }
        });
        scrollPane.setViewportView(companyTable);

        importButton.setMnemonic('I');
        importButton.setText("Importar");
        importButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        importButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImport(evt);
            }
        });

        searchButton.setText("Pesquisar");
        searchButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearch(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(instructionLabel, 0, 415, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(titleLabel).add(scrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 415, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap(118, Short.MAX_VALUE).add(allButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(noneButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(searchButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(importButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(instructionLabel).add(2, 2, 2).add(titleLabel).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(scrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 135, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(importButton).add(noneButton).add(searchButton).add(allButton)).addContainerGap(52, Short.MAX_VALUE)));
        instructionLabel.getAccessibleContext().setAccessibleName("");
    }

    private void onImport(java.awt.event.ActionEvent evt) {
        //Abrir a caixa de seleção de arquivo
        JFileChooser fc = new JFileChooser();
        boolean flag = false;

        fc.showOpenDialog(CompanySelectionFrame.instance);
        java.io.File file = fc.getSelectedFile();

        // No file chosen: the marks stay as they are.
        if (file == null) {
            return;
        }

        AppState.instance.applySelection(file.getAbsolutePath());
        // Import replaces the marks. Rows whose code is not in the file are unmarked, not kept.
        for (int i = 0; i < companyTable.getRowCount(); i++) {
            int code = Integer.parseInt(this.companyTable.getValueAt(i, 1).toString());
            if (AppState.instance.getSelection().contains(code)) {
                // seleciona a empresa
                this.companyTable.setValueAt(true, i, 0);
                // The success message needs at least one row to match. A file with only unknown
                // codes leaves every row unmarked and shows the warning.
                flag = true;
            } else {
                // deseleciona a empresa
                this.companyTable.setValueAt(false, i, 0);
            }
        }
        if (flag) {
            javax.swing.JOptionPane.showMessageDialog(CompanySelectionFrame.instance, "Empresas importadas com sucesso.", "Aviso", javax.swing.JOptionPane.INFORMATION_MESSAGE);
        } else {
            javax.swing.JOptionPane.showMessageDialog(CompanySelectionFrame.instance, "O arquivo selecionado não possui empresas válidas.", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    private void onKeyPressed(java.awt.event.KeyEvent evt) {
        // Space toggles the mark of the current row. Every other key is ignored here.
        if (evt.getKeyChar() != ' ') {
            return;
        }
        int select = companyTable.getSelectedRow();
        // -1 means no row is selected.
        if (select == -1) {
            return;
        }
        // A null cell counts as unmarked, so it becomes true.
        boolean flag = !Boolean.TRUE.equals(companyTable.getValueAt(select, 0));
        companyTable.setValueAt(flag, select, 0);
    }

    private void onNone(java.awt.event.ActionEvent evt) {
        setAllSelected(false);
    }

    private void onAll(java.awt.event.ActionEvent evt) {
        setAllSelected(true);
    }

    private void onSearch(java.awt.event.ActionEvent evt) {
        // Centres the search frame horizontally over the main frame and aligns their tops. For
        // example, x 100, width 600 and search width 300 give 100 + 300 - 150 = 250.
        int x = CompanySelectionFrame.instance.getX();
        int largura = CompanySelectionFrame.instance.getWidth();
        int x1 = x + largura / 2;

        CompanySearchFrame searchFrame = new CompanySearchFrame();
        largura = searchFrame.getWidth() / 2;
        x1 = x1 - largura;

        searchFrame.setCompanyPanel(this);
        searchFrame.setVisible(true);
        searchFrame.setLocation(x1, CompanySelectionFrame.instance.getY());
        // trava o frame principal
        CompanySelectionFrame.instance.setEnabled(false);
    }
    // Variables declaration - do not modify
    private JButton allButton;
    private JButton importButton;
    private JButton noneButton;
    private JLabel instructionLabel;
    private JLabel titleLabel;
    private JButton searchButton;
    private JScrollPane scrollPane;
    private JTable companyTable;
    // End of variables declaration
}
