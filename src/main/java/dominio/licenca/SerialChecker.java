package dominio.licenca;

import app.keygen.KeyGenerator;
import dominio.banco.Conexao;

// Confere a chave de segurança: deve ser a que o KeyGenerator gera a partir dos dois números de série.
public class SerialChecker {
	private Conexao session;
	private String serial1 = "";
	private String serial2 = "";
	private String chave = "";

	/**
	 * mode is not used. Only a non-empty generated key equal to chave marks the session licensed.
	 * A generator failure counts as rejection.
	 */
	public boolean validate(int mode) {
		KeyGenerator generator = new KeyGenerator();
		String key;
		generator.setFirst(getSerial1());
		generator.setSecond(getSerial2());
		try {
			key = generator.generate();
		} catch (RuntimeException e) {
			return false;
		}
		// An empty generated key is refused even when chave is empty too.
		if (key.equals("") || !key.equals(getChave()))
			return false;
		AppPaths.AppSession.setLicensed();
		return true;
	}

	// Nada no sistema informa se o banco é de uso exclusivo: a verificação recusa.
	public boolean checkExclusiveUse() {
		return false;
	}

	public Conexao getSession() {
		return session;
	}

	public void setSession(Conexao c) {
		session = c;
	}

	public String getSerial1() {
		return serial1;
	}

	public void setSerial1(String s) {
		serial1 = s;
	}

	public String getSerial2() {
		return serial2;
	}

	public void setSerial2(String s) {
		serial2 = s;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String s) {
		chave = s;
	}
}
