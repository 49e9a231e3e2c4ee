package dominio.telas;

import javax.swing.JPanel;

import dominio.tabela.TableHelper;

// Common base of the wizard's panels; a panel with a table drives it through its TableHelper
public class BasePanel extends JPanel {
	/**
	 * One helper per panel, created with it. setTable must still be called before use.
	 */
	private TableHelper tableHelper = new TableHelper();

	public TableHelper getTableHelper() {
		return tableHelper;
	}
}
