/*
 * Wizard step that lists tables for configuration, loading them by running an ExpImpMain job in
 * MODE_CONFIG. Under launch mode 1, the first visit runs the job on a background Task behind a
 * wait dialog. Later visits reuse ExpImpMain.instance, guarded by the tablesLoaded flag in
 * AppState. runAndFinish runs the same job synchronously without these UI side effects. Advancing
 * checks the new company codes against the target and blocks on conflicts.
 */
package app.wizard;

import static dominio.licenca.AppPaths.AppSession;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import dominio.threads.Launcher;
import dominio.threads.Task;
import dominio.utilitarios.ErrorDialog;
import dominio.utilitarios.WaitDialog;
import prileren.ExpImpMain;

public class TableConfigWindow extends MainFrame {
	public TableListPanel panel;

	private ExpImpMain job;
	private WaitDialog loadingDialog;

	public static TableConfigWindow instance;
	private WizardPanel content;

	public TableConfigWindow() {
		initLayout();
		instance = this;
		panel = new TableListPanel();
		content.setCallbacks(getCallbacks());
		content.addPanel(panel);
		content.setMainMessage("Configuração de tabelas");
		content.setAuxMessage("Quais tabelas você deseja configurar?");
		// Outside launch mode 1 no tables are loaded here.
		if (AppSession.getLaunchMode() == 1) {
			if (!AppState.instance.isTablesLoaded()) {
				loadingDialog = new WaitDialog("Aviso",
						"Aguarde, carregando tabelas...", this, true);
				loadTables();
				// The dialog is shown later on the event queue so the constructor can finish
				// first.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						showLoadingDialog();
					}
				});

			} else {
				panel.fillTables(ExpImpMain.instance);
			}
		}
	}

	private void showLoadingDialog() {
		loadingDialog.setVisible(true);
	}

	private void loadTables() {
		// The launcher receives execute, which starts the job, and poll, which reports the result
		// through handleResult.
		Task task = new Task() {
			public int execute() {
				startJob();
				return 1;
			}

			public int poll() {
				handleResult(false);
				return 1;
			}
		};
		Launcher launcher = new Launcher();
		launcher.launch(task);
	}

	private void closeLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.dispose();
	}

	/**
	 * A true b means a caller with no dialog: the table fill, the dialog close and the window
	 * dispose are skipped. Returns 0 after a failure, once the error label is shown and the
	 * session is closed, and 1 otherwise. A finished job also marks the tables as loaded.
	 */
	private int handleResult(boolean b) {
		int i = 1;
		if (ExpImpMain.getStatus() == ExpImpMain.STATE_FINISHED) {
			if (!b) {
				panel.fillTables(ExpImpMain.instance);
				closeLoadingDialog();
			}
			AppState.instance.setTablesLoaded(true);
		}
		if (ExpImpMain.getStatus() == ExpImpMain.STATE_FAILED) {
			if (!b)
				closeLoadingDialog();
			JOptionPane.showMessageDialog(null, ExpImpMain.getProgress()
					.getLabel(), "Atenção", JOptionPane.ERROR_MESSAGE);
			AppState.instance.getSession().close();
			if (!b)
				dispose();
			i = 0;
		}
		return i;
	}

	private int startJob() {
		job = new ExpImpMain();
		getJob().setImportConnection(AppState.instance.getConnectionName());
		// An execute result of -1 closes the wait dialog at once; startJob itself still returns 1.
		if (getJob().execute(ExpImpMain.MODE_CONFIG) == -1)
			closeLoadingDialog();
		return 1;
	}

	/**
	 * Returns 0 on failure and 1 otherwise, as decided by handleResult.
	 */
	public int runAndFinish() {
		startJob();
		return handleResult(true);
	}

	private boolean hasInconsistencies() {
		boolean b = false;
		// Any text in the new-codes report means a chosen company code already exists in the
		// target database; the report is shown and blocks the step.
		ExportChecker checker = new ExportChecker(AppState.instance.getSession());
		String s = checker.buildNewCodesReport();
		if (!s.equals("")) {
			b = true;
			ErrorDialog dialog = new ErrorDialog(ErrorDialog.toVisibleFrame(this), true);
			dialog.setHeadline("Inconsistências encontradas");
			dialog.setSummary("Corrija todas as inconsistências encontradas para continuar");
			dialog
					.setDetails("O novo código selecionado para as empresas abaixo já existem no banco destino.\n\n"
							+ s);
			dialog.setVisible(true);
		}
		return b;
	}

	@Override
	public int goBack() {
		SerialKeyFrame previous = new SerialKeyFrame();
		previous.setBounds(getBounds());
		previous.setVisible(true);
		dispose();
		return 1;
	}

	@Override
	public int goNext() {
		// Returning -1 keeps this window open until the conflicts are fixed.
		if (hasInconsistencies())
			return -1;
		ExportImportWizard next = new ExportImportWizard();
		next.setBounds(getBounds());
		// Under launch mode 3 the controller window is closed and the next step runs hidden.
		if (AppSession.getLaunchMode() == 3) {
			AppSession.getController().closeWindow();
			next.setVisible(false);
			next.goNext();
		} else
			next.setVisible(true);
		dispose();
		return 1;
	}

	private void initLayout() {
		content = new WizardPanel();
		setResizable(false);
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(content, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(content, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
		pack();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new TableConfigWindow().setVisible(true);
			}
		});
	}

	public ExpImpMain getJob() {
		return job;
	}
}
