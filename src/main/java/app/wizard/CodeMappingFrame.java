/*
 * Lets the user map each old code of one exported table to a new code in a four-column grid: old
 * code, its description, new code, its description. The pairs are saved as an XML column-change
 * rule. The constructor looks the table up by qualified name and fills the grid from the saved XML
 * pairs, then from the description column of the decrypted export file. Only after that does it
 * set initialized. Each change to the new-code column goes through onCellEdited, which looks the
 * code up with SQL and writes a description or a new-code marker into the last column. saveMapping
 * later turns that marker into a per-pair flag.
 */
package app.wizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import dominio.licenca.ExportImportSupportResources;
import dominio.licenca.AppPaths.AppSession;
import dominio.tabela.TableChangeListener;
import dominio.tabela.TableHelper;
import dominio.telas.BaseFrame;
import dominio.utilitarios.AesCipher;
import dominio.utilitarios.Xml;
import prileren.ColumnInfo;
import prileren.ExpImpMain;
import prileren.ExportConfigReader;
import prileren.ExportRule;
import prileren.RelationGraph;
import prileren.SqlExecutor;
import prileren.TableRef;

public class CodeMappingFrame extends BaseFrame implements
		ExportImportSupportResources {
	private JButton cancelButton;
	private JButton confirmButton;
	private JLabel sourceLabel;
	private JLabel targetLabel;
	private JLabel tableLabel;
	private JLabel instructionLabel;
	private JLabel tableNameLabel;
	private JPanel mainPanel;
	private JScrollPane tableScroll;
	private JTable codeTable;
	/**
	 * Export-side reference to the table, found by qualified name in the constructor; it supplies
	 * the XML and export file paths and the name used in the SQL and in the special-table checks.
	 */
	private TableRef exportFile;
	/**
	 * Descriptor of the same table from the config generator; it supplies the description column,
	 * the key columns and the columns offered by the code picker.
	 */
	private RelationGraph relationGraph;
	TableHelper tableHelper = new TableHelper();
	/**
	 * Filled once by loadColumns; passed to the code picker, and the name of its first entry is
	 * the column the lookup query filters on.
	 */
	private Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
	/**
	 * Stays false while the constructor loads data. Cell writes made by the loaders still get
	 * their description lookup in onCellEdited, but skip the duplicate check and the existing-code
	 * rejection.
	 */
	private boolean initialized = false;

	/** Creates new form CodeMappingFrame */
	public CodeMappingFrame(String cfg) {
		initComponents();
		this.setLocation(TableConfigWindow.instance.getLocation());
		this.setTitle("Orvalis Exporta/Importa v3.5");
		tableNameLabel.setText(cfg);

		// Columns 0 and 2 hold the numeric old and new codes, so they get narrow widths.
		tableHelper.setTable(codeTable);
		tableHelper.setColumnWidth(0, 60);
		tableHelper.setColumnWidth(2, 60);
		codeTable.setRowHeight(18);
		exportFile = ExpImpMain.getTableList().findTableByQualifiedName(cfg);
		relationGraph = ExpImpMain.instance.getConfigGenerator().findTable(cfg);

		// Model changes reported through the helper go to onCellEdited; it ignores every column
		// except 2, so its own write to column 3 does not loop back.
		tableHelper.addTableChangeListener(new TableChangeListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				CodeMappingFrame.this.onCellEdited(e);
			}
		});

		// F2 typed inside the active cell editor opens the picker; the table's own key listener
		// covers F2 when no editor is active.
		tableHelper.getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					showCodePicker();
				}
			}
		});

		// Order matters. The columns must exist before any lookup or picker call, and saved
		// mappings create the rows that loadData then fills with descriptions. Sorting is enabled
		// only afterwards, so the loaders write by unsorted row index.
		loadColumns();
		loadSavedMappings();
		tableHelper.selectColumn(2);

		codeTable.setAutoCreateRowSorter(true);
		tableHelper.sortByColumn(0, SortOrder.ASCENDING);
		initialized = true;
	}

	/**
	 * Compares codes as integers, so 7 and 007 match. It checks column 2 of every row except the
	 * one being edited and returns true as soon as any other row holds the same code.
	 */
	private boolean isCodeDuplicate(String code) {
		String otherCode;
		int c = Integer.parseInt(code);

		for (int i = 0; i < codeTable.getRowCount(); i++) {

			if (i == codeTable.getEditingRow())
				continue;

			otherCode = codeTable.getValueAt(i, 2).toString();
			if (c == Integer.parseInt(otherCode))
				return true;
		}
		return false;
	}

	/**
	 * On a duplicate, warns the user and clears the cell being edited, then returns false; true
	 * means the code may stay.
	 */
	private boolean validateCode(String code) {
		if (isCodeDuplicate(code)) {
			JOptionPane.showMessageDialog(null, "Código já informado.", "Atenção",
					JOptionPane.WARNING_MESSAGE);
			// Remove código informado.
			tableHelper.clearEditedValue();
			return false;
		}

		return true;
	}

	/**
	 * Handles only column 2. An empty or zero value is replaced by the previous one, and long
	 * values are cut to nine digits. For the special-cased table a duplicate check runs, then the
	 * code is looked up and column 3 gets its description or the new-code marker.
	 */
	private void onCellEdited(TableModelEvent e) {
		int row = e.getFirstRow();
		int col = e.getColumn();
		String descriptionColumn = "";
		SqlExecutor dao = new SqlExecutor(AppState.instance.getSession());
		String sql = "";
		String value = "";
		boolean b = false;

		// Modificou código novo
		if (col == 2) {
			int val = 0;
			// The event carries a model row, but getValueAt and setValueAt below take view rows,
			// so the index is converted first.
			row = codeTable.convertRowIndexToView(row);
			String newv = (codeTable.getValueAt(row, col) == null) ? null : codeTable.getValueAt(row, col).toString();
			// Empty or zero is not accepted as a code. The value from before the edit is written
			// back and looked up below; if the cell had no previous value, the handler stops here.
			if (newv == null || newv.equals("") || Integer.parseInt(newv) == 0) {
				newv = (String) tableHelper.getOldValue();
				if (newv == null) // a célula não tinha código antes da edição
					return;
				codeTable.setValueAt(newv, row, col);
			} else {

				// Garante que o tamanho valor informado a ser inserido é menor
				// ou igual a 9 dígitos.
				if (newv.length() > 9) {
					// Example: typing 1234567890 leaves 123456789 in the cell before the duplicate
					// check and the lookup.
					newv = newv.substring(0, 9);
					codeTable.setValueAt(newv, row, col);
				}

				// Garante que o código informado não se repita na tabela.
				if (initialized
						&& exportFile.getQualifiedName().equalsIgnoreCase(
								"bethadba.geempre") &&
								!validateCode(newv)) {
					// Only for the special-cased table and only after loading; validateCode has
					// already warned and cleared the cell.
					return;
				}
			}

			descriptionColumn = this.getTableDescriptor().getDescriptionColumn();

			// The code goes into the query as a parsed integer, so 0042 is looked up as 42. The
			// where clause uses the first picker column.
			sql = "select " + descriptionColumn + " from " + exportFile.getQualifiedName()
					+ " where " + getColumns().get(0).getName()
					+ "=" + Integer.parseInt(newv);
			b = dao.executeSqlLogged(sql, false);

			// A found row gives its description with a leading space. No row gives the new-code
			// marker and sets val to 1. A failed query leaves column 3 blank, and the statement is
			// closed only when the query ran.
			if (b) {
				if (dao.nextRow()) {
					value = " " + dao.getStringValue(1);
				} else {
					value = " NOVO CÓDIGO";
					val = 1;
				}
				dao.closeStatement();
			} else {
				value = "";
			}

			// Valida tabela de empresa.
			if (initialized
					&& getTableDescriptor().getTable().getQualifiedName()
							.equalsIgnoreCase("bethadba.geempre")) {
				// For the special-cased table, after loading, only codes that do not exist yet are
				// accepted; a code the lookup found is cleared and the user is told.
				if (val == 0) {
					// Remove código informado.
					tableHelper.clearEditedValue();

					JOptionPane
							.showMessageDialog(
									null,
									"Para a tabela bethadba.geempre não é possível selecionar um código já existente.",
									"Aviso", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
			// Column 3 is ignored by this handler, so this write ends the chain.
			codeTable.setValueAt(value, row, 3);
		}
	}

	/**
	 * Overwrites the table's XML file with one change rule that holds a code element for every
	 * grid row: old code, new code, and flag N when column 3 holds the new-code marker, else S.
	 */
	private void saveMapping() {
		// Grava arquivo XML
		FileOutputStream fos = null;
		try {
			String s, code, mapping = "", col;
			fos = new FileOutputStream(
					new File(exportFile.xmlFilePath()), false);

			// The key column in the rule is the descriptor's first key column, or the export
			// table's first key column when the descriptor has none.
			if (getTableDescriptor().getKeyColumns().size() > 0)
				col = getTableDescriptor().getKeyColumns().get(0)
						.getName();
			else
				col = exportFile.getKeyColumns().get(0)
						.getName();

			for (int i = 0; i < codeTable.getRowCount(); i++) {
				// Converting each model index to a view index visits every row exactly once, in an
				// order that depends on the current sort.
				int j = codeTable.convertRowIndexToView(i);
				// The flag depends on the exact text written by onCellEdited, leading space
				// included.
				if (codeTable.getValueAt(j, 3).toString()
						.equals(" NOVO CÓDIGO")) {
					code = "N";
				} else {
					code = "S";
				}

				s = codeTable.getValueAt(j, 0).toString();
				String s1 = codeTable.getValueAt(j, 2).toString();

				// The action element is added once, before the first code element; with no rows
				// the mapping stays empty.
				if (mapping.equals("")) {
					mapping = Xml.element(3, "acao", " codigo=\"2\"", null);
				}

				mapping += ExpImpMain.instance.getConfigGenerator()
						.toCodeXml(3, s, s1, code);
			}

			// The nesting is configuracao, then alterarColunas, then the generator's column
			// element wrapping the action and code elements. getBytes uses the platform default
			// charset.
			fos.write((Xml.element(0, "configuracao", "",
					Xml.element(1, "alterarColunas", "", ExpImpMain.instance
							.getConfigGenerator().toColumnXml(2, exportFile.getQualifiedName(), col, mapping)))).getBytes());

			// For the special-cased table, after the file is written, the job is fetched and the
			// export filter is reloaded from the session's filter path.
			if (exportFile.getQualifiedName()
					.equalsIgnoreCase("bethadba.geempre")) {
				TableConfigWindow.instance.getJob();
				ExpImpMain.getConfig().loadFilter(AppSession.getFilterPath());
			}
		} catch (java.io.IOException ex) {
			// Write errors are only printed; onConfirm still closes the frame.
			System.out.println("Erro lendo/gravando arquivo.");
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					Logger.getLogger(CodeMappingFrame.class.getName()).log(
							Level.SEVERE, null, ex);
				}
			}
		}

		// Runs after the finally block, whether or not the write succeeded; the contains check
		// keeps each table name in the list at most once.
		if (!AppState.instance.getConfiguredTables().contains(exportFile.getQualifiedName())) {
			AppState.instance.getConfiguredTables().add(exportFile.getQualifiedName());
		}
	}

	/**
	 * Uses the descriptor's listing columns when it has any. Otherwise it uses the first key
	 * column, from the descriptor or else from its table, followed by all match columns.
	 */
	private void loadColumns() {
		int qt = relationGraph.getListingColumns().size();

		if (qt != 0)
			for (int i = 0; i < qt; i++)
				columns.add(relationGraph.getListingColumns().get(i));
		else {
			if (relationGraph.getKeyColumns().size() != 0)
				columns.add(relationGraph.getKeyColumns().get(0));
			else
				columns.add(relationGraph.getTable().getKeyColumns().get(0));

			for (int i = 0; i < relationGraph.getMatchColumns().size(); i++)
				columns.add(relationGraph.getMatchColumns().get(i));
		}
	}

	/**
	 * Builds the widgets and layout. Because of DISPOSE_ON_CLOSE, closing the window fires
	 * windowClosed, which hands control back to the configuration window.
	 */
	private void initComponents() {

		mainPanel = new JPanel();
		tableScroll = new JScrollPane();
		codeTable = new JTable();
		sourceLabel = new JLabel();
		targetLabel = new JLabel();
		cancelButton = new JButton();
		confirmButton = new JButton();
		tableLabel = new JLabel();
		tableNameLabel = new JLabel();
		instructionLabel = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onFrameClicked(evt);
			}
		});
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				onWindowClosed(evt);
			}
		});

		tableScroll.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onScrollClicked(evt);
			}
		});

		// The model starts with one blank row, so the loaders call addRow only once their row
		// index reaches the current count. Only column 2, the new code, is editable.
		codeTable.setModel(new DefaultTableModel(new Object[][] { { null, null,
				null, null } }, new String[] { "Cód. Velho", "Descrição",
				"Cód. Novo", "Descrição" }) {
			Class[] types = new Class[] { java.lang.Integer.class,
					java.lang.String.class, java.lang.Integer.class,
					java.lang.String.class };
			boolean[] canEdit = new boolean[] { false, false, true, false };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		codeTable.setRowSelectionAllowed(false);
		codeTable.setSurrendersFocusOnKeystroke(true);
		codeTable.addKeyListener(new java.awt.event.KeyListener() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				onKeyTyped(evt);
			}

			public void keyPressed(java.awt.event.KeyEvent evt) {
				onCodeKeyPressed(evt);
			}

			public void keyReleased(java.awt.event.KeyEvent evt) {
				onKeyReleased(evt);
			}
		});

		codeTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onTableClicked(evt);
			}
		});
		tableScroll.setViewportView(codeTable);

		sourceLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
		sourceLabel.setText("Dados banco origem");

		targetLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
		targetLabel.setText("Dados banco destino");

		cancelButton.setMnemonic('a');
		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});

		confirmButton.setMnemonic('C');
		confirmButton.setText("Confirmar");
		confirmButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onConfirm(evt);
			}
		});

		tableLabel.setText("Tabela:");

		tableNameLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
		// Placeholder; the constructor overwrites it with the configuration name.
		tableNameLabel.setText("jLabel4");

		instructionLabel
				.setText("Digite o novo código na coluna \"Cód. Novo\" ou clique sobre ela e pressione \"F2\" para selecionar o novo código.");

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				mainPanel);
		mainPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				layout.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(
										org.jdesktop.layout.GroupLayout.LEADING)
								.add(tableScroll,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										547, Short.MAX_VALUE)
								.add(layout.createSequentialGroup()
										.add(sourceLabel).add(149, 149, 149)
										.add(targetLabel))
								.add(org.jdesktop.layout.GroupLayout.TRAILING,
										layout.createSequentialGroup()
												.add(confirmButton)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(cancelButton))
								.add(instructionLabel)
								.add(layout.createSequentialGroup()
										.add(tableLabel)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(tableNameLabel,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												185,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.add(layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(tableLabel).add(tableNameLabel))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										10, Short.MAX_VALUE)
								.add(instructionLabel)
								.add(26, 26, 26)
								.add(layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(sourceLabel).add(targetLabel))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(tableScroll,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										203,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(cancelButton).add(confirmButton))
								.addContainerGap()));

		org.jdesktop.layout.GroupLayout layout1 = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout1);
		layout1.setHorizontalGroup(layout1.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING, mainPanel,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout1.setVerticalGroup(layout1.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING, mainPanel,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		pack();
	}

	/**
	 * dispose fires windowClosed, so this runs after both Confirm and Cancel and re-enables and
	 * refocuses the table configuration window.
	 */
	private void onWindowClosed(java.awt.event.WindowEvent evt) {
		TableConfigWindow.instance.setEnabled(true);
		TableConfigWindow.instance.requestFocus();
	}

	private void onFrameClicked(java.awt.event.MouseEvent evt) {
	}

	private void onTableClicked(java.awt.event.MouseEvent evt) {
	}

	private void onScrollClicked(java.awt.event.MouseEvent evt) {
	}

	/**
	 * F2 opens the picker only while column 2 is the selected column.
	 */
	private void onCodeKeyPressed(java.awt.event.KeyEvent evt) {
		if (codeTable.getSelectedColumn() == 2) {
			if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_F2) {
				showCodePicker();
			}
		}
	}

	/**
	 * Opens the picker for this table with the same column list and session. A non-null selection
	 * is put into the cell editor; null leaves the cell unchanged.
	 */
	private void showCodePicker() {
		TransferContext t = new TransferContext(this, true);

		t.setLabel("Tabela: " + exportFile.getQualifiedName());
		t.setTable(exportFile);
		t.setColumns(this.columns);
		t.setSession(AppState.instance.getSession());
		t.createWorker();
		// Seta código selecionado
		Object o = t.getSelectedValue();
		if (o != null)
			tableHelper.setEditedValue(o);
	}

	private void onKeyTyped(KeyEvent evt) {

	}

	private void onKeyReleased(java.awt.event.KeyEvent evt) {
	}

	private void onCancel(java.awt.event.ActionEvent evt) {
		this.dispose();
	}

	/**
	 * Saves before closing; Cancel closes without writing anything.
	 */
	private void onConfirm(java.awt.event.ActionEvent evt) {
		saveMapping();
		this.dispose();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone start with a fixed configuration name; the constructor still reads
		// TableConfigWindow.instance and ExpImpMain.instance, so both must exist.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new CodeMappingFrame("teste").setVisible(true);
			}
		});
	}

	// Converte sequências "\xHH" no caractere correspondente.
	private String unescapeText(String text) {
		int d;
		String d2 = "";
		int i = 0;

		// A backslash consumes four characters: the two after it are parsed as hex and appended as
		// one char, and i skips past them. Example: in a\x41b, index 1 reads 41 (65), appends char
		// 65, i becomes 4 and the loop resumes at 5.
		for (i = 0; i < text.length(); i++) {
			String f = text.substring(i, i + 1);
			if (f.equals("\\")) {
				f = text.substring(i + 2, i + 4);
				d = Integer.parseInt(f, 16);
				f = String.valueOf((char) d);
				i += 3;
			}
			d2 += f;
		}
		return d2;
	}

	/**
	 * Reads the table's encrypted, tab-separated export file and writes each non-empty value of
	 * the descriptor's description column into column 1, from the top down, adding rows as needed.
	 */
	public void loadData(RelationGraph selectTableDescriptor) {

		AesCipher aes = new AesCipher();

		// With no security key configured the cipher uses its default initialization; otherwise it
		// uses the session key.
		if (AppSession.getSecurityKey().equals("")) {
			aes.initDefault();
		} else {
			aes.initWithKey(AppSession.getSecurityKey());
		}

		aes.setMode(aes.DECRYPT_MODE);

		try {

			TableRef table = selectTableDescriptor.getTable();
			int row = 0;

			// A zero-length file leaves the grid as it is; File.length also returns 0 when the
			// file does not exist.
			if ((new File(table.exportFilePath())).length() == 0) {
				return;
			}

			InputStreamReader input = aes.openReader(table.exportFilePath());
			LineNumberReader reader = new LineNumberReader(input);
			String line = "";
			String value = "";
			int colIndex;

			while ((line = reader.readLine()) != null) {
				// The first line of the file is skipped.
				if (reader.getLineNumber() == 1)
					continue;
				String[] v = line.split("\t");
				colIndex = table.indexOfColumn(getTableDescriptor().getDescriptionColumn());
				// Lines too short to reach the column, or empty there, are skipped without
				// advancing row, so descriptions fill rows in the order of the lines that have
				// one.
				if (colIndex >= v.length || v[colIndex].equals("")) {
					continue;
				}

				value = v[colIndex];
				value = unescapeText(value);
				if (row >= codeTable.getRowCount())
					tableHelper.addRow();
				codeTable.setValueAt(value, row++, 1);
			}
			input.close();
		} catch (java.io.IOException ex) {
			System.out.println("Erro lendo arquivo " + exportFile.exportFilePath());
			ex.printStackTrace();
		}
	}

	/**
	 * Fills columns 0 and 2 from the first rule in the saved XML: pair element 0 is the old code
	 * and element 1 the new code, both parsed as integers. Descriptions are then loaded from the
	 * export file in every case.
	 */
	private void loadSavedMappings() {
		List<ExportRule> rulesList;
		ExportRule rule = null;

		// Any exception here, including get(0) on an empty list, is printed and leaves rule null,
		// so no rows are filled from the XML.
		try {
			rulesList = new ExportConfigReader().readAlteredColumns(exportFile.xmlFilePath());
			rule = rulesList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; rule != null && i < rule.getPairs().size(); i++) {
			if (i >= codeTable.getRowCount())
				tableHelper.addRow();

			String s = rule.getPairs().get(i)[0];
			String d = rule.getPairs().get(i)[1];

			// Writing column 2 reaches onCellEdited, which fills column 3 from the lookup;
			// initialized is still false at this point.
			codeTable.setValueAt(Integer.parseInt(s), i, 0);
			codeTable.setValueAt(Integer.parseInt(d), i, 2);
		}

		loadData(getTableDescriptor());
	}

	public Vector<ColumnInfo> getColumns() {
		return columns;
	}

	public void setColumns(Vector<ColumnInfo> columns) {
		this.columns = columns;
	}

	public TableRef getExportFile() {
		return exportFile;
	}

	public void setExportFile(TableRef exportFile) {
		this.exportFile = exportFile;
	}

	public RelationGraph getTableDescriptor() {
		return relationGraph;
	}

	/**
	 * Replacing the descriptor after construction does not rebuild columns or reload the grid.
	 */
	public void setTableDescriptor(RelationGraph selectTableDescriptor) {
		this.relationGraph = selectTableDescriptor;
	}

}
