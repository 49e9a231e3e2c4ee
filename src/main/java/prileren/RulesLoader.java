/*
 * Produces the rules XML file for the export/import process. exportRules either reads the text
 * from a local configuracao.xml found through a registry entry or downloads it from a server URL,
 * then checks its root element and writes it to the session's rules path. When that fails and the
 * database has a geRegrasExpImp table, it instead rebuilds the document from that table's rows
 * into tempRegras.xml in the system temp directory, with one section for each entry of
 * sectionNames. A connection must be set before exportRules, because both the code lookups and the
 * fallback query use it.
 */
package prileren;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import dominio.banco.Conexao;

public class RulesLoader extends dominio.base.BaseObject {
    /**
     * The position of each name fixes its row type: the section at index i is filled from rows
     * whose tipo is i + 1.
     */
    private Vector<String> sectionNames;
    private Conexao connection;
    private String outputPath;

    /** Creates a new instance of RulesLoader */
    public RulesLoader() {
        sectionNames = new Vector<String>();
        sectionNames.add("comandosIniciais");
        sectionNames.add("naoexportar");
        sectionNames.add("transfereSeNaoExiste");
        sectionNames.add("tabelasHonorariosNaoExportar");
        sectionNames.add("tabelasProtocoloNaoExportar");
        sectionNames.add("tabelasPontoNaoExportar");
        sectionNames.add("adicionarFks");
        sectionNames.add("relacionamentos");
        sectionNames.add("alterarColunas");
        sectionNames.add("associacoes");
        sectionNames.add("filtroExportacao");
        sectionNames.add("filtroImportacao");
        sectionNames.add("ordemDadosTabelas");
        sectionNames.add("tabelasComFkVariavel");
        sectionNames.add("Inconsistencias");

    }

    /**
     * Each byte becomes one char of the same numeric value, so multi-byte text is not decoded; on
     * a read error the trace is printed and whatever was read so far is returned.
     */
    private String readStream(InputStream stream) {
        String retorno = "";
        try {
            int val;
            while ((val = stream.read()) != -1) {
                retorno += (char) val;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return retorno;
    }

    /**
     * True only when the catalog query returns a row; any exception leaves it false.
     */
    private boolean hasRulesTable() {
        boolean retorno = false;
        SqlExecutor sql = null;
        try {
            sql = new SqlExecutor(getConnection());
            String stmt = "select 1 from sys.systable where table_name = 'geRegrasExpImp'";
            if (sql.executeSqlLogged(stmt, false) && sql.nextRow()) {
                retorno = true;
            }
        } catch (Exception ex) {
        } finally {
            if (sql != null) {
                sql.closeStatement();
            }
        }
        return retorno;
    }

    /**
     * Concatenates the xml of every row of that tipo, indented by two tabs at its start and after
     * every CRLF. Dropping the last two characters removes the indent added after a trailing CRLF,
     * and an empty row, which becomes "\t\t", adds nothing. Errors return whatever was gathered.
     */
    private String loadRuleXml(int tipo) {
        String retorno = "";
        StringBuilder output = new StringBuilder();
        SqlExecutor sql = null;
        String retorno1;
        try {
            sql = new SqlExecutor(getConnection());
            String stmt = "select tipo, id, xml from bethadba.geRegrasExpImp where tipo = " + tipo;
            if (sql.executeSqlLogged(stmt, false)) {
                while (sql.nextRow()) {
                    retorno1 = readStream(sql.getBinaryStream("xml"));
                    retorno1 = "\t\t" + retorno1;
                    retorno1 = retorno1.replaceAll("\r\n", "\r\n" + "\t\t");
                    output.append(retorno1.substring(0, retorno1.length() - 2));
                }
            }
        } catch (Exception ex) {
        } finally {
            if (sql != null) {
                sql.closeStatement();
            }
        }
        return output.toString();
    }

    /**
     * Same as loadRuleXml, but rows with id 'bethadba.geempre' come first, followed by the other
     * rows of that tipo.
     */
    private String loadRuleXmlSplit(int tipo) {
        String retorno1;
        StringBuilder output = new StringBuilder();
        SqlExecutor sql = null;
        try {
            sql = new SqlExecutor(getConnection());
            String stmt = "select tipo, id, xml from bethadba.geRegrasExpImp where tipo = " + tipo + " and id = 'bethadba.geempre'";
            if (sql.executeSqlLogged(stmt, false)) {
                while (sql.nextRow()) {
                    retorno1 = readStream(sql.getBinaryStream("xml"));
                    retorno1 = "\t\t" + retorno1;
                    retorno1 = retorno1.replaceAll("\r\n", "\r\n" + "\t\t");
                    output.append(retorno1.substring(0, retorno1.length() - 2));
                }
            }
        } catch (Exception ex) {
        } finally {
            if (sql != null) {
                sql.closeStatement();
            }
        }
        try {
            String stmt = "select tipo, id, xml from bethadba.geRegrasExpImp where tipo = " + tipo + " and id <> 'bethadba.geempre'";
            if (sql.executeSqlLogged(stmt, false)) {
                while (sql.nextRow()) {
                    retorno1 = readStream(sql.getBinaryStream("xml"));
                    retorno1 = "\t\t" + retorno1;
                    retorno1 = retorno1.replaceAll("\r\n", "\r\n" + "\t\t");
                    output.append(retorno1.substring(0, retorno1.length() - 2));
                }
            }
        } catch (Exception ex) {
        } finally {
            if (sql != null) {
                sql.closeStatement();
            }
        }
        return output.toString();
    }

    /**
     * Wraps the rows of tipo index + 1 in a relacionamento element for table geempre, column
     * codi_emp, inside the section element; exportRules uses it for index 6 (adicionarFks).
     */
    private String buildRelationSection(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("\t<");
        sb.append(getSectionNames().get(index));
        sb.append(">\r\n");
        sb.append("\t\t<relacionamento tabela=\"bethadba.geempre\" coluna=\"codi_emp\">\r\n");
        sb.append(loadRuleXml(index + 1));
        sb.append("\t\t</relacionamento>\r\n");
        sb.append("\t</");
        sb.append(getSectionNames().get(index));
        sb.append(">\r\n");
        return sb.toString();
    }

    /**
     * Index 8 (alterarColunas) takes the ordered variant so the geempre rows lead; every other
     * index takes all rows of its tipo.
     */
    private String buildSection(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("\t<");
        sb.append(getSectionNames().get(index));
        sb.append(">\r\n");
        switch (index + 1) {
            case 9:
                sb.append(this.loadRuleXmlSplit(index + 1));
                break;
            default:
                sb.append(this.loadRuleXml(index + 1));
        }
        sb.append("\t</");
        sb.append(getSectionNames().get(index));
        sb.append(">\r\n");
        return sb.toString();
    }
    
  
    /**
     * Returns the built-in address unless the registry read returns 1, in which case the
     * registry's url value is used.
     */
    private String readServerUrl() 
    {
	   String address = "http://www.regras.example";	
       String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp";
       dominio.utilitarios.RegistryReader registry = new dominio.utilitarios.RegistryReader();
 
       int retorno = registry.readRegistryValue(key, "url");
       if (retorno == 1)
      	 address = registry.getRegistryValue();
       return address;
    }
    
    /**
     * Returns the rules text, or an empty string when no source could be read. In Contabil mode
     * the registry Programa path is cut at its last backslash and configuracao.xml is appended, so
     * C:\App\prog.exe gives C:\App\configuracao.xml, which is read line by line with CRLF endings.
     * Otherwise the text is downloaded from the server URL, sending the distribution flag, the
     * contabil code and the ponto code as query parameters, with one retry. Each failure path
     * shows a dialog and leaves the result empty.
     */
    public String fetchRulesText() 
    {
        StringBuilder sb = new StringBuilder();
        int as_distribuicao_arquivo = 1;
        int contabil = -1;
        int ponto = 0;
        String configFile = "";
    	dominio.utilitarios.FileDownloader getter = new dominio.utilitarios.FileDownloader();
        dominio.utilitarios.RegistryReader registry = new dominio.utilitarios.RegistryReader();
        dominio.utilitarios.TextFile file = new dominio.utilitarios.TextFile();

		// Reads the contabil and ponto codes through the connection, which must already be set,
		// for the download query.
		dominio.dados.ContabilLookup record = new dominio.dados.ContabilLookup();
		record.setConnection(getConnection());
		record.open();
		contabil = record.getContabilCode();
		record.close();
		ponto = record.getPontoCode();
        	
        if (dominio.licenca.AppPaths.AppSession.isContabil())
        {
        	// Configuracao Local
        	String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Domínio Sistemas Ltda.\\101\\Contabil";
        	int retorno = registry.readRegistryValue(key, "Programa");
        	if (retorno == 1)
        	{
        		String path = registry.getRegistryValue();
        		if (path.equals(""))
        			retorno = -1;
        		else
        			configFile = path.substring(0, path.lastIndexOf("\\")) + "\\configuracao.xml";
        	}
        	if (retorno == 1)
        	{
        		if (!file.fileExists(configFile))
        			retorno = -1;
        	}
        	if (retorno == 1)
        		retorno = file.openFile(configFile);
        	if (retorno == 1)
        	{
        		String result = "";
        		while ((result = file.readLine()) != null)
        		{
        			sb.append(result);
        			sb.append("\r\n");
        		}
        	}
        	if (retorno != 1)
        	{
        		JOptionPane.showMessageDialog(null, "Não foi possível obter o arquivo de regras do ultimo diretório de instalação do contábil.\nO arquivo de regras que será utilizado é o mesmo utilizado na última execução do Exporta/Importa.", "Atenção", JOptionPane.ERROR_MESSAGE);
        	}
        }
        else
        {	
            // ir ate o servidor obter o configuracao.xml
	       String url = readServerUrl();
	       // When ponto is excluded, the query sends 0 instead of the looked-up ponto code.
	       if (app.wizard.AppState.instance.isPontoExcluded())
	       	configFile = url + "/expimp.xml?as_distribuicao_arquivo="    + as_distribuicao_arquivo +
	                                      			    "&contabil=" + contabil +
	                                      			    "&ponto="    + 0;
	       else
		 	  configFile = url + "/expimp.xml?as_distribuicao_arquivo="    + as_distribuicao_arquivo +
                                      				   "&contabil=" 	+ contabil +
                                      				   "&ponto="    	+ ponto;
           int retorno = getter.download(configFile);
           if (retorno == 1)
              sb.append(getter.getContent());
           else
           {
              retorno = getter.download(configFile);
              if (retorno == 1)
                 sb.append(getter.getContent());
              else
                 JOptionPane.showMessageDialog(null, "Não foi possível obter o arquivo de regras via internet.\nO arquivo de regras que será utilizado é o mesmo utilizado na última execução do Exporta/Importa.", "Atenção", JOptionPane.ERROR_MESSAGE);
           }
        }
        return sb.toString();
    }
    
    /**
     * Returns the versao attribute of the config file's root element, or "" when the file is
     * absent or parsing fails, in which case the failure is logged.
     */
    public String getRulesVersion()
    {
		String versao = "";
		dominio.utilitarios.TextFile file = new dominio.utilitarios.TextFile();
		    	
		String regrasFile = dominio.licenca.AppPaths.AppSession.getConfigPath();
		if (!file.fileExists(regrasFile))
		  return "";
		 
		dominio.utilitarios.XmlUtil xmlUtil = new dominio.utilitarios.XmlUtil();
		 		    
		try {
			  org.w3c.dom.Element node = xmlUtil.parseFileRoot(regrasFile);
			  versao = node.getAttribute("versao");
		} catch (Exception ex) {
			  Logger.getLogger(RulesLoader.class.getName()).log(Level.SEVERE, null, ex);
		}
   	    return versao;
    }
    
    /**
     * Returns 1 only when the root element is configuracao. It returns -1 for empty text; for a
     * root named root, after showing the text of its first mensagem element in a dialog; for any
     * other root name; and for a parse failure, which shows an error dialog.
     */
    public int validateRules(String configuracao)
    {
    	int retorno = 1;
    	try
        {
    		dominio.utilitarios.XmlUtil xmlUtil = new dominio.utilitarios.XmlUtil();  
    		if (configuracao.equalsIgnoreCase(""))
    			return -1;
    		    org.w3c.dom.Element node = null;
    		    StringReader sReader = new StringReader(configuracao);
    		    org.xml.sax.InputSource is = new org.xml.sax.InputSource(sReader);
    		    node = xmlUtil.parseRoot(is);
    		    if (node.getNodeName().equalsIgnoreCase("root"))
        		{
       		       String mensagem = node.getElementsByTagName("mensagem").item(0).getFirstChild().getNodeValue();
       		       JOptionPane.showMessageDialog(null, mensagem, "Atenção", JOptionPane.INFORMATION_MESSAGE);
        		   retorno = -1;
        		}
        		if (retorno == 1)
        		{
        	       if (!node.getNodeName().equalsIgnoreCase("configuracao"))
            			retorno = -1;
        		}
        		sReader.close();
        }
        catch (Exception e)
        {
        	JOptionPane.showMessageDialog(null, "Arquivo de regras recebido é inválido.", "Atenção", JOptionPane.ERROR_MESSAGE);
		    retorno = -1;
        }
		return retorno;
    }
    
    /**
     * Returns 1 when rules were obtained from either source and written out; otherwise returns -1
     * and writes nothing. The output path changes as a side effect, so getOutputPath afterwards
     * names the file that holds the rules.
     */
    public int exportRules()
    {
    	int retorno  = -1;
    	StringBuilder sb = new StringBuilder();
    	dominio.utilitarios.TextFile file = new dominio.utilitarios.TextFile();
    	String configuracao = fetchRulesText();            // carrega regras
    	retorno = validateRules(configuracao);             // valida regras
    	if (retorno == 1)
    	{
           setOutputPath(dominio.licenca.AppPaths.AppSession.getRulesOutputPath());
           sb.append(configuracao);
           retorno = 1;
    	}
        if (retorno != 1)
        {
           if (this.hasRulesTable())
           {
        	  // The rebuilt document goes to the temp directory, not the session rules path; each
        	  // section is followed by an extra CRLF.
        	  setOutputPath(new java.io.File(System.getProperty("java.io.tmpdir"), "tempRegras.xml").getPath());
        	  sb = new StringBuilder();
            
              String result = "<?xml version='1.0' encoding=\"ISO-8859-1\"?>\r\n";
              result += "<configuracao>\r\n";
              sb.append(result);
        
              for (int i = 0; i < getSectionNames().size(); i++) 
              {
                 switch (i + 1) 
                 {
                    case 7:
                       sb.append(buildRelationSection(i));
                       sb.append("\r\n");
                       break;
                    default:
                       sb.append(buildSection(i));
                       sb.append("\r\n");
                 }
              }
	          sb.append("</configuracao>\r\n");
	          retorno = 1;
		      }
		}
        if (retorno == 1) 
        	file.writeText(getOutputPath(), sb.toString(), false);
        return retorno;
    }

    public Conexao getConnection() {
        return connection;
    }

    public void setConnection(Conexao connection) {
        this.connection = connection;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public Vector<String> getSectionNames() {
        return sectionNames;
    }

    public void setSectionNames(Vector<String> sectionNames) {
        this.sectionNames = sectionNames;
    }
   
}
