/*
 * Modal picker that lists rows from the table described by a TransferContext and writes the chosen
 * value back into that context. The constructor builds the form, derives column titles, classes
 * and widths from the context's ColumnInfo list, fills rows by running a SELECT over those
 * columns, and then shows itself, so constructing it does not return until the dialog closes. A
 * double click or ENTER on a row stores the value from the key column, the first column at setup,
 * through setSelectedValue and disposes the dialog. ENTER is handled in two steps: the row is
 * remembered on key press and acted on at key release.
 */
package app.wizard;

import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;

import dominio.tabela.TableHelper;
import prileren.ColumnInfo;
import prileren.SqlBuilder;
import prileren.SqlExecutor;

public class RecordSelectDialog extends JDialog {

    /**
     * Supplies the title label, columns, table and session, and receives the selected value.
     */
    private TransferContext source;
    private TableHelper tableModel;
    /**
     * Identifier of the column whose cell is returned; it is looked up by identifier, so it still
     * resolves after the user drags columns into another order.
     */
    private Object keyColumn;
    /**
     * Row captured when ENTER is pressed and consumed when it is released.
     */
    private int selectedIndex;

    /** Creates new form RecordSelectDialog */
    public RecordSelectDialog(java.awt.Frame parent, boolean modal, TransferContext context) {
        super(parent, modal);
        initComponents();

        // Must be set before configureTable and loadRows, which both read it.
        this.setSource(context);
        this.setTitle(context.getLabel());

        setTableModel(new TableHelper());
        getTableModel().setTable(this.table);
        getTableModel().initModel();

        table.setRowHeight(18);

        //configure columns and rows
        configureTable(); 
        // Rows are loaded after the columns are configured, because loadRows writes cells by
        // column index.
        loadRows(); 

        // select column 0
        getTableModel().selectColumn(0);
        // Sorting is turned on after loading; getSelectedRow and JTable.getValueAt both work in
        // view order, so selectRow reads the row the user actually sees.
        table.setAutoCreateRowSorter(true);

        // open in the same position as the calling dialog
        this.setLocation(parent.getLocation());
        // Shown last, once everything is loaded; the dialog is modal, so this call returns only
        // after it is disposed.
        this.setVisible(true);
    }

    /**
     * VARCHAR and CHAR map to String, NUMERIC and INTEGER to Integer; any other SQL type leaves a
     * null entry in the array.
     */
    private Class[] getColumnClasses(Vector<ColumnInfo> columns) {
        int size = columns.size();
        Class result[] = new Class[size];

        for (int i = 0; i < size; i++) {
            switch (columns.get(i).getType()) {
            case Types.VARCHAR:
                result[i] = String.class;
                break;

            case Types.NUMERIC:
                result[i] = Integer.class;
                break;

            case Types.INTEGER:
                result[i] = Integer.class;
                break;

            case Types.CHAR:
                result[i] = String.class;
                break;
            }
        }

        return result;
    }

    private String[] getColumnNames(Vector<ColumnInfo> columns) {
        int size = columns.size();
        String result[] = new String[size];

        for (int i = 0; i < size; i++) {
            String action = columns.get(i).getTitle();
            // A non-empty title wins; an empty one falls back to the column name.
            if (!action.equals("")) {
                result[i] = action;
            } else {
                result[i] = columns.get(i).getName();
            }
        }

        return result;
    }

    /**
     * Text columns get their size times the pixel width of "W", raised to at least the title width
     * plus 10; numeric columns get 50 (min 20, max 100). E.g. a 10-character VARCHAR where "W" is
     * 11 pixels wide gets 110 pixels unless its title needs more.
     */
    private int resizeColumns(Vector<ColumnInfo> columns) {
        int totalWidth = 0, charSize = 0;
        int size = columns.size();

        charSize = table.getFontMetrics(table.getFont()).stringWidth("W");

        for (int i = 0; i < size; i++) {
            if (columns.get(i).getType() != Types.INTEGER && columns.get(i).getType() != Types.NUMERIC) {
                // text columns: width from the column size, at least the title width
                int columnWidth = columns.get(i).getSize() * charSize;
                int minSize = table.getFontMetrics(table.getFont()).stringWidth(columns.get(i).getTitle().equals("") ? columns.get(i).getName() : columns.get(i).getTitle()) + 10;

                if (columnWidth < minSize) {
                    columnWidth = minSize;
                }

                getTableModel().setColumnWidth(i, 20, columnWidth, 1000);
                totalWidth += columnWidth;
            } else {
                getTableModel().setColumnWidth(i, 20, 50, 100);
                totalWidth += 50;
            }
        }

        // When the columns fit the table's current width, later columns stretch to fill it;
        // otherwise AUTO_RESIZE_OFF from initComponents stays and the table scrolls sideways.
        if (totalWidth < table.getWidth()) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }

        return 1;
    }

    private int configureTable(){
        String[] columnNames = getColumnNames(getSource().getColumns());
        Class[] columnClasses = getColumnClasses(getSource().getColumns());

        getTableModel().setColumns(columnNames, columnClasses, 4);
        resizeColumns(getSource().getColumns());

        // select the first column as title
        setKeyColumn(this.table.getColumnModel().getColumn(0).getIdentifier());

        return 1;
    }

    private int loadRows(){
        SqlBuilder builder = new SqlBuilder();
        SqlExecutor sqlExecutor = new SqlExecutor(getSource().getSession());
        int row = 0;
        int columnCount = getSource().getColumns().size();
        String columns[] = new String[columnCount];
        String table = getSource().getTable().getQualifiedName();

        for(int i=0; i < columnCount; i++){
            columns[i] = getSource().getColumns().get(i).getName();
        }

        // Rows are filled only when the statement succeeds, and the statement is closed only on
        // that path.
        if(sqlExecutor.executeSqlLogged(builder.selectStatement(table, columns), false)){
            while(sqlExecutor.nextRow()){
                // Rows already in the model are reused first; a new row is added only once those
                // are used up.
                if(row >= this.table.getRowCount()){
                    getTableModel().addRow();
                }

                for(int i=0; i < columnCount; i++){
                    // Result columns are 1-based and table columns 0-based, hence i + 1; the
                    // SELECT lists columns in the same order as the table.
                    this.table.setValueAt(sqlExecutor.getObjectValue(i + 1), row, i);
                }
                
                row++;
            }

            sqlExecutor.closeStatement();
        }

        return 1;
    }
    
    private void selectRow(int index){
        // getSelectedRow returns -1 when nothing is selected; in that case nothing is chosen and
        // the dialog stays open.
        if(index < 0){
            return;
        }
        
        // Finds the key column's current view position by identifier, then reads that cell in the
        // given view row.
        int selectedColumn = this.table.getColumnModel().getColumnIndex(getKeyColumn());
        Object data = this.table.getValueAt(index, selectedColumn);
        
        getSource().setSelectedValue(data);
        
        // Disposing after storing the value ends the modal wait in the constructor.
        dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Runs after super(parent, modal), so the dialog ends up modal whatever flag the caller
        // passed.
        setModal(true);

        scrollPane.setAutoscrolls(true);

        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Off at first; resizeColumns switches to AUTO_RESIZE_SUBSEQUENT_COLUMNS when the columns
        // fit.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        table.setAutoscrolls(false);
        table.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onKeyReleased(evt);
            }
        });
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onMouseClicked(evt);
            }
        });
        scrollPane.setViewportView(table);

        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(contentPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onKeyPressed
        // remember the row selected before the table moves on ENTER
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            setSelectedIndex(this.table.getSelectedRow());
        }
    }//GEN-LAST:event_onKeyPressed

    private void onKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onKeyReleased
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            // Acts on the index stored at key press, not on the selection as it stands at release.
            selectRow(getSelectedIndex());
        }
    }//GEN-LAST:event_onKeyReleased

    private void onMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMouseClicked
        // Only a double click chooses a row; a single click just moves the selection.
        if(evt.getClickCount() == 2){
            selectRow(this.table.getSelectedRow());
        }
    }//GEN-LAST:event_onMouseClicked

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Does nothing: the dialog needs a parent frame and a TransferContext, so it is not opened
        // from here.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {

            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel contentPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTable table;

    public TransferContext getSource() {
        return source;
    }

    public void setSource(TransferContext source) {
        this.source = source;
    }

    public TableHelper getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableHelper tableModel) {
        this.tableModel = tableModel;
    }

    public Object getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(Object keyColumn) {
        this.keyColumn = keyColumn;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    // End of variables declaration//GEN-END:variables
}
