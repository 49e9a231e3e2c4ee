package dominio.esquema;

import java.util.Vector;

import dominio.banco.Conexao;
import prileren.SchemaReader;
import prileren.TableRef;

// Lê do catálogo do banco as tabelas do dono bethadba (pelo SchemaReader).
public class SchemaLoader {
	private Conexao connection;

	public SchemaLoader(Conexao c) {
		connection = c;
	}

	/**
	 * Reads a fresh list on every call, always for the owner bethadba.
	 */
	public Vector<TableRef> load() {
		return new SchemaReader(connection).readTables("bethadba");
	}
}
