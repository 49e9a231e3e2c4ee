/*
 * Holds the schema's foreign keys and answers relationship questions over them. Entries come from
 * a SchemaReader through loadFrom or setEntries, and resolveEntries then replaces each key's table
 * references with the matching objects of a TableList. The list can be written as tab-separated
 * text or XML, flipped in place for keys chosen by a TableExporter, and searched by table, for an
 * indirect lookup path, for dependent columns, or to build SQL join text. Every method reads the
 * shared entries vector, so it must be set before any other call.
 */
package prileren;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import dominio.banco.Conexao;

public class ForeignKeyList {
	
	  /**
	   * Null until loadFrom or setEntries; reverseMatching, resolveEntries and the index flags set
	   * by collectDependencies change its elements in place.
	   */
	  private Vector<ForeignKey> entries;

	  
	public Vector<ForeignKey> getEntries() {
		return entries;
	}

	public void setEntries(Vector<ForeignKey> entries) {
		this.entries = entries;
	}
	
    /**
     * Appends to the current vector, so entries must already be set.
     */
    public void addEntries(Vector<ForeignKey> fkInfo)
	{   
	     for (int i = 0; i < fkInfo.size(); i++)
	        getEntries().add(fkInfo.get(i));
	}
    
	public void loadFrom(Conexao connection) 
	{
	    SchemaReader reader = new SchemaReader(connection);
	    Vector<ForeignKey> result = reader.readForeignKeys();
	    setEntries(result);
	}

	/**
	 * Keys whose tables are found in source end up pointing at source's objects; a table that is
	 * not found keeps the reference the key already had.
	 */
	public void resolveEntries(TableList source)
	{
		for (int k = 0; k < getEntries().size(); k++)
		{
			TableRef existing = source.findTable(getEntries().get(k).getForeignTable().getOwner(), getEntries().get(k).getForeignTable().getName());
			if (existing != null)
				getEntries().get(k).setForeignTable(existing);
			existing = source.findTable(getEntries().get(k).getPrimaryTable().getOwner(), getEntries().get(k).getPrimaryTable().getName());
			if (existing != null)
				getEntries().get(k).setPrimaryTable(existing);
		}			
	}
	
	  /**
	   * Writes one CRLF-ended line per key: foreign owner.name, tab, primary owner.name, tab,
	   * role, tab, then "child IS parent" pairs joined by commas, for example "o.c\to.p\tr\tpid IS
	   * id". Text is buffered and written whenever the buffer passes 1 MB (1,048,576 chars), and
	   * the remainder is written at the end. Any exception is only printed, so a file can be left
	   * partly written.
	   */
	  public void writeTextFile(String filePath)
	  {
		  FileOutputStream outStream = null;
		  try
		  {
			// Abre/cria o arquivo
  		    outStream = new FileOutputStream(new File(filePath));
  		    StringBuffer sbAux = new StringBuffer("");
  		    int maxLen = 1024 * 1024; // 1MB
  		    int maxCols = 0;
  		    int qtde = getEntries().size();
  		    for (int i = 0; i < qtde; i++)
  		    {
  			  StringBuilder sb = new StringBuilder();
  			  sb.append(getEntries().elementAt(i).getForeignTable().getOwner());
  			  sb.append(".");
  			  sb.append(getEntries().elementAt(i).getForeignTable().getName());
  			  sb.append("\t");
  			  sb.append(getEntries().elementAt(i).getPrimaryTable().getOwner());
  		      sb.append(".");
  			  sb.append(getEntries().elementAt(i).getPrimaryTable().getName());
  			  sb.append("\t");
  			  sb.append(getEntries().elementAt(i).getRole());
  			  sb.append("\t");
  		      maxCols = getEntries().elementAt(i).getColumnMappings().size();
  		      for (int j = 0; j < maxCols; j++) 
  		      {
  		        sb.append(getEntries().elementAt(i).getColumnMappings().elementAt(j).getChildColumn());
                sb.append(" IS ");
                sb.append(getEntries().elementAt(i).getColumnMappings().elementAt(j).getParentColumn());
                if ((j + 1) < maxCols)
                   sb.append(",");
  		      }
              sbAux.append(sb.toString());
              sbAux.append("\r\n");
              if (sbAux.length() > maxLen)
              {
                  // getBytes with no argument encodes using the platform default charset.
                  outStream.write(sbAux.toString().getBytes());
                  sbAux = new StringBuffer("");
              }
  		    }
            if (sbAux.length() > 0) 
            {
                outStream.write(sbAux.toString().getBytes());
            }
		  }
		  catch(Exception e)
		  {
			  System.out.print(e);
		  }
		  finally
		  {
			  if (outStream != null)
				  try 
				  {
					outStream.close();
				  } 
				catch (IOException e) {}				  
		  }
	  }

      /**
       * Returns 1, or -1 on an IOException while opening or writing; each key contributes its
       * toXml at level 1 inside a listaFks element at level 0.
       */
      public int writeFkXml(String filePath)
	  {
		  int retorno = 1;
		  FileOutputStream outStream = null;
		  try
		  {
  		    outStream = new FileOutputStream(new File(filePath));
  		    StringBuffer sbAux = new StringBuffer("");
  		    for (int i = 0; i < getEntries().size(); i++)
  		    	sbAux.append(getEntries().get(i).toXml(1));
			String contents = dominio.utilitarios.Xml.indentedElementWithText(0, "listaFks", sbAux.toString());
			outStream.write(contents.getBytes());
		  }
		  catch(IOException e)
		  {
			  System.out.print("Erro criando arquivo XML de tabelas()");
			  e.printStackTrace();
			  retorno = -1;
		  }
		  finally
		  {
			  if (outStream != null)
				  try 
				  {
					outStream.close();
				  } 
				catch (IOException e) { }				  
		  }
		  return retorno;
	  }


      /**
       * For each key that exportTables.hasSource accepts, the primary and foreign tables trade
       * places, every mapping swaps its parent and child column, and the kind becomes 3; the
       * change is made on the stored keys themselves.
       */
      public void reverseMatching(TableExporter exportTables)
	  {
		  for (int i = 0; i < this.getEntries().size(); i++)
		  {
			ForeignKey obj = this.getEntries().get(i);
			if (exportTables.hasSource(obj))
			{
			  TableRef temp = obj.getPrimaryTable();
			  obj.setPrimaryTable(obj.getForeignTable());
			  obj.setForeignTable(temp);
			  obj.setKind(3);
			  for (int j = 0; j < obj.getColumnMappings().size(); j++) 
			  {
			     ColumnMapping map = obj.getColumnMappings().get(j);
			     String aux = map.getParentColumn();
			     map.setParentColumn(map.getChildColumn());
			     map.setChildColumn(aux);
			  }				
			}
		  }
	  }
	  
	  /**
	   * Returns a new vector, empty when nothing matches; tables are compared with
	   * TableRef.sameAs.
	   */
	  public Vector<ForeignKey> findByForeignTable(TableRef table) {
	    Vector<ForeignKey> matches = new Vector<ForeignKey>();
	    for (int i = 0; i < getEntries().size(); i++)
	      if (getEntries().get(i).getForeignTable().sameAs(table)) 
	      	matches.addElement(getEntries().get(i));
	    return matches;
	  }
	  
	  /**
	   * Same search as findByForeignTable, matched on the primary table instead.
	   */
	  public Vector<ForeignKey> findByPrimaryTable(TableRef table) {
		    Vector<ForeignKey> matches = new Vector<ForeignKey>();
		    for (int i = 0; i < getEntries().size(); i++)
		      if (getEntries().get(i).getPrimaryTable().sameAs(table)) 
		    	matches.addElement(getEntries().get(i));
		    return matches;
		  }	  
	  
      /**
       * Searches for a path of keys from table to the table named indirectTable. A key leading
       * from table to another table matches directly when its primary table has that qualified
       * name, compared case-insensitively. Otherwise the search recurses from that primary table
       * and matches only if the recursion does, appending its text and clearing the primary-key
       * flag when the nested result lacks it. Self-referencing keys are skipped. Example: keys A
       * to B and B to C with indirectTable C match through A to B.
       */
      public StatusMessage resolveLookup(TableRef table, String indirectTable, String fkName) 
      {
        
    	boolean hasVariableFK = false;
        StatusMessage anyStatus = null;
        Vector<ForeignKey> fks = getEntries();
        StatusMessage temp = null;

        for (int x = 0; x < fks.size(); x++) 
        {
          ForeignKey obj = fks.get(x);
          if (obj.getForeignTable().sameAs(table) && !obj.getPrimaryTable().sameAs(obj.getForeignTable())) 
          { 
            // verifica chaves esternas da tabela
            anyStatus = obj.buildCheck();
            if (!obj.getPrimaryTable().getQualifiedName().equalsIgnoreCase(indirectTable))
            {
              // a chave esterna nao eh do tipo solicitado
              // entao so da match se a proxima tabela tambem tiver uma chave esterna com a tabela solicitada
              StatusMessage nested = resolveLookup(obj.getPrimaryTable(), indirectTable, "");
              if (nested.isMatched()) 
              {
                anyStatus.appendText(nested.getText());
                if (!nested.isInPrimaryKey())
                   anyStatus.setInPrimaryKey(false);
              }
              else 
            	continue;
            }
            // A matched status whose columns are in the primary key wins at once; otherwise the
            // first matched status is kept in temp.
            anyStatus.setMatched(true);
            if (anyStatus.isInPrimaryKey()) 
            {
              hasVariableFK = true;
              break;
            }
            else 
            {
            	if (temp == null)
            	  temp = anyStatus;
            }
          }
        }

        // anyStatus holds the last key examined, which may have been skipped unmatched, so such a
        // status is dropped. The first non-key match then replaces it unless a key match was
        // found, and with no match at all an empty, unmatched status is returned.
        if (anyStatus != null && !anyStatus.isMatched())
          anyStatus = null;

        if (temp != null && !hasVariableFK)
          anyStatus = temp;

        if (anyStatus == null)
          anyStatus = new StatusMessage("",false,false);

        return anyStatus;
      }

      /**
       * Gathers depth-first every column that depends on source.colName through keys whose primary
       * table is source. Each hit adds {child table, child column, parent table, parent column}
       * unless a row with the same child table and column (case-insensitive) is already present,
       * then continues from that child column.
       */
      public void collectDependencies(TableRef source, String colName, Vector<String[]> results) 
      {
        Vector<ForeignKey> fks = getEntries();
        // An empty results vector marks the outermost call, which clears every key's index flag.
        // The flag is set to 1 once a key is followed, so each key is followed at most once per
        // outer call, which also ends cycles.
        if (results.size() == 0)
          for (int i = 0; i < fks.size(); i++)
            fks.get(i).index = 0;

        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < fks.size(); x++) 
        {
          ForeignKey obj = fks.get(x);
          if (obj.getPrimaryTable().sameAs(source) && fks.get(x).index != 1) 
          {
            for (int k = 0; k < obj.getColumnMappings().size(); k++) 
            {
              ColumnMapping map = obj.getColumnMappings().get(k);
              if (colName.equalsIgnoreCase(map.getParentColumn())) 
              {
                fks.get(x).index = 1;
                String[] values = {obj.getForeignTable().getQualifiedName(),
                                   map.getChildColumn(),
                                   obj.getPrimaryTable().getQualifiedName(),
                                   map.getParentColumn()};
                boolean alreadyAdded = false;
                for (int y = 0; y < results.size(); y++) 
                {
                  String[] cmd1 = results.get(y);
                  if (cmd1[0].equalsIgnoreCase(values[0]) && 
                	  cmd1[1].equalsIgnoreCase(values[1])) 
                  {
                    alreadyAdded = true;
                    break;
                  }
                }
                if (!alreadyAdded)
                  results.add(values);
                collectDependencies(obj.getForeignTable(), map.getChildColumn(), results);
                // Only the first mapping of a key that matches colName is followed.
                break;
              }
            }
          }
        }
      }

      /**
       * Returns the join condition between currentTable and nextTable built from every key that
       * links them in either direction, or null when none does. Each key gives
       * "primary.parent=foreign.child" terms joined by a CRLF and "and"; with one key P.id to
       * C.pid the result is "P.id=C.pid". Each later key wraps the previous result with the
       * filter, a closing parenthesis, "or exists ( select 1 from relationship[3] where", any
       * subQuery text, and then its own terms.
       */
      public String buildJoinCondition(String currentTable, String nextTable, String filter, String[] relationship, StringBuffer subQuery) 
      {
          String match = null;
          Object o = null;
          int matchCount = 0;
          for (int x = 0; x < getEntries().size(); x++) 
          {
        	StringBuffer sb = new StringBuffer();

            ForeignKey obj = getEntries().get(x);
            String primaryName = obj.getPrimaryTable().getQualifiedName();
            String foreignName = obj.getForeignTable().getQualifiedName();
            if ((primaryName.equalsIgnoreCase(currentTable) && foreignName.equalsIgnoreCase(nextTable)) ||
                (primaryName.equalsIgnoreCase(nextTable) && foreignName.equalsIgnoreCase(currentTable))) 
            {
              ForeignKey fk = obj;
              if (fk != null) 
              {
                StringBuffer conditions = new StringBuffer();
                String prev = fk.getPrimaryTable().getQualifiedName() + ".";
                String next = fk.getForeignTable().getQualifiedName() + ".";

                // From the second matching key on, relationship needs at least five elements. The
                // replacement nextTable.column is parsed by replaceAll, so a $ or backslash in it
                // has special meaning.
                if (matchCount >= 1) 
                {
                  if (match != null)
                    sb.append(match);
                  else
                	conditions.append("/" + "* relacionamento entre " + currentTable + " e " +  nextTable + " nao foi encontrado" + "*" + "/");

                  sb.append("\r\n");
                  sb.append("            and ");
                  sb.append(filter.replaceAll("\\[COLUNA\\]", nextTable + "." + relationship[4]));
                  sb.append(")");
                  sb.append("\r\n");
                  sb.append(" or  ");
                  sb.append("\r\n");
                  sb.append("exists ( select 1 "); // abre
                  sb.append("\r\n");
                  sb.append("           from " + relationship[3] + " ");
                  sb.append("\r\n");
                  sb.append("          where ");
                  if (!subQuery.toString().equals("")) 
                  {
                    sb.append(subQuery.toString());
                    sb.append("\r\n");
                    sb.append("            and ");
                  }
                }

                for (int k = 0; k < fk.getColumnMappings().size(); k++) 
                {
                  ColumnMapping map = fk.getColumnMappings().get(k);
                  if (k > 0)
                    conditions.append("\r\n" + "         and ");
                  conditions.append(prev);
                  conditions.append(map.getParentColumn());
                  conditions.append("=");
                  conditions.append(next);
                  conditions.append(map.getChildColumn());
                }
                if (!sb.toString().equals("")) 
                {
                  sb.append(conditions.toString());
                  match = sb.toString();
                }
                else 
                  match = conditions.toString();
              }
              matchCount++;
            }
          }
          return match;
      }
      
}
