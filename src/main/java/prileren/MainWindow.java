/*
 * Swing window with export and import buttons, two connection text fields, and a status panel
 * holding a counter and two progress bars. A button click calls startJobs, which stores the window
 * in the static instance field and starts an ExportThread for the chosen mode plus a
 * StatusPollerThread. The public setters let other code update the status text, bars, counter and
 * buttons. With arguments, main runs headless through ExpImpMain.runFromArgs; without them it
 * builds and shows the window on the event dispatch thread.
 */
package prileren;

import app.wizard.AppState;

public class MainWindow extends javax.swing.JFrame {

	/**
	 * Null until the first button click, then set by startJobs before the worker threads start.
	 */
	public static MainWindow instance;

	/**
	 * Creates new form MainWindow
	 */
	public MainWindow() {
		// Must run first, because every component field below is created only there.
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// Creates all components and wires each button to its handler. It then builds three
		// GroupLayouts (connection panel, status panel and content pane) and packs the frame to
		// their preferred sizes.
		buttonGroup = new javax.swing.ButtonGroup();
		exportButton = new javax.swing.JButton();
		importButton = new javax.swing.JButton();
		connectionPanel = new javax.swing.JPanel();
		destinoLabel = new javax.swing.JLabel();
		destinoField = new javax.swing.JTextField();
		origemLabel = new javax.swing.JLabel();
		origemField = new javax.swing.JTextField();
		statusPanel = new javax.swing.JPanel();
		statusLabel = new javax.swing.JLabel();
		totalProgress = new javax.swing.JProgressBar();
		totalLabel = new javax.swing.JLabel();
		processedLabel = new javax.swing.JLabel();
		separator = new javax.swing.JSeparator();
		countLabel = new javax.swing.JLabel();
		tableProgress = new javax.swing.JProgressBar();
		tableLabel = new javax.swing.JLabel();
		sampleButton = new javax.swing.JButton();

		// Closing the window ends the whole JVM, including any worker threads still running.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("PrileRen v0.01");
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		setResizable(false);

		exportButton.setText("Exportar");
		// Each listener runs on the event dispatch thread; the handlers only start threads, so the
		// window is not blocked while a job runs.
		exportButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onExportClick(evt);
			}
		});

		importButton.setText("Importar");
		importButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onImportClick(evt);
			}
		});

		// Titled border with a bold 11-point Tahoma caption; the status panel uses the same style.
		connectionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				null, "Conexão", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
				javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(
						"Tahoma", java.awt.Font.BOLD, 11)));

		destinoLabel.setText("Destino");

		destinoField.setText("destino");

		origemLabel.setText("Origem");

		origemField.setText("origem");

		// Horizontally, each row is a label, a fixed gap (20 px for Destino, 22 px for Origem),
		// then a field with a 189 px preferred width that may stretch without limit. Both rows are
		// added with LEADING alignment.
		org.jdesktop.layout.GroupLayout connectionPanelLayout = new org.jdesktop.layout.GroupLayout(
				connectionPanel);
		connectionPanel.setLayout(connectionPanelLayout);
		connectionPanelLayout.setHorizontalGroup(connectionPanelLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(connectionPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(connectionPanelLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
								.add(org.jdesktop.layout.GroupLayout.LEADING,
										connectionPanelLayout
										.createSequentialGroup()
										.add(destinoLabel)
										.add(20, 20, 20)
										.add(destinoField,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												189, Short.MAX_VALUE))
								.add(org.jdesktop.layout.GroupLayout.LEADING,
										connectionPanelLayout
										.createSequentialGroup()
										.add(origemLabel)
										.add(22, 22, 22)
										.add(origemField,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												189, Short.MAX_VALUE))).addContainerGap()));
		// Vertically, Origem sits above Destino. Each row is aligned on the text baseline, with
		// its field held at preferred height, and the growable bottom gap takes any extra height.
		connectionPanelLayout.setVerticalGroup(connectionPanelLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(connectionPanelLayout
						.createSequentialGroup()
						.add(connectionPanelLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(origemLabel)
								.add(origemField,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
						.add(connectionPanelLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(destinoLabel)
								.add(destinoField,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));

		statusPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				null, "Status", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
				javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(
						"Tahoma", java.awt.Font.BOLD, 11)));

		// Initial status text; setStatus replaces it.
		statusLabel.setText("Parado");

		// Both progress bars start with the look and feel's window colour; setTableProgressColor
		// can later swap the table bar's colour by key.
		totalProgress.setBackground(javax.swing.UIManager.getDefaults().getColor(
				"window"));

		totalLabel.setText("Total");

		processedLabel.setText("Registros processados:");

		// Starts at 0 and is rewritten as a decimal string by setProcessedCount.
		countLabel.setText("0");

		tableProgress.setBackground(javax.swing.UIManager.getDefaults().getColor("window"));

		tableLabel.setText("Tabela");

		org.jdesktop.layout.GroupLayout statusPanelLayout = new org.jdesktop.layout.GroupLayout(
				statusPanel);
		statusPanel.setLayout(statusPanelLayout);
		// All status rows share one column. The separator and both bars default to 245 px and can
		// stretch. statusLabel has minimum, preferred and maximum all at 245 px, so a long status
		// text cannot widen the panel.
		statusPanelLayout.setHorizontalGroup(statusPanelLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(statusPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(statusPanelLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(separator,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										245, Short.MAX_VALUE)
								.add(totalProgress,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										245, Short.MAX_VALUE)
								.add(totalLabel)
								.add(statusPanelLayout
										.createSequentialGroup()
										.add(processedLabel)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(countLabel))
								.add(statusLabel,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										245,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(tableProgress,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										245, Short.MAX_VALUE)
								.add(tableLabel)).addContainerGap()));
		// From top to bottom: the status text, the separator, the processed-count row, and a gap
		// of at least 11 px that absorbs extra height. Below that come the table label and bar,
		// then the total label and bar.
		statusPanelLayout.setVerticalGroup(statusPanelLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(statusPanelLayout
						.createSequentialGroup()
						.add(statusLabel)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(separator,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(statusPanelLayout
								.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(processedLabel).add(countLabel))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
								11, Short.MAX_VALUE).add(tableLabel)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(tableProgress,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(totalLabel)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(totalProgress,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));

		// The third button keeps its generated default caption and calls onSampleClick.
		sampleButton.setText("jButton1");
		sampleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSampleClick(evt);
			}
		});

		// The sample button sits at the left. The export and import buttons, fixed at 86 px each,
		// are pushed to the right edge by a gap of at least 24 px that grows with the width.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
								.add(connectionPanel,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(org.jdesktop.layout.GroupLayout.TRAILING,
										layout.createSequentialGroup()
												.add(sampleButton)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED,
														24, Short.MAX_VALUE)
												.add(exportButton,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														86,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(importButton,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
														86,
														org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.add(statusPanel,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));
		// Vertically: the connection panel at preferred height, 7 px, the three buttons on one
		// baseline, 19 px, then the status panel, which alone stretches to fill any remaining
		// height.
		layout.setVerticalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(connectionPanel,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(7, 7, 7)
						.add(layout.createParallelGroup(
								org.jdesktop.layout.GroupLayout.BASELINE)
								.add(importButton).add(exportButton)
								.add(sampleButton)).add(19, 19, 19)
						.add(statusPanel,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()));

		// Sizes the frame once from the preferred sizes; because setResizable(false) was called
		// above, that size stays fixed.
		pack();
	}// </editor-fold>

	private void onSampleClick(java.awt.event.ActionEvent evt) {

		@SuppressWarnings("unused")
		AppState state = new AppState();

	}

	/**
	 * Passes the import mode to the same startJobs path the export button uses.
	 */
	private void onImportClick(java.awt.event.ActionEvent evt) {

		this.startJobs(ExpImpMain.MODE_IMPORT);

	}

	/**
	 * Starts jobs when 'Export' button is clicked
	 */
	private void onExportClick(java.awt.event.ActionEvent evt) {
		if (this.startJobs(ExpImpMain.MODE_EXPORT) == 1) {

		}
	}

	/**
	 * Sets the text to be shown in the status label
	 * 
	 * @param statusText
	 */
	public void setStatus(String statusText) {
		this.statusLabel.setText(statusText);
	}

	/**
	 * Returns the origin connection descriptor
	 * 
	 * @return Origin as a string
	 */
	public String getOrigin() {
		return this.origemField.getText();
	}

	/**
	 * Returns the destination connection descriptor
	 * 
	 * @return Destination as a string
	 */
	public String getDestination() {
		return this.destinoField.getText();
	}

	/**
	 * Activates or deactivates the export / import buttons
	 * 
	 * @param disabled
	 *           true disables the buttons, false enables them
	 */
	public void setButtonsDisabled(boolean disabled) {
		// Only the export and import buttons change; the sample button keeps its state.
		this.exportButton.setEnabled(!disabled);
		this.importButton.setEnabled(!disabled);
	}

	/**
	 * Starts both worker threads (exporter and status poller)
	 * 
	 * @param mode
	 *           Mode passed to the export thread
	 */
	private int startJobs(int mode) {
		// The static field is assigned before either start() call, so it is already set when both
		// threads run. Each call creates and starts a new pair of threads and always returns 1.
		MainWindow.instance = this;
		ExportThread exp = new ExportThread(mode);
		StatusPollerThread poller = new StatusPollerThread();

		exp.start();
		poller.start();
		return 1;
	}

	/**
	 * The maximum is set before the value so the value is clamped to the new range. With an old
	 * maximum of 100, setting the value 150 first would clamp it to 100.
	 */
	public void setTotalProgress(int max, int current) {
		this.totalProgress.setMaximum(max);
		this.totalProgress.setValue(current);
	}

	/**
	 * Same order as setTotalProgress, applied to the per-table bar.
	 */
	public void setTableProgress(int max, int current) {
		this.tableProgress.setMaximum(max);
		this.tableProgress.setValue(current);
	}

	public void setProcessedCount(int processed) {
		this.countLabel.setText(Integer.toString(processed));
	}

	/**
	 * color is a UIManager defaults key, not a colour value. A key that holds no Color yields
	 * null, and a null background makes the bar use its parent's background.
	 */
	public void setTableProgressColor(String color) {
		this.tableProgress.setBackground(javax.swing.UIManager.getDefaults().getColor(
				color));
	}

	/**
	 * @param args
	 *           the command line arguments
	 */
	public static void main(String args[]) {
		// Run as the command line does (launch mode 2): export folder and key file checks
		dominio.licenca.AppPaths.AppSession.setLaunchMode(2);
		// If command-line arguments are passed
		// run without the user interface
		if (args.length > 0) {
			// With arguments the window is never created; runFromArgs handles them and main
			// returns.
			ExpImpMain.runFromArgs(args);
			return;
		}

		// Else bootstrap the user interface

		try {
			// Any failure to install the system look and feel is ignored, so Swing's default look
			// and feel stays in place.
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
		}
		// The window is created on the event dispatch thread, as Swing requires, after the launch
		// mode has been set.
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {
				new MainWindow().setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JButton exportButton;
	private javax.swing.JButton importButton;
	private javax.swing.JButton sampleButton;
	private javax.swing.JLabel origemLabel;
	private javax.swing.JLabel destinoLabel;
	private javax.swing.JLabel totalLabel;
	private javax.swing.JLabel processedLabel;
	private javax.swing.JLabel tableLabel;
	private javax.swing.JProgressBar tableProgress;
	private javax.swing.JProgressBar totalProgress;
	private javax.swing.JSeparator separator;
	/**
	 * The two connection fields start with the texts destino and origem; getDestination and
	 * getOrigin return whatever text they hold.
	 */
	private javax.swing.JTextField destinoField;
	private javax.swing.JTextField origemField;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JLabel countLabel;
	private javax.swing.JPanel connectionPanel;
	private javax.swing.JPanel statusPanel;

	// End of variables declaration

}
