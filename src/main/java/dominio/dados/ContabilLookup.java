package dominio.dados;

import dominio.banco.Conexao;

// Códigos do Contábil e do Ponto instalados, enviados ao servidor de regras. Nada no sistema diz
// onde o banco guarda esses códigos: ficam os valores de "nenhum" que o RulesLoader já usa (-1 e 0).
public class ContabilLookup {
	private Conexao connection;
	private int contabilCode = -1;
	private int pontoCode = 0;

	/**
	 * Must be set before open(), which calls isConnected() on it.
	 */
	public void setConnection(Conexao c) {
		connection = c;
	}

	public int open() {
		// Gives 1 only while the shared connection is open. Nothing is read from it.
		return connection.isConnected() ? 1 : -1;
	}

	public int getContabilCode() {
		return contabilCode;
	}

	public int getPontoCode() {
		return pontoCode;
	}

	public int close() {
		return 1;
	}
}
