package dominio.tabela;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

// Told of every change of the table's data (edited cells, values set by code, added rows)
public interface TableChangeListener extends TableModelListener {
	/**
	 * Same signature as TableModelListener. Listeners are added to the table's model.
	 */
	void tableChanged(TableModelEvent e);
}
