package app.wizard;

// Answers of the wizard's Voltar / Avançar / Cancelar buttons (WizardPanel), given by the frame (MainFrame)
public interface WizardCallbacks {
	/**
	 * Each button's answer is an int that the frame returns to the panel.
	 */
	int back();

	int next();

	int cancel();
}
