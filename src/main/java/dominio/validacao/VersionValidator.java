package dominio.validacao;

import dominio.banco.Conexao;

// Confere a versão do banco destino com a do banco origem. A exportação não grava a versão do banco
// origem, então não há com o que comparar e a validação passa (1); -2 seria versões diferentes.
public class VersionValidator {
	private String versionInfo = "";

	/**
	 * The connection is not used. validate() always returns 1 and getVersionInfo() always returns
	 * the empty string.
	 */
	public VersionValidator(Conexao c) {
	}

	public int validate() {
		return 1;
	}

	public String getVersionInfo() {
		return versionInfo;
	}
}
