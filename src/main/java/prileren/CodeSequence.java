/*
 * Hands out numeric codes as strings for companies. A company already stored with a nonzero order
 * in the loaded company store gets that order back. Otherwise the counter moves to the next
 * position that is neither an order in that store nor an existing database id. The store is loaded
 * once, at construction, from the session's selection path, and the counter lives only in this
 * instance, starting at zero.
 */
package prileren;

public class CodeSequence 
{
    private int current;
    private dominio.licenca.EmpresaStore store;

    public CodeSequence() 
    {
      store = new dominio.licenca.EmpresaStore(); 
      getStore().load(dominio.licenca.AppPaths.AppSession.getSelectionPath()); 	
      this.setCounter(0);
    }
        
    /**
     * True when the selection file exists; in launch modes 1 and 3 the exported configuration must
     * also report that an import happened.
     */
    private boolean isAvailable()
    {
       dominio.utilitarios.TextFile file = new dominio.utilitarios.TextFile();
       dominio.licenca.ConfigExporter config = new dominio.licenca.ConfigExporter();
  	   String arquivo = dominio.licenca.AppPaths.AppSession.getSelectionPath();
  	   if (!file.fileExists(arquivo))
  	      return false;
  	   if (dominio.licenca.AppPaths.AppSession.getLaunchMode() == 1 ||
  		   dominio.licenca.AppPaths.AppSession.getLaunchMode() == 3) 
  	   {
  	     config.loadConfig();
         if (!config.isImportou())
  	        return false;
  	   }
  	   return true;
    }
    
    /**
     * A position is free only when no store entry uses it as an order (checked only while the
     * store is available) and no company with that id exists in the database.
     */
    private boolean isCodeFree(int seqPos)
    {
      dominio.licenca.Empresa empresa = new dominio.licenca.Empresa();
      empresa.setConexao(ExpImpMain.getConnection());
      if (isAvailable())
        for (int i = 0; i < store.getEmpresas().size(); i++)
           if(store.getEmpresas().get(i).getOrdem() == seqPos)
        	  return false;
      if (empresa.existsById(seqPos))
    	  return false;
      return true;
    }
    
    /**
     * Example: counter 0 with positions 1 and 2 taken returns "3" and keeps 3 as the counter; a
     * non-numeric argument makes parseInt throw while the store is available.
     */
    public String nextCode(String codeGeEmpre)
    {
      if (isAvailable())
      {
         dominio.licenca.Empresa empresa = this.getStore().findByCodigo(Integer.parseInt(codeGeEmpre));
         if (empresa != null)
           if (empresa.getOrdem() != 0)
        	 return Integer.toString(empresa.getOrdem());  
      }
      int seqPos = getCounter();
      seqPos++; 
      while (true)
      {
        if (isCodeFree(seqPos))
        	break;
        seqPos++; 
      }
      this.setCounter(seqPos);
      return Integer.toString(getCounter());
    }

	public int getCounter() {
		return current;
	}

	public void setCounter(int sequence) {
		this.current = sequence;
	}

	public dominio.licenca.EmpresaStore getStore() {
		return store;
	}

	public void setStore(dominio.licenca.EmpresaStore store) {
		this.store = store;
	}

}
