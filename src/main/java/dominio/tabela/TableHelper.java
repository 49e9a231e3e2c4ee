package dominio.tabela;

import java.awt.Component;
import java.util.Collections;
import java.util.Objects;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

// Works a JTable for the screens: model, columns, rows, selection, sorting and the text cell editor
public class TableHelper {
	private JTable table;
	private JTextField editorField = new JTextField();
	private Object oldValue;
	private int editedRow = -1;
	private int editedColumn = -1;

	// Text editor of the table's editable cells; it keeps the cell's value from before the edit
	private DefaultCellEditor editor = new DefaultCellEditor(editorField) {
		@Override
		public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
			// Kept as text so clearEditedValue can compare it with the cell's current text.
			oldValue = (value == null) ? null : value.toString();
			editedRow = row;
			editedColumn = column;
			return super.getTableCellEditorComponent(t, value, isSelected, row, column);
		}
	};

	// Table model with a class per column and no editable cell
	private static class HelperModel extends DefaultTableModel {
		private Class[] columnClasses = new Class[0];

		@Override
		public Class getColumnClass(int columnIndex) {
			// classes may be shorter than the column count or hold nulls. Those columns fall back
			// to Object.
			if (columnIndex < columnClasses.length && columnClasses[columnIndex] != null) {
				return columnClasses[columnIndex];
			}
			return Object.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The model refuses editing for every cell.
			return false;
		}
	}

	public void setTable(JTable table) {
		this.table = table;
		table.setDefaultEditor(Object.class, editor);
		// Number columns get the same editor, so edits there also record their old value.
		table.setDefaultEditor(Number.class, editor);
	}

	public void initModel() {
		table.setModel(new HelperModel());
	}

	public void setColumns(String[] names, Class[] classes, int rows) {
		// Needs initModel first. Any other model type throws ClassCastException.
		HelperModel model = (HelperModel) table.getModel();
		model.columnClasses = classes;
		model.setColumnIdentifiers(names);
		model.setRowCount(rows);
	}

	public void setColumnWidth(int column, int width) {
		setColumnWidth(column, width, width, width);
	}

	public void setColumnWidth(int column, int min, int preferred, int max) {
		TableColumn col = table.getColumnModel().getColumn(column);
		// Min and max are set before preferred because setPreferredWidth clamps to the current min
		// and max.
		col.setMinWidth(min);
		col.setMaxWidth(max);
		col.setPreferredWidth(preferred);
	}

	public int addRow() {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// A row of nulls, one per column.
		model.addRow(new Object[model.getColumnCount()]);
		return model.getRowCount() - 1;
	}

	public void selectColumn(int column) {
		table.setColumnSelectionInterval(column, column);
	}

	public void selectRow(int row) {
		table.setRowSelectionInterval(row, row);
	}

	// Look of the screens' tables: fixed column order, one row selected at a time (no preset number names another look)
	public void applyStyle(int style) {
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void applyDefaults() {
		applyStyle(0);
	}

	public void addTableChangeListener(TableChangeListener listener) {
		table.getModel().addTableModelListener(listener);
	}

	public Component getEditorComponent() {
		return editorField;
	}

	// Value the last edited cell held before the edit (as text)
	public Object getOldValue() {
		return oldValue;
	}

	// Undoes the last edit: the cell gets its old value back (nothing to do when it already holds it)
	public void clearEditedValue() {
		// Nothing to undo before the first edit (row -1) or when the row no longer exists.
		if (editedRow < 0 || editedRow >= table.getRowCount()) {
			return;
		}
		Object current = table.getValueAt(editedRow, editedColumn);
		if (!Objects.equals(current == null ? null : current.toString(), oldValue)) {
			// The old value goes back as text, whatever the column's class.
			table.setValueAt(oldValue, editedRow, editedColumn);
		}
	}

	// Writes a picked value into the cell being edited, or else into the selected cell
	public void setEditedValue(Object value) {
		if (table.isEditing()) {
			// stopCellEditing stores the text as if it had been typed, so the cell gets a String.
			editorField.setText(value == null ? "" : value.toString());
			table.getCellEditor().stopCellEditing();
		} else if (table.getSelectedRow() >= 0 && table.getSelectedColumn() >= 0) {
			// With no editor open, the selected cell's previous value is recorded so
			// clearEditedValue can undo this write as well.
			editedRow = table.getSelectedRow();
			editedColumn = table.getSelectedColumn();
			Object current = table.getValueAt(editedRow, editedColumn);
			oldValue = (current == null) ? null : current.toString();
			table.setValueAt(value, editedRow, editedColumn);
		}
	}

	public void sortByColumn(int column, SortOrder order) {
		RowSorter<? extends TableModel> sorter = table.getRowSorter();
		// The sorter is created once and reused. Each call keeps a single sort key.
		if (sorter == null) {
			sorter = new TableRowSorter<TableModel>(table.getModel());
			table.setRowSorter(sorter);
		}
		sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, order)));
	}
}
