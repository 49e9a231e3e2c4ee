package dominio.esquema;

import java.util.Vector;

import dominio.banco.Conexao;
import prileren.SchemaReader;
import prileren.TableRef;

// Lê do catálogo do banco as tabelas do dono bethadba (pelo SchemaReader).
public class SchemaLoader {
	private Conexao connection;
	private Vector<TableRef> tables;

	public SchemaLoader(Conexao c) {
		connection = c;
	}

	public Vector<TableRef> load() {
		tables = new SchemaReader(connection).readTables("bethadba");
		return tables;
	}

	public Vector<TableRef> getTables() {
		return tables;
	}
}
