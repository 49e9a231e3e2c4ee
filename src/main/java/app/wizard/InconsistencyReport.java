/*
 * Builds a text report of export inconsistencies for a set of companies. The rules come from the
 * first "Inconsistencias" element of the session configuration XML, where loadInconsistencies
 * turns each "Inconsistencia" child into a CompanySelector (tipo 1) or BranchSelector (tipo 2)
 * carrying its SQL template, message and report style. hasInconsistencies then offers each company
 * code to each selector, which decides through addCompany whether it matches, and buildReport
 * turns each selector's collected matches into a numbered section. Callers set the companies and
 * call loadInconsistencies before hasInconsistencies or buildReport, since both read the parsed
 * list.
 */
package app.wizard;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import dominio.licenca.Empresa;
import dominio.licenca.AppPaths;
import dominio.banco.Conexao;
import dominio.utilitarios.TextFile;
import dominio.utilitarios.Padder;
import dominio.utilitarios.XmlUtil;

public class InconsistencyReport {

    /**
     * One selector per parsed Inconsistencia element; null until loadInconsistencies gets past its
     * checks.
     */
    private Vector<CompanySelector> inconsistencies;
    /**
     * Companies to check; must be set before loading, or loadInconsistencies returns -1.
     */
    private Vector<Empresa> companies; 
    /**
     * Passed on to each parsed selector.
     */
    private Conexao connection;

    //construtores
    public InconsistencyReport(Conexao connection) {
        setConnection(connection);
    }

    //public methods    
    public int loadInconsistencies(){
        // Result codes: -1 when no companies were set, -2 when the configuration file is missing,
        // otherwise 1 once parsing has run, even if it found nothing or stopped on an error, since
        // parse errors are caught and yield what was gathered.
        TextFile ioUtil = new TextFile();
        
        if(getCompanies() == null){
            return -1;
        }else if(!ioUtil.fileExists(AppPaths.AppSession.getConfigPath())){
            return -2;
        }
        
        setInconsistencies(this.parseInconsistencies());
        return 1;
    }

    // parsing methods
    private Vector<CompanySelector> parseInconsistencies(){
        Vector<CompanySelector> companySelectors = new Vector<CompanySelector>();
        CompanySelector selector = null;
        XmlUtil xmlUtil = new XmlUtil();
        Padder padder = new Padder();

        try{
            // Only the first Inconsistencias element is used; when there is none, an empty list is
            // returned.
            NodeList list = xmlUtil.getElementsByTagInFile(AppPaths.AppSession.getConfigPath(), "Inconsistencias");
            
            if(list.getLength() == 0){
                return companySelectors;   
            }

            Element inconsistencies = (Element)list.item(0);
            NodeList inconList = inconsistencies.getElementsByTagName("Inconsistencia");
            
            for(int i=0; i < inconList.getLength(); i++){
                int type=0;
                Element element = (Element)inconList.item(i);
                // tipo selects the selector class, 1 for CompanySelector and 2 for BranchSelector;
                // a non-numeric value throws and lands in the catch below.
                type = Integer.parseInt(element.getAttribute("tipo"));
                
                switch(type){
                    case 1:
                        selector = new CompanySelector();
                        break;
                        
                    case 2:
                        selector = new BranchSelector();
                        break;
                }
                
                selector.setConnection(getConnection());
                selector.setExportedCompanies(getCompanies());
                selector.setProduct(element.getAttribute("nome"));
                selector.setType(type);
                // tipoRelatorio later chooses, for tipo 1 selectors, between the nested company
                // list (1) and the two-column layout (any other value).
                selector.setReportType(Integer.parseInt(element.getAttribute("tipoRelatorio")));
                selector.setMessage(padder.formatMessage(element.getAttribute("mensagem")));
                selector.setColumnTitle(element.getAttribute("tituloColuna"));
                // The SQL template is read from the element's first child node, so the template
                // text has to be that first child.
                selector.setSqlTemplate(element.getFirstChild().getNodeValue());

                companySelectors.add(selector);
            }

            return companySelectors;
            
        }catch(Exception ex){
            // Any parse or attribute error is printed, and the selectors built so far are
            // returned.
            ex.printStackTrace();
            return companySelectors;
        }
    }

    /**
     * Offers the code to every selector without stopping at the first match, so each selector can
     * record the company; returns true if any of them accepted it.
     */
    private boolean checkCompany(int code){
        boolean result = false;
        
        for(int i=0; i < getInconsistencies().size(); i++){
            if(getInconsistencies().get(i).addCompany(code)){
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Checks every company, again without stopping early, so all selectors have collected their
     * matches before buildReport runs.
     */
    public boolean hasInconsistencies(){
        boolean result = false;
        
        for(int i=0; i < getCompanies().size(); i++){
            if(checkCompany(getCompanies().get(i).getCodigo())){
                result = true;
            }
        }
        
        return result;
    }

    private String formatCompanyPair(CompanySelection companySelection){
        Empresa comp1 = companySelection.getCompany();
        // Expects the selection's company list to be non-empty; only its first entry forms the
        // second column.
        Empresa comp2 = companySelection.getCompanies().get(0);
        String result = "";
        Padder padder = new Padder();
        
        // names are padded and cut to fixed column widths
        int code1 = comp1.getCodigo();
        String name1 = comp1.getNome() + padder.pad(32);
        result += ("\t"+ code1 + " - " + name1).substring(0,32);
        
        int code2 = comp2.getCodigo();
        String name2 = comp2.getNome() + padder.pad(32);
        result += (" "+ code2 + " - " + name2).substring(0,30);
        
        result += "\n";
        
        return result;
    }
    
    private String formatColumnReport(CompanySelector companySelector){
        String result = "";
        
        // A selector that matched no company contributes an empty string, which buildReport uses
        // to skip it.
        if(companySelector.getSelectedCompanies().size() > 0){ // at least one
            result += "-" + companySelector.getMessage() + "\r\n\r\n";

            //table columns title
            result += "\tColuna 1                        Coluna 2" + "\r\n";
            result += "\t--------                        --------" + "\r\n";

            //loop through company list
            for(int i=0; i < companySelector.getSelectedCompanies().size(); i++){
                CompanySelection companySelection = companySelector.getSelectedCompanies().get(i);
                result += formatCompanyPair(companySelection);
            }
        }
        
        return result;
    }

    /**
     * Layout for tipo 1 selectors with tipoRelatorio 1: each matched company, the column title,
     * then its related companies indented one level further.
     */
    private String formatCompanyList(CompanySelector companySelector){
        String result = "";
        int companySize = companySelector.getSelectedCompanies().size();
        
        if(companySize > 0){
            result += "-" + companySelector.getMessage() + "\r\n";
            
            //loop through company list
            for(int i=0; i < companySize; i++){
                Empresa company = companySelector.getSelectedCompanies().get(i).getCompany();
                result += "\r\n" + "\tEmpresa: " + company.getCodigo() + " - " + company.getNome() + "\r\n";
                result += "\t\t" + companySelector.getColumnTitle() + "\r\n";
                
                //loop through company's branch list
                Vector<Empresa> companies = companySelector.getSelectedCompanies().get(i).getCompanies();
                for(int j=0; j < companies.size(); j++){
                    Empresa branch = companies.get(j);
                    result += "\t\t\t" + branch.getCodigo() + " - " + branch.getNome() + "\r\n";
                }
            }
        }
        
        return result;
    }
    
    /**
     * Layout for tipo 2 selectors: the message, a blank line, then one line per matched company.
     */
    private String formatSimpleList(CompanySelector companySelector){
        String result = "";
        int companySize = companySelector.getSelectedCompanies().size();
        
        if(companySize > 0){
            result += "-" + companySelector.getMessage() + "\r\n\r\n";
            
            //loop through company list
            for(int i=0; i < companySize; i++){
                Empresa company = companySelector.getSelectedCompanies().get(i).getCompany();
                result += "\t" + "Empresa: " + company.getCodigo() + " - " + company.getNome() + "\r\n";
            }
        }
        
        return result;
    }
    
    /**
     * Only selectors that produced text get a number, so numbering stays consecutive; if selectors
     * 1 and 3 match but 2 does not, they appear as 1ª and 2ª.
     */
    public String buildReport(){
        int seq = 0;
        String result = "As empresas listadas abaixo foram selecionadas para exportação, porém cada uma delas possui alguma restrição, dependência ou compartilha informações com outras empresas.\r\n\r\n";
        result += "1º Restrições, elimine qualquer restrição encontrada.\r\n";
        result += "2º Dependência, quando uma empresa depende de informações de outra empresa, exporte a empresa que compartilha as informações.\r\n" + "\r\n";
        result += "------------------------------------------------------------------------" + "\r\n";
        
        for(int i=0; i < getInconsistencies().size(); i++){
            int type = getInconsistencies().get(i).getType();
            int reportType = getInconsistencies().get(i).getReportType();
            String body = "";
            
            // Type 1 picks its layout by reportType, type 2 uses the simple list, and any other
            // type adds nothing and is skipped.
            switch(type){
                case 1:
                    if(reportType == 1){
                        body += formatCompanyList(getInconsistencies().get(i));
                    }else{
                        body += formatColumnReport(getInconsistencies().get(i));
                    }
                    break;
                    
                case 2:
                    body += formatSimpleList(getInconsistencies().get(i));
                    break;
            }
            
            if(!body.equals("")){
                result += ++seq + "ª Inconsistência" + "\r\n";
                result += "\r\n" + body;
                result += "\r\n" + "------------------------------------------------------------------------" + "\r\n";
            }
        }
        
        return result;
    }
    
    //getters and setters
    public Vector<CompanySelector> getInconsistencies() {
        return inconsistencies;
    }

    public void setInconsistencies(Vector<CompanySelector> inconsistencies) {
        this.inconsistencies = inconsistencies;
    }

    public Vector<Empresa> getCompanies() {
        return companies;
    }

    public void setCompanies(Vector<Empresa> companies) {
        this.companies = companies;
    }

    public Conexao getConnection() {
        return connection;
    }

    public void setConnection(Conexao connection) {
        this.connection = connection;
    }
}
