package prileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import dominio.banco.Conexao;

public class TableListTest {

	private static String describe(TableRef table) {
		StringBuilder sb = new StringBuilder(table.getQualifiedName() + ":");
		for (ColumnInfo column : table.getColumns())
			sb.append(" " + column.getName() + (column.isPrimaryKey() ? "*" : ""));
		return sb.toString();
	}

	private static String describe(ForeignKey key) {
		StringBuilder sb = new StringBuilder(key.getForeignTable().getQualifiedName() + "->" + key.getPrimaryTable().getQualifiedName() + ":");
		for (ColumnMapping map : key.getColumnMappings())
			sb.append(" " + map.getChildColumn() + "=" + map.getParentColumn());
		return sb.toString();
	}

	@Test
	public void leTabelasEFksDoBancoOrigem() throws Exception {
		Samples.prepare(Samples.rules(""));
		Conexao conexao = new Conexao();
		assertEquals(1, conexao.connect("origem"));
		try {
			TableList list = new TableList();
			list.loadTables(conexao, "bethadba", true);
			Vector<String> tables = new Vector<String>();
			for (TableRef table : list.getTables())
				tables.add(describe(table));
			assertTrue(tables.toString(), tables.contains("bethadba.geempre: codi_emp* nome_emp cgce_emp tins_emp dcad_emp"));
			assertEquals(tables.toString(), 7, tables.size());

			ForeignKeyList fks = new ForeignKeyList();
			fks.loadFrom(conexao);
			Vector<String> keys = new Vector<String>();
			for (ForeignKey key : fks.getEntries())
				keys.add(describe(key));
			assertTrue(keys.toString(), keys.contains("bethadba.ctlancto->bethadba.ctcontas: codi_emp=codi_emp cdeb_lan=codi_cta"));
			assertTrue(keys.toString(), keys.contains("bethadba.ctcontas->bethadba.ctcontas: codi_emp=codi_emp codi_cta_sup=codi_cta"));
			assertEquals(keys.toString(), 8, keys.size());
		} finally {
			conexao.close();
		}
	}
}
