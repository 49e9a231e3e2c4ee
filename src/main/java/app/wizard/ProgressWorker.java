/*
 * Background thread that polls the shared ExpImpMain progress every 100 ms and mirrors it into
 * TransferFrame's progress panel. When the job reaches its finished state the thread wraps up: it
 * compresses or reports, closes the AppState session, shows a completion message and closes the
 * frame. When the job fails the thread leaves the loop, aborts the frame's operation and reports
 * either the progress label or a cancellation notice. TransferFrame.instance and AppState.instance
 * are dereferenced throughout, so both must be set before the thread starts.
 */
package app.wizard;

import static dominio.licenca.AppPaths.AppSession;

import java.awt.Frame;

import javax.swing.JOptionPane;

import dominio.licenca.EmpresaStore;
import dominio.utilitarios.ErrorDialog;
import prileren.ExpImpMain;
import prileren.ExportReport;

class ProgressWorker extends Thread {

	public ProgressWorker() {
	}

	/**
	 * Shows the difference report s in an error dialog owned by the visible transfer frame; under
	 * launch mode 3 the title also depends on whether the state mode is 1.
	 */
	private void showUnimported(String s) {
		ErrorDialog dialog = new ErrorDialog(ErrorDialog
				.toVisibleFrame(TransferFrame.instance), true);
		if (AppSession.getLaunchMode() == 3) {
			String title = "";
			if (AppSession.getState().getMode() == 1)
				title = "Exportar Informações para Apoio do Suporte";
			else
				title = "Importar Informações para Apoio do Suporte";
			dialog.setTitle(title);
		}
		dialog.setHeadline("Dados não importados");
		dialog.setSummary("O sistema verificou que alguns dados não foram importados");
		dialog.setDetails(s);
		dialog.setVisible(true);
	}

	/**
	 * Builds an import-mode difference report over the current session; a non-empty report is
	 * shown and makes this return true.
	 */
	private boolean hasErrors() {
		boolean flag = false;
		ExportReport report = new ExportReport();
		report.setConnection(AppState.instance.getSession());
		report.setMode(ExpImpMain.MODE_IMPORT);
		String s = report.buildDifferenceReport();
		if (!s.equals("")) {
			flag = true;
			showUnimported(s);
		}
		return flag;
	}

	/**
	 * Picks the text from the state mode (mode 1 takes the export wording) and from whether the
	 * error count is zero. A zero count gives an information dialog; any other count gives a
	 * warning.
	 */
	private void showCompletionMessage() {
		String s = "";
		if (AppState.instance.getMode() == 1) {
			if (ExpImpMain.getProgress().getErrorCount() == 0L) {
				if (AppSession.getLaunchMode() == 3)
					s = "Exportação realizada com sucesso. Por favor disponibilize o arquivo exportado para a equipe de suporte. \n Arquivo disponivel em "
							+ AppSession.getController().getParams()
									.getPath();
				else
					s = "Exportação concluída com sucesso.";
			} else {
				s = "Exportação concluída.\nOcorreram alguns erros durante a exportação, verifique o log de erros para mais informações.";
			}
		} else if (ExpImpMain.getProgress().getErrorCount() == 0L) {
			if (AppSession.getLaunchMode() == 3) {
				String names = "";
				EmpresaStore store = new EmpresaStore();
				store.load(AppSession.getFilterPath());
				int count = store.getEmpresas().size();
				// Joins the company order values from the filter file with commas, using " e "
				// before the last one. For example, three values A, B, C give "A, B e C", and a
				// single value is added alone.
				for (int index = 0; index < count; index++) {
					if (!names.equalsIgnoreCase(""))
						if (index == count - 1)
							names += " e ";
						else
							names += ", ";
					names += store.getEmpresas().get(index).getOrdem();
				}

				s = "Importação realizada com sucesso. Empresa(s) importada(s):"
						+ names;
			} else {
				s = "Importação concluída com sucesso.";
			}
		} else {
			s = "Importação concluída.\nOcorreram alguns erros durante a importação, verifique o log de erros para mais informações.";
		}
		if (ExpImpMain.getProgress().getErrorCount() == 0L)
			JOptionPane.showMessageDialog(TransferFrame.instance, s, "Aviso", JOptionPane.INFORMATION_MESSAGE);
		else
			JOptionPane.showMessageDialog(TransferFrame.instance, s,
					"Atenção", JOptionPane.WARNING_MESSAGE);
	}

	public void run() {
		// Each pass updates the display and sleeps, returns after finishing, or breaks on failure;
		// the status is read again from ExpImpMain every time.
		do {
			if (ExpImpMain.getStatus() == ExpImpMain.STATE_FAILED)
				break;
			if (ExpImpMain.getStatus() == ExpImpMain.STATE_RUNNING
					|| ExpImpMain.getStatus() == ExpImpMain.STATE_RESUMED
					|| ExpImpMain.getStatus() == ExpImpMain.STATE_FINISHED) {
				// Overall step progress is shown in every running, resumed or finished pass.
				TransferFrame.instance.getProgressPanel().setTablesProgress(
						ExpImpMain.getProgress().getTotalSteps(),
						ExpImpMain.getProgress().getCurrentIndex());
				if (ExpImpMain.getProgress().getTable() != null) {

					if (ExpImpMain.getProgress().getMode() == ExpImpMain.MODE_EXPORT) {
						if (AppSession.getLaunchMode() == 1)
							TransferFrame.instance.getProgressPanel()
									.setStatusText(
											"Exportando: "
													+ ExpImpMain.getProgress()
															.getTable()
															.getQualifiedName());
					} else {
						TransferFrame.instance.getProgressPanel().setStatusText(
								"Importando: "
										+ ExpImpMain.getProgress()
												.getTable()
												.getQualifiedName());
					}
					long tableTotal = ExpImpMain.getProgress().getTableTotal();
					long tableDone = ExpImpMain.getProgress().getTableDone();
					// Per-table record progress is shown only under launch mode 1 or for imports;
					// the long counters are narrowed to int.
					if (AppSession.getLaunchMode() == 1
							|| ExpImpMain.getProgress().getMode() == ExpImpMain.MODE_IMPORT) {
						TransferFrame.instance.getProgressPanel()
								.setRecordsProgress((int) tableTotal, (int) tableDone);
						TransferFrame.instance
								.getProgressPanel()
								.setRecordsCount(
										(int) ExpImpMain.getProgress()
												.getTable()
												.getRecordIndex());
					}
				}
				// Once the current index reaches the step total, the waiting text reports that
				// initialization is done; otherwise the status reflects the job mode and the
				// launch mode.
				if (ExpImpMain.getProgress().getCurrentIndex() >= ExpImpMain
						.getProgress().getTotalSteps())
					TransferFrame.instance.getProgressPanel().setWaitingText(
							"Inicialização concluída");
				else if (ExpImpMain.getProgress().getMode() == ExpImpMain.MODE_EXPORT) {
					if (AppSession.getLaunchMode() == 1)
						TransferFrame.instance.getProgressPanel().setStatusText(
								"Iniciando exportação");
					else
						TransferFrame.instance.getProgressPanel().setStatusText(
								"Exportação");
				} else if (AppSession.getLaunchMode() == 1)
					TransferFrame.instance.getProgressPanel().setStatusText(
							"Iniciando importação");
				else
					TransferFrame.instance.getProgressPanel().setTotalText(
							"Importando");

				long lastTableIndex = ExpImpMain.getProgress().getLastTableIndex();
				long tableIndex = ExpImpMain.getProgress().getTableIndex();

				TransferFrame.instance.getProgressPanel().setTablesCount((int) lastTableIndex);
				TransferFrame.instance.getProgressPanel().setErrorCount(
						(int) ExpImpMain.getProgress().getErrorCount());
				// Under launch mode 3 an export shows table progress on the records bar instead of
				// the total bar.
				if (AppSession.getLaunchMode() == 3
						&& ExpImpMain.getProgress().getMode() == ExpImpMain.MODE_EXPORT)
					TransferFrame.instance.getProgressPanel()
							.setRecordsProgress((int) lastTableIndex, (int) tableIndex);
				else
					TransferFrame.instance.getProgressPanel().setTotalProgress(
							(int) lastTableIndex, (int) tableIndex);
				if (ExpImpMain.getStatus() == ExpImpMain.STATE_FINISHED) {
					TransferFrame.instance.setCancelEnabled(false);
					// Forces the records bar to full so the display ends complete.
					TransferFrame.instance.getProgressPanel().setRecordsProgress(
							1, 1);
					if (ExpImpMain.getProgress().getMode() == ExpImpMain.MODE_EXPORT) {
						if (AppSession.getLaunchMode() == 3)
							AppSession.getController().compressExport();
						else
							TransferFrame.instance.getProgressPanel()
									.setStatusText("Exportação concluída.");
					} else {
						TransferFrame.instance.getProgressPanel().setStatusText(
								"Importação concluída.");
					}
					// minimizada ou maximizada, a janela volta ao normal para mostrar o término
					if (TransferFrame.instance.getExtendedState() != Frame.NORMAL)
						TransferFrame.instance.setExtendedState(Frame.NORMAL);
					// Completion is handled only when the frame is in the normal state; otherwise
					// the loop keeps polling.
					if (TransferFrame.instance.getExtendedState() == Frame.NORMAL) {

						if (ExpImpMain.getProgress().getMode() == ExpImpMain.MODE_EXPORT) {
							// An export closes the session before the completion message. An
							// import first checks for unimported data and shows the success
							// message only when none is found, then closes the session.
							AppState.instance.getSession().close();
							if (AppSession.getLaunchMode() == 3) {
								TransferFrame.instance.getProgressPanel()
										.setTotalText(
												"Excluindo arquivos Temporarios");
								AppSession.getController().deleteTempDir();
							}
							showCompletionMessage();
							TransferFrame.instance.finish();
						} else {
							if (!hasErrors()) {
								showCompletionMessage();
								if (AppSession.getLaunchMode() == 3)
									AppSession.getController().deleteTempDir();
							}
							AppState.instance.getSession().close();
							TransferFrame.instance.dispose();
						}
						// Returning here skips the failure handling after the loop.
						return;
					}
				}
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		} while (true);
		// Reached only through the failure break. It closes any open cancel window, aborts the
		// operation, and shows the progress label as an error, or a plain cancellation notice when
		// the label is empty.
		if (TransferFrame.instance.cancelMessageWindow != null)
			TransferFrame.instance.cancelMessageWindow.dispose();
		TransferFrame.instance.abortOperation();
		String message = ExpImpMain.getProgress().getLabel();
		if (message.equals("")) {
			if (AppState.instance.getMode() == 1)
				JOptionPane.showMessageDialog(TransferFrame.instance,
						"Exportação cancelada.", "Aviso", JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(TransferFrame.instance,
						"Importação cancelada.", "Aviso", JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(TransferFrame.instance, message,
					"Atenção", JOptionPane.ERROR_MESSAGE);
		}
		TransferFrame.instance.dispose();
	}
}
