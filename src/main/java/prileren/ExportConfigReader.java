package prileren;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import dominio.utilitarios.XmlUtil;

/**
 * Reads the sections of the export configuration XML; each method asks the reader for its own tag
 * in the named file.
 */
public class ExportConfigReader {
	XmlUtil reader = new XmlUtil();

	/**
	 * Prints the relationships for a fixed table and column, one line per entry, with fields f1 to
	 * f5 joined by semicolons.
	 */
	public static void main(String args[]){
		ExportConfigReader instance = new ExportConfigReader();

		try {
			Vector<String[]> rel = instance.readRelationships("configuracao.xml","bethadba.geempre","codi_emp");
			for(int i = 0 ; i < rel.size() ; i++) {
				String[] info = rel.get(i);
				System.out.println(info[0]+";"+info[1]+";"+info[2]+";"+info[3]+";"+info[4]);
			}
		} catch (Exception e) {
			System.out.println("Erro lendo configuracao.xml");
			e.printStackTrace();
		}
	}
	/*########################################################################
	 * Método readNoExportTables:
	 *
	 * Extrai lista de tabelas que não devem ser exportadas para o banco
	 * de dados. Devem ser colocadas na tag 'naoexportar' do arquivo de
	 * configuração, da seguinte forma:
	 *
	 * <pre>
	 *     <naoexportar>
	 *         <tabela>proprietario.nome_tabela1</tabela>
	 *         <tabela>proprietario.nome_tabela2</tabela>
	 *         <tabela>proprietario.nome_tabela3</tabela>
	 *         ...
	 *     </naoexportar>
	 * </pre>
	 *
	 *
	 ########################################################################*/

	public Vector<TableRef> readNoExportTables(String filename) throws Exception {
		// Every 'naoexportar' occurrence is read, not just the first, and their tables are merged
		// into one vector.
		NodeList nodeList = reader.getElementsByTagInFile(filename,"naoexportar");
		Vector<TableRef> tables = new Vector();


		// Procura no arquivo pelas ocorrencias da tag 'naoexportar' para
		// obter a lista de tabelas que NAO devem ser exportadas
		for(int i=0 ; i<nodeList.getLength(); i++) {
			Element node = (Element) nodeList.item(i);
			NodeList neList = node.getElementsByTagName("tabela");

			// Para cada uma das tabelas encontradas dentro da tag
			// 'naoexportar' divide o conteudo e insere no vetor
			for(int k=0 ; k<neList.getLength() ; k++) {
				Element nItem = (Element) neList.item(k);

				// Divide o nome da tabela em proprietario.nometabela
				String[] dot = nItem.getFirstChild().getNodeValue().split("\\.");
				// Only names with exactly one dot are kept: "owner.t" gives ("owner", "t"), while
				// "t" or "a.b.c" is dropped silently.
				if(dot.length==2)
				    tables.addElement(new TableRef(dot[0], dot[1]));
			}
		}

		return(tables);
	}
    /*########################################################################
     * Método readHonorarioNoExportTables:
     *
     * Extrai lista de tabelas de honorários que não devem ser exportadas.
     * Devem ser colocadas na tag 'tabelasHonorariosNaoExportar' do arquivo
     * de configuração, da seguinte forma:
     *
     * <pre>
     *     <tabelasHonorariosNaoExportar>
     *         <tabela>nome_tabela1</tabela>
     *         <tabela>nome_tabela2</tabela>
     *         ...
     *     </tabelasHonorariosNaoExportar>
     * </pre>
     *
     * Somente as tabelas encontradas na lista de tabelas sao retornadas.
     *
     ########################################################################*/

    public Vector<TableRef> readHonorarioNoExportTables(String filename) throws Exception {
        NodeList nodeList = reader.getElementsByTagInFile(filename,"tabelasHonorariosNaoExportar");
        Vector<TableRef> tables = new Vector();
        TableRef tableref = null;

        // Procura no arquivo pelas ocorrencias da tag 'tabelasHonorariosNaoExportar'
        // para obter a lista de tabelas que NAO devem ser exportadas
        for(int i=0 ; i<nodeList.getLength(); i++) {
            Element node = (Element) nodeList.item(i);
            NodeList neList = node.getElementsByTagName("tabela");

            // Para cada uma das tabelas encontradas dentro da tag
            // coloca o conteudo em 'name' e insere no vetor
            for(int k=0 ; k<neList.getLength() ; k++) {
                Element nItem = (Element) neList.item(k);

                // Obtem o nome da tabela
                String name = nItem.getFirstChild().getNodeValue();

                // Names are resolved against TableList.instance, so that list must already be
                // loaded; names it does not know are dropped silently.
                tableref = TableList.instance.findTableByQualifiedName(name);

                if(tableref!=null) tables.add(tableref);
            }
        }

        return(tables);
    }

    public Vector<TableRef> readProtocoloNoExportTables(String filename) throws Exception {
        NodeList nodeList = reader.getElementsByTagInFile(filename,"tabelasProtocoloNaoExportar");
        Vector<TableRef> tables = new Vector();
        TableRef tableref = null;

        // Procura no arquivo pelas ocorrencias da tag 'tabelasProtocoloNaoExportar'
        // para obter a lista de tabelas que NAO devem ser exportadas
        for(int i=0 ; i<nodeList.getLength(); i++) {
            Element node = (Element) nodeList.item(i);
            NodeList neList = node.getElementsByTagName("tabela");

            // Para cada uma das tabelas encontradas dentro da tag
            // coloca o conteudo em 'name' e insere no vetor
            for(int k=0 ; k<neList.getLength() ; k++) {
                Element nItem = (Element) neList.item(k);

                // Obtem o nome da tabela
                String name = nItem.getFirstChild().getNodeValue();

                // Same rule as the honorario list: only tables already in TableList.instance are
                // returned.
                tableref = TableList.instance.findTableByQualifiedName(name);

                if(tableref!=null) tables.add(tableref);
            }
        }

        return(tables);
    }

    public Vector<TableRef> readPontoNoExportTables(String filename) throws Exception {
        NodeList nodeList = reader.getElementsByTagInFile(filename,"tabelasPontoNaoExportar");
        Vector<TableRef> tables = new Vector();
        TableRef tableref = null;

        // Procura no arquivo pelas ocorrencias da tag 'tabelasPontoNaoExportar'
        // para obter a lista de tabelas que NAO devem ser exportadas
        for(int i=0 ; i<nodeList.getLength(); i++) {
            Element node = (Element) nodeList.item(i);
            NodeList neList = node.getElementsByTagName("tabela");

            // Para cada uma das tabelas encontradas dentro da tag
            // coloca o conteudo em 'name' e insere no vetor
            for(int k=0 ; k<neList.getLength() ; k++) {
                Element nItem = (Element) neList.item(k);

                // Obtem o nome da tabela
                String name = nItem.getFirstChild().getNodeValue();

                // Same rule as the honorario list: only tables already in TableList.instance are
                // returned.
                tableref = TableList.instance.findTableByQualifiedName(name);

                if(tableref!=null) tables.add(tableref);
            }
        }

        return(tables);
    }

	/*########################################################################
	 * Método readInitialCommands:
	 *
	 * Retorna lista dos comandos de inicialização. Devem ser colocados na
	 * tag 'comandosIniciais' do arquivo de configuração, da seguinte forma:
	 *
	 * <pre>
	 *     <comandosIniciais>
	 *         <comando>SET AUTONOMOUS TRANSACTION ON</comando>
	 *         <comando>SET AUTODDL OFF</comando>
	 *         ...
	 *     </comandosIniciais>
	 * </pre>
	 *
	 *
	 ########################################################################*/

	public Vector<String> readInitialCommands(String filename) throws Exception {
		// Commands from every 'comandosIniciais' section are concatenated in document order.
		NodeList nodeList = reader.getElementsByTagInFile(filename,"comandosIniciais");
		Vector<String> commands = new Vector();

		// Encontra lista dos comandos de inicializacao
		for(int i=0 ; i<nodeList.getLength(); i++) {
			Element node = (Element) nodeList.item(i);

			// Procura pela tag 'comando'
			NodeList neList = node.getElementsByTagName("comando");
			for(int k=0 ; k<neList.getLength() ; k++) {
				Element nItem = (Element) neList.item(k);
				// Only the first child node is read, so each command must be a single text node;
				// an empty 'comando' throws NullPointerException.
				commands.add(nItem.getFirstChild().getNodeValue());
			 }
		}
		return(commands);
	}

	/*########################################################################
	 * Método readFinalCommands:
	 *
	 * Retorna lista dos comandos de finalização. Devem ser colocados na
	 * tag 'comandosFinais' do arquivo de configuração, da seguinte forma:
	 *
	 * <pre>
	 *     <comandosFinais>
	 *         <comando>UPDATE RDB$FIELDS SET RDB$DEFAULT_SOURCE = '''N''';</comando>
	 *         <comando>UPDATE RDB$FIELDS SET RDB$DEFAULT_SOURCE = '''S''';</comando>
	 *         ...
	 *     </comandosFinais>
	 * </pre>
	 *
	 ########################################################################*/

	public Vector<String> readFinalCommands(String filename) throws Exception {
		NodeList nodeList = reader.getElementsByTagInFile(filename,"comandosFinais");
		Vector<String> commands = new Vector();

		// Encontra lista dos comandos de finalizacao
		for(int i=0 ; i<nodeList.getLength(); i++) {
			Element node = (Element) nodeList.item(i);

			// Procura pela tag 'comando'
			NodeList neList = node.getElementsByTagName("comando");
			for(int k=0 ; k<neList.getLength() ; k++) {
				Element nItem = (Element) neList.item(k);
				// Same rule as for the initial commands: only the first child node of each
				// 'comando' is taken as the command text.
				commands.add(nItem.getFirstChild().getNodeValue());
			 }
		}
		return(commands);
	}

	/*########################################################################
	 * Método readTransferIfNotExists:
	 *
	 * Extrai lista de tabelas que devem ser transferidas somente se não
	 * existirem. Devem ser colocadas na tag 'transfereSeNaoExiste' do
	 * arquivo de configuração, da seguinte forma:
	 *
	 * <pre>
	 *     <transfereSeNaoExiste>
	 *         <tabela>proprietario.nome_tabela1</tabela>
	 *         <tabela>proprietario.nome_tabela2</tabela>
	 *         <tabela>proprietario.nome_tabela3</tabela>
	 *         ...
	 *     </transfereSeNaoExiste>
	 * </pre>
	 *
	 *
	 ########################################################################*/

	public Vector<TableRef> readTransferIfNotExists(String filename) throws Exception {
		NodeList nodeList = reader.getElementsByTagInFile(filename,"transfereSeNaoExiste");
		Vector<TableRef> tables = new Vector();

		// Procura no arquivo pelas ocorrencias da tag 'transfereSeNaoExiste'
		for(int i=0 ; i<nodeList.getLength();i++) {
			Element node = (Element) nodeList.item(i);
			NodeList neList = node.getElementsByTagName("tabela");

			// Para cada uma das tabelas encontradas dentro da tag
			for(int k=0 ; k<neList.getLength() ; k++) {
				Element nItem = (Element) neList.item(k);

				// Divide o nome da tabela
				String[] dot = nItem.getFirstChild().getNodeValue().split("\\.");
				// Same split rule as readNoExportTables: names without exactly one dot are
				// skipped.
				if(dot.length==2)
				    tables.addElement(new TableRef(dot[0], dot[1]));
			}
		}
		return(tables);
	}

	/*########################################################################
	 * Método readRelationships:
	 *
	 * Extrai lista de relacionamentos entre tabelas e colunas declarados
	 * na tag 'relacionamento' do arquivo de configuração. Somente as
	 * declaracoes cuja tabela ou coluna coincide com os parametros sao
	 * consideradas.
	 *
	 * Cada entrada retornada tem os campos:
	 *
	 * f1 -- Atributo 'tabela' da declaracao de relacionamento
	 *
	 * f2 -- Atributo 'coluna' da declaracao de relacionamento
	 *
	 * f3 -- Atributo 'nome' da tag 'tabela' interna
	 *
	 * f4 -- Atributo 'tabelas' da tag 'relacionar'
	 *
	 * f5 -- Atributo 'coluna' da tag 'relacionar'
	 *
	 ########################################################################*/

	public Vector<String[]> readRelationships(String filename, String tableName, String columnName)
			throws Exception {

		NodeList nodeList = reader.getElementsByTagInFile(filename, "relacionamento");
		Vector<String[]> values = new Vector();

		// Procura as declaracoes de relacionamentos
		for(int i = 0; i < nodeList.getLength(); i++) {

			// Seleciona a declaracao de relacionamento se esta se refere
			// a tabela ou coluna passada como parametro
			Element node = (Element) nodeList.item(i);

			// Either a table match or a column match is enough, and both ignore case. A missing
			// attribute reads as "", so it can only match an empty parameter. A null tableName
			// throws NullPointerException.
			if(tableName.equalsIgnoreCase(node.getAttribute("tabela")) ||
			   columnName.equalsIgnoreCase(node.getAttribute("coluna"))) {

				// Procura por f3 e f4 para a table passada como p/m
				NodeList neList = node.getElementsByTagName("tabela");
				for(int k = 0; k < neList.getLength(); k++ ) {
					Element tableNode = (Element) neList.item(k);

					NodeList relateNodes = tableNode.getElementsByTagName("relacionar");

					for(int m = 0; m < relateNodes.getLength(); m++) {
						Element relateNode = (Element) relateNodes.item(m);

						// Insere em values, [f1,f2,f3,f4,f5]
						String[] entries = new String[] {
								node.getAttribute("tabela"), // f1
								node.getAttribute("coluna"), // f2
								tableNode.getAttribute("nome"), // f3
								relateNode.getAttribute("tabelas"), // f4
								relateNode.getAttribute("coluna") // f5
						};
						values.add(entries);
					}
				}
			}
		}
		return(values);
	}

	/*########################################################################
	 * Método readForeignKeys:
	 *
	 * Extrai lista de chaves estrangeiras declaradas na tag passada como
	 * parametro. Se a tag nao for 'fk', as chaves sao lidas das tags 'fk'
	 * contidas na primeira ocorrencia dela, da seguinte forma:
	 *
	 * <pre>
	 *     <fkestrangeiras>
	 *         <fk nome="" parent="" child="" tipo="">
	 *             <coluna parent="" child="" />
	 *         </fk>
	 *         <fk nome="" parent="" child="" tipo="">
	 *             <coluna parent="" child="" />
	 *         </fk>
	 *     </fkestrangeiras>
	 * </pre>
	 *
	 *
	 ########################################################################*/

	public Vector<ForeignKey> readForeignKeys(String filename, String tagName) throws Exception {
		NodeList nodeList = reader.getElementsByTagInFile(filename, tagName);
		Vector<ForeignKey> keys = new Vector();

		// With "fk" (any case), every 'fk' element the reader returns is used. For any other tag,
		// only the 'fk' children of its first occurrence are used, and a missing tag gives an
		// empty vector.
		if (!tagName.equalsIgnoreCase("fk")) {
			if (nodeList.getLength() > 0)
				nodeList = ((Element) nodeList.item(0)).getElementsByTagName("fk");
			else
				return keys;
		}

		for (int i = 0; i < nodeList.getLength(); i++) {
			ForeignKey key = new ForeignKey();
			Element nElement = (Element) nodeList.item(i);
			key.setRole(nElement.getAttribute("nome"));
			key.setPrimaryTable(new TableRef(nElement.getAttribute("parent")));
			key.setForeignTable(new TableRef(nElement.getAttribute("child")));
			// DOM returns "" for a missing attribute, so an absent or empty 'tipo' becomes kind 0.
			// A non-numeric value throws NumberFormatException.
			String tipo = nElement.getAttribute("tipo");
			if (tipo == null)
				tipo = "0";
			if (tipo.equals(""))
				tipo = "0";
			key.setKind(Integer.parseInt((tipo == null) ? "0" : tipo));
			NodeList childList = nElement.getElementsByTagName("coluna");
			for (int k = 0; k < childList.getLength(); k++) {
				ColumnMapping map = new ColumnMapping();
				Element child = (Element) childList.item(k);
				map.setParentColumn(child.getAttribute("parent"));
				map.setChildColumn(child.getAttribute("child"));
				key.getColumnMappings().add(map);
			}
			keys.add(key);
		}

		return(keys);
	}


	/*########################################################################
	 * Método readTables:
	 *
	 * Como o nome nos diz, extrai a definição de tabelas do arquivo de
	 * configuração colocando-as em um vetor de TableRef
	 ########################################################################*/

	public Vector<TableRef> readTables(String filename) throws Exception {
		NodeList nodeList = reader.getElementsByTagInFile(filename,"tabela");
		Vector<TableRef> tables = new Vector();

		for(int i=0 ; i<nodeList.getLength();i++) {
			Element node = (Element) nodeList.item(i);

			TableRef table = new TableRef(node.getAttribute("criador"), node.getAttribute("nome"));
			NodeList neList = node.getElementsByTagName("coluna");
			for(int k = 0; k < neList.getLength(); k++) {
				Element nItem = (Element) neList.item(k);
				ColumnInfo column = new ColumnInfo();

				column.setName(nItem.getAttribute("nome"));
				column.setDataType(nItem.getAttribute("dtipo"));
				// 'tipo', 'tam' and 'decs' must be integers; a missing attribute reads as "" and
				// makes parseInt throw NumberFormatException.
				column.setType(Integer.parseInt(nItem.getAttribute("tipo")));
				column.setSize(Integer.parseInt(nItem.getAttribute("tam")));
				column.setScale(Integer.parseInt(nItem.getAttribute("decs")));
				// Boolean.valueOf is true only for "true" in any case; anything else, including a
				// missing attribute, gives false.
				column.setPrimaryKey(Boolean.valueOf(nItem.getAttribute("chave")).booleanValue());
				column.setNullable(Boolean.valueOf(nItem.getAttribute("nulo")).booleanValue());

				table.getColumns().add(column);
			}
			tables.add(table);
		}
		return(tables);
	}

	/*########################################################################
	 * Método readAlteredColumns:
	 *
	 * Extrai informações de todas as colunas que devem ser alteradas
	 * na exportação.
	 * No arquivo de configuração as colunas que devem ser alteradas ficam
	 * no <alterarColunas>. Devem estar declaradas da seguinte forma:
	 *
	 * <pre>
	 *     <alterarColunas>
	 *         <coluna tabela="" coluna="">
	 *             <acao codigo="">...</acao>
	 *             <codigo velho="" novo="" jaexiste="" />
	 *             ...
	 *         </coluna>
	 *         ...
	 *     </alterarColunas>
	 * </pre>
	 *
	 ########################################################################*/

	public Vector<ExportRule> readAlteredColumns(String filename) throws Exception {
		NodeList nodeList = reader.getElementsByTagInFile(filename,"alterarColunas");
		Vector<ExportRule> columns = new Vector();

		// Only this method logs a missing section; the other readers return an empty vector
		// without a message.
		if (nodeList.getLength()==0) {
			System.out.println("Arquivo: "+filename +" TAG alterarColunas não encontrada.");
			return columns;
		}

		// Procura pelas declaracoes de alterarColunas
		NodeList cNodeList = ((Element) nodeList.item(0)).getElementsByTagName("coluna");
		for(int i=0 ; i<cNodeList.getLength(); i++) {
			Element node = (Element) cNodeList.item(i);
			ExportRule column = new ExportRule();

			column.setTableName(node.getAttribute("tabela"));
			column.setColumnName(node.getAttribute("coluna"));

			NodeList actions = node.getElementsByTagName("acao");

			// Only the first 'acao' is used, and its 'codigo' must be an integer. With no 'acao'
			// at all, the action is 0.
			if (actions.getLength() > 0) {
				Element action = ((Element) actions.item(0));
				column.setAction(Integer.parseInt(action.getAttribute("codigo")));
				// An 'acao' without text leaves the operand unset.
				if (action.getFirstChild()!=null){
					column.setOperand(action.getFirstChild().getNodeValue());
				}
			} else {
				column.setAction(0);
			}

			// The 'actions' variable is reused here for the 'codigo' list. Each entry becomes
			// [velho, novo, jaexiste], with "" for any missing attribute.
			actions = node.getElementsByTagName("codigo");
			// Para cada um dos codigos encontrados dentro da declaracao
			for(int k=0 ; k<actions.getLength() ; k++) {
				Element nItem = (Element) actions.item(k);

				// Insere o codigo de alteracao no vetor de trocas
				String[] elem = new String[] {
						nItem.getAttribute("velho"),
						nItem.getAttribute("novo"),
						nItem.getAttribute("jaexiste")
				};
				column.getPairs().add(elem);
			}
			columns.add(column);
		}

		return(columns);
	}

	/**
	 * Builds one filter; callers pass "" as the column for a table-wide filter.
	 */
	private ColumnFilter buildFilter(TableRef tableRef, String columnName, String filter){
		ColumnFilter colFilter = new ColumnFilter();

		colFilter.setTable(tableRef);
		colFilter.setColumn(columnName);
		colFilter.setValue(filter);

		return colFilter;
	}

	/**
	 * Table-wide filters come first in the result, followed by column filters; only tables already
	 * present in 'defined' produce filters.
	 */
	public Vector<ColumnFilter> readExportFilters(String filename, TableList defined) throws Exception {
		Vector<ColumnFilter> filters = new Vector();
		NodeList nodeList = reader.getElementsByTagInFile(filename,"filtroExportacao");

		if (nodeList.getLength()==0)
			return filters;

		// Encontra declaracoes de restricoes em tabelas
		nodeList = ((Element) nodeList.item(0)).getElementsByTagName("tabela");

		System.out.println("\nLendo XML de filtro de exportação do arquivo "+filename);
		for(int i=0 ; i<nodeList.getLength() ; i++) {

			// Associa a tabela com o filtro referente
			Element node = (Element) nodeList.item(i);

			TableRef ref = defined.findTableByQualifiedName(node.getAttribute("nome"));
			if (ref != null) {
				// The element text is the filter value; an empty 'tabela' element throws
				// NullPointerException here.
				filters.add(buildFilter(ref,"",node.getFirstChild().getNodeValue()));
			}
		}

		// Encontra declaracoes de restricoes em colunas especificas
		nodeList = ((Element) reader.getElementsByTagInFile(filename,"filtroExportacao").item(0)).getElementsByTagName("coluna");

		for(int i=0 ; i<nodeList.getLength(); i++) {

			Element c = (Element) nodeList.item(i);

			/*
			 * Verifica se a tabela existe na lista de tabelas
			 */
			TableRef ref = defined.findTableByQualifiedName(c.getAttribute("tabela"));
			if (ref != null) {
				// An empty 'coluna' element throws NullPointerException, since its text is the
				// filter value.
				filters.add(buildFilter(ref, c.getAttribute("coluna"), c.getFirstChild().getNodeValue()));
			}
		}

		return filters;
	}

	public Vector<RelationGraph> readAssociations(String filename, TableList table_list) throws Exception {
		Vector<RelationGraph> relations = new Vector();
		NodeList associacoes = reader.getElementsByTagInFile(filename,"associacoes");

		if (associacoes.getLength()==0)
			return relations;

		associacoes = ((Element) associacoes.item(0)).getElementsByTagName("tabela");
		System.out.println("\nLendo XML de associacoes de tabelas");

		for (int i = 0; i < associacoes.getLength(); i++) {

			Element node = (Element) associacoes.item(i);
			/*
			 * Verifica se a tabela existe na lista de tabelas
			 */
			TableRef ref = table_list.findTableByQualifiedName(node.getAttribute("nome"));
			if (ref != null) {
				RelationGraph assoc = new RelationGraph(ref);

				// An empty 'chave' adds no key column.
				String chave = node.getAttribute("chave");
				if (!chave.equals("")) {
					assoc.getKeyColumns().add(ref.findColumn(chave));
				}

				// The names are comma-separated and trimmed: " a, b " gives "a" and "b". Names
				// that findColumn does not resolve are skipped.
				String colunas[] = node.getAttribute("colunas").split(",");
				for(int k=0 ; k<colunas.length; k++) {
					ColumnInfo column = ref.findColumn(colunas[k].trim());
					if (column != null) assoc.getMatchColumns().add(column);
				}

				assoc.setType(node.getAttribute("tipo"));
				String colunaDesc = node.getAttribute("colunaDesc");
				// Without 'colunaDesc', the first match column is the default. If no column
				// matched, get(0) throws ArrayIndexOutOfBoundsException.
				if (colunaDesc.equals("")) colunaDesc = assoc.getMatchColumns().get(0).getName();
				assoc.setDescriptionColumn(colunaDesc);

				// Only 'select_listagem' columns the table resolves are listed, and each one gets
				// its 'titulo' as its title.
				if (node.hasChildNodes()) {
					NodeList listingNodes = node.getElementsByTagName("select_listagem");
					int tamanho = listingNodes.getLength();
					for (int m = 0; m < tamanho; m++) {
						Element listingNode = (Element) listingNodes.item(m);
						ColumnInfo column = ref.findColumn(listingNode.getAttribute("coluna"));
						if (column != null) {
							column.setTitle(listingNode.getAttribute("titulo"));
							assoc.getListingColumns().add(column);
						}
					}

				}
				relations.add(assoc);
			}
		}

		return relations;
	}

	/**
	 * Reads 'tabelasComFkVariavel'; only tables known to 'tables' produce a relation, and unknown
	 * ones are skipped.
	 */
	public Vector<TableRelation> readVariableFkTables(String filename, TableList tables) throws Exception {
		Vector<TableRelation> relations = new Vector();
		NodeList nodeList = reader.getElementsByTagInFile(filename,"tabelasComFkVariavel");

		if (nodeList.getLength()==0)
			return relations;

		nodeList = ((Element) nodeList.item(0)).getElementsByTagName("tabela");
		System.out.println("\nLendo tabelas com Fk variavel");

		for (int i = 0; i < nodeList.getLength(); i++) {

			TableRelation tabRel = new TableRelation();
			Vector<RelationRef> relRef = new Vector();
			Element node = (Element) nodeList.item(i);
			/*
			 * Verifica se a tabela existe na lista de tabelas
			 */
			TableRef ref = tables.findTableByQualifiedName(node.getAttribute("nome"));
			if (ref != null) {
				tabRel.setTable(ref);
				NodeList localNodeList = node.getElementsByTagName("coluna");
				int tamanho = localNodeList.getLength();
				for (int k = 0; k < tamanho; k++) {
					RelationRef rel = new RelationRef();
					Element nItem = (Element) localNodeList.item(k);
					// Both 'nome' and 'fk_id' are looked up in the same table and stored as
					// returned, even when a lookup fails.
					ColumnInfo keyColumn = ref.findColumn(nItem.getAttribute("nome"));
					ColumnInfo parentColumnInfo = ref.findColumn(nItem.getAttribute("fk_id"));
					rel.setSource(keyColumn);
					rel.setTarget(parentColumnInfo);

					// The tag name is matched with case, so these must be written 'Fk', not 'fk'.
					NodeList localNodeList2 = nItem.getElementsByTagName("Fk");
					int tamanho2 = localNodeList2.getLength();

					Vector<ColumnBinding> constraints = new Vector();
					for (int m = 0; m < tamanho2; m++) {
						ColumnBinding binding = new ColumnBinding();
						Element nItem2 = (Element) localNodeList2.item(m);

						String codigo = nItem2.getAttribute("codigo");
						// An unknown 'TabelaRef' leaves tableref2 null, and the next line then
						// throws NullPointerException.
						TableRef tableref2 = tables.findTableByQualifiedName(nItem2.getAttribute("TabelaRef"));
						ColumnInfo nColuna = tableref2.findColumn(nItem2.getAttribute("ColunaRef"));

						binding.setName(codigo);
						binding.setTable(tableref2);
						binding.setColumn(nColuna);

						constraints.add(binding);
					}
					rel.setConstraints(constraints);
					relRef.add(rel);
				}
				tabRel.setItems(relRef);
				relations.add(tabRel);
			}
		}

		return relations;
	}


	/**
	 * Each known table listed under the first 'filtroImportacao' gives one definition with its
	 * resolved columns. Unknown tables and columns are skipped.
	 */
	public Vector<TableDefinition> readImportFilters(String filename, TableList tables) throws Exception {
		Vector<TableDefinition> listaImport = new Vector();
		NodeList nodeList = reader.getElementsByTagInFile(filename,"filtroImportacao");

		if (nodeList.getLength()==0)
			return listaImport;

		nodeList = ((Element) nodeList.item(0)).getElementsByTagName("tabela");
		System.out.println("\nLendo XML de Filtro de Importacao");

		for (int i = 0; i < nodeList.getLength(); i++) {

			Element node = (Element) nodeList.item(i);
			/*
			 * Verifica se a tabela existe na lista de tabelas
			 */
			TableRef ref = tables.findTableByQualifiedName(node.getAttribute("nome"));
			if (ref != null) {
				TableDefinition importFilter = new TableDefinition();
				importFilter.setTable(ref);

				// The names are comma-separated and trimmed, as in readAssociations.
				String colunas[] = node.getAttribute("colunas").split(",");
				for(int k=0 ; k<colunas.length; k++) {
					ColumnInfo column = ref.findColumn(colunas[k].trim());
					if (column != null)
						importFilter.getColumns().add(column);
				}
				listaImport.add(importFilter);
			}
		}

		return listaImport;
	}

	/**
	 * Returns nothing; it sets the data order directly on the TableRef objects held by table_list.
	 */
	public void readDataOrder(String filename, TableList table_list) throws Exception {
		NodeList nodeList = reader.getElementsByTagInFile(filename,"ordemDadosTabelas");

		if (nodeList.getLength()==0)
			return;

		nodeList = ((Element) nodeList.item(0)).getElementsByTagName("tabela");

		System.out.println("\nLendo XML de ordem de exportação");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element node = (Element) nodeList.item(i);
			TableRef ref = table_list.findTableByQualifiedName(node.getAttribute("nome"));
			if (ref != null) {
				// The element text is the order value; an empty 'tabela' element throws
				// NullPointerException.
				ref.setDataOrder(node.getFirstChild().getNodeValue());
			}
		}
	}

	/**
	 * Only the first 'colunasNaoExportar' section is read. Table names are kept as written, while
	 * column names are lowercased.
	 */
	public Vector<NamedList> readNotExportColumns(String filename) throws Exception {
		/*
		 * Encontra elemento de colunas não exportadas e obtém lista de tabelas.
		 */
		NodeList tabelasNodeList = reader.getElementsByTagInFile(filename,"colunasNaoExportar");
		Vector<NamedList> items = new Vector();

		if (!(tabelasNodeList.getLength()>0))
			return items;

		tabelasNodeList = ((Element) tabelasNodeList.item(0)).getElementsByTagName("tabela");

		/*
		 * Preenche a lista percorrendo as tags que definem as tabelas e
		 * inserindo as colunas de cada tabela
		 */
		for(int j = 0; j < tabelasNodeList.getLength();j++) {
			NamedList tabela = new NamedList();
			Element tag = (Element) tabelasNodeList.item(j);

			/*
			 * Descobre nome da tabela e inicializa lista de colunas
			 */
			tabela.setName(tag.getAttribute("nome"));
			// Each table starts with its own empty list, so a table with no 'coluna' tags is still
			// returned.
			tabela.setItems(new Vector<String>());

			NodeList colunasNodeList = tag.getElementsByTagName("coluna");

			/*
			 * Percorre a lista de tags que definem as colunas da tabela e insere
			 * cada coluna na lista da tabela
			 */
			for(int k = 0; k < colunasNodeList.getLength(); k++) {
				Element subTag = (Element) colunasNodeList.item(k);

				/*
				 * Obtem nome da coluna em minusculas
				 */
				String coluna = subTag.getAttribute("nome").toLowerCase();

				/*
				 * Armazena coluna
				 */
				tabela.getItems().add(coluna);
			}
			items.add(tabela);
		}
		return items;
	}

	/**
	 * All 'alterarColunasFilhas' sections are searched. Table names are compared with tabPai
	 * ignoring case, and a null tabPai throws NullPointerException.
	 */
	public Vector<ImportParams> readChildColumnAlterations(String filename, String tabPai) throws Exception{
		NodeList tabelasNodeList = reader.getElementsByTagInFile(filename,"alterarColunasFilhas");
		Vector<ImportParams> list = new Vector();

		for(int j = 0; j < tabelasNodeList.getLength();j++) {
			NodeList tabelasList = ((Element) tabelasNodeList.item(j)).getElementsByTagName("tabela");
			for (int k=0; k<tabelasList.getLength();k++) {
				Element tab = (Element) tabelasList.item(k);
				String tableName = tab.getAttribute("nome");
				String select = tab.getAttribute("select");
				String colChild = tab.getAttribute("colunachild");

				// The table name and child column are stored lowercased, while 'select' is kept as
				// written.
				if (tableName.toLowerCase().equals(tabPai.toLowerCase()))
					list.add(new ImportParams(tableName.toLowerCase(), select, colChild.toLowerCase()));
			}
		}

		return list;
	}
}
