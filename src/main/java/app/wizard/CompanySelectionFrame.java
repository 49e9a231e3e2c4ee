/*
 * Wizard step where the companies to export are chosen, checked and turned into an export filter.
 * In launch mode 3, marked as support in the code, goNext takes the companies from the
 * controller's parameters; otherwise it uses the panel. It runs the inconsistency rules, writes
 * the filter XML and opens ExportImportWizard, advancing it at once in mode 3. goBack reopens
 * ModuleExclusionFrame, and both dispose this frame.
 */
package app.wizard;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.jdesktop.layout.GroupLayout;

import dominio.licenca.Empresa;
import dominio.licenca.AppPaths.AppSession;
import dominio.utilitarios.ErrorDialog;
import dominio.utilitarios.TextFile;
import dominio.utilitarios.Xml;

public class CompanySelectionFrame extends MainFrame {
	CompanyPanel companyPanel;
	private WizardPanel wizardPanel;
	/**
	 * Set by the constructor; showErrors uses it to find the dialog's parent frame.
	 */
	public static CompanySelectionFrame instance;
	
	public CompanySelectionFrame() {
		initComponents();
		instance = this;
		initFrame();
		this.companyPanel = new CompanyPanel();
		
		wizardPanel.setCallbacks(getCallbacks());
		wizardPanel.addPanel(companyPanel);		
		wizardPanel.setMainMessage("Escolha as empresas que serão exportadas");
		wizardPanel.setAuxMessage("Quais empresas serão exportadas ?");

	}
	
	

	/**
	 * Joins the company codes with commas into a condition that also passes rows whose column is
	 * null or 0. Example: codes 1 and 5 give ( [COLUNA] in (1,5) or [COLUNA] is null or [COLUNA] =
	 * 0), placed in a coluna element under configuracao and filtroExportacao.
	 */
	private String buildFilterXml() {
		String columns = "", value = "";
		String d = Xml.attributesToString(new String[][] {{"tabela", "bethadba.geempre"}, {"coluna", "codi_emp"}});
		
		if(AppSession.getLaunchMode() == 3) {
			for(Empresa e: AppSession.getController().getParams().getCompanies()) {
				// The comma goes only between codes, never before the first.
				if(!value.equalsIgnoreCase("")){
					value += ",";
				}
				value += e.getCodigo();
			}
		}
		else {
			value = companyPanel.getSelectedIds();
		}
				
		String column = "" +
				"( [COLUNA] in (" +
				value +
				") or [COLUNA] is null or [COLUNA] = 0)";
		
		return Xml.element(0, "configuracao", "",
				Xml.element(1, "filtroExportacao", "",
				columns + Xml.element(2, "coluna", d,
				column)));
	}

	/**
	 * Shows the report in an error dialog. In mode 3 the title uses export wording when the
	 * controller mode is 1 and import wording otherwise, and the frame is disposed after
	 * setVisible returns.
	 */
	private void showErrors(String s) {
		ErrorDialog dlg = new ErrorDialog(ErrorDialog.toVisibleFrame(CompanySelectionFrame.instance), true);
		dlg.setHeadline("Inconsistências encontradas");
		dlg.setSummary("Corrija todas as inconsistências encontradas para continuar");
		dlg.setDetails(s);
		if(AppSession.getLaunchMode() == 3) {
			String t;
			if(AppSession.getController().getMode() == 1)
				t = "Exportar Informações para Apoio do Suporte";
			else
				t = "Importar Informações para Apoio do Suporte";
			dlg.setTitle(t);
		}
		dlg.setVisible(true);
		
			if(AppSession.getLaunchMode() == 3) // Suporte
				this.dispose();
	}

	/**
	 * Returns -1 to stay on this step and 1 once the next frame is open. The checks run in order:
	 * the rules must load, there must be no inconsistencies, and in launch mode 1 at least one
	 * company must be selected.
	 */
	@Override
	public int goNext() {
		TextFile r = new TextFile();
		InconsistencyReport inc = new InconsistencyReport(AppState.instance.getSession());
		
		if(AppSession.getLaunchMode() == 3) {
			for(Empresa empresa : AppSession.getController().getParams().getCompanies()) {
				empresa.setConexao(AppState.instance.getSession());
				empresa.loadCompany(empresa.getCodigo());
			}
			
			AppState.instance.setCompanies(AppSession.getController().getParams().getCompanies());
		}
		else {
			companyPanel.getSelectedIds();
		}
		inc.setConnection(AppState.instance.getSession());
		inc.setCompanies(AppState.instance.getCompanies());
	
		// Any result other than 1 from loading the rules stops the step.
		if(inc.loadInconsistencies() != 1) {
			JOptionPane.showMessageDialog(this, 
					"Erro lendo regras.",
					"Atenção",
					JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		
		if(inc.hasInconsistencies()) {
			showErrors(inc.buildReport());
			return -1;
		}
		
		if(AppSession.getLaunchMode() == 1) {
			if(companyPanel.countSelected() == 0) {
				JOptionPane.showMessageDialog(this, 
						"Você deve selecionar pelo menos uma empresa.",
						"Atenção",
						JOptionPane.INFORMATION_MESSAGE);
				return -1;
			}
		}
		
		// The filter file is overwritten, not appended to, before the next wizard is created.
		r.writeText(AppSession.resolvePath("filtro_bethadba.geempre.xml"), buildFilterXml(), false);
		
		ExportImportWizard exportImportWizard = new ExportImportWizard();
		exportImportWizard.setBounds(getBounds());
		exportImportWizard.setVisible(true);
		
		
			// In mode 3 the next wizard is hidden again and advanced without user input.
			if(AppSession.getLaunchMode() == 3) {
				exportImportWizard.setVisible(false);
				exportImportWizard.goNext();
			}
			else {
				exportImportWizard.setVisible(true);
			}
			this.dispose();

		return 1;
	}

	/**
	 * Always returns 1; the selection is not validated when going back.
	 */
	@Override
	public int goBack() {
		companyPanel.getSelectedIds();
		ModuleExclusionFrame moduleExclusion = new ModuleExclusionFrame();
		moduleExclusion.setBounds(getBounds());
		moduleExclusion.setVisible(true);
		this.dispose();
		
		return 1;
	}

	private void initComponents() {

		wizardPanel = new WizardPanel();

		setResizable(false);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				wizardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				wizardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE));
		
		pack();

	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new CompanySelectionFrame().setVisible(true);
			}
		});
	}
}
