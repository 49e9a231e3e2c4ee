/*
 * Keeps the table list of a schema, read through SchemaReader, and derives from it an import
 * order, an XML listing and a relations report. sortByDependency walks the tables in repeated
 * passes, asking canImport whether every table referenced through the foreign key list is already
 * placed; the two share the visited array. Each new instance is stored in the static field
 * instance, which therefore refers to the last one constructed.
 */
package prileren;

import dominio.banco.Conexao;
import dominio.utilitarios.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TableList {
  private Vector<TableRef> tables;
  /**
   * Holds 1 for each table already placed, indexed like tables. Only sortByDependency allocates
   * it, so canImport works only after that allocation.
   */
  private int[] visited;
  public static TableList instance;

  public TableList()
  {
    instance = this;
  }

  /**
   * Compares names case-insensitively after trimming and returns the first match, or -1.
   */
  public int indexOfTable(String tableName) {
    int index = -1;
    for (int i = 0; i < this.tables.size(); i++) {
      if (this.tables.get(i).getName().toLowerCase().trim().equals(tableName.toLowerCase().trim())) {
        index = i;
        break;
      }
    }
    return index;
  }

  // A table can be imported once every table it references has already been placed.
  public boolean canImport(ForeignKeyList fks, TableRef table) {
    String tname = table.getName().toLowerCase().trim();
    for (int j = 0; j < fks.getEntries().size(); j++) {
      String foreignName = fks.getEntries().get(j).getForeignTable().getName().toLowerCase().trim();
      String primaryName = fks.getEntries().get(j).getPrimaryTable().getName().toLowerCase().trim();
      // Only foreign keys where this table is the referencing side count. Self-references are
      // skipped so they cannot block the table, and a referenced table absent from the list is
      // ignored as well.
      if ((tname.equalsIgnoreCase(foreignName)) && (!tname.equalsIgnoreCase(primaryName))) {
        int primaryIndex = indexOfTable(primaryName);
        if (primaryIndex >= 0) {
          if (this.visited[primaryIndex] == 0) {
            return false;
          }
        }
      }
    }
    return true;
  }

  // Repeats passes until no further table can be placed; tables in cycles are left out.
  public Vector<TableRef> sortByDependency(ForeignKeyList fks) {
    Vector ordered = new Vector();
    boolean hasChanged = true;
    boolean progress = true;
    this.visited = new int[this.tables.size()];
    while (hasChanged) {
      hasChanged = false;
      progress = false;
      // Tables placed earlier in the same pass already count as placed for later ones. With C
      // referencing B and B referencing A, listed C, B, A: pass one places A, pass two places B
      // and pass three places C.
      for (int i = 0; i < this.tables.size(); i++) {
        if (this.visited[i] != 1) {
          hasChanged = true;
          if (canImport(fks, this.tables.get(i))) {
            ordered.add(this.tables.get(i));
            this.visited[i] = 1;
            progress = true;
          }
        }
      }
      // Without this stop, a pass in which unplaced tables remain but none can be placed would
      // repeat forever.
      if (!progress) {
        hasChanged = false;
      }
    }
    return ordered;
  }

  public int writeTableListXml(String exportInfoXmlPath)
  {
    int errorCode = 1;

    FileOutputStream outStream = null;
    try {
      outStream = new FileOutputStream(new File(exportInfoXmlPath));
      StringBuffer xmlBuffer = new StringBuffer("");
      for (int tableIndex = 0; tableIndex < getTables().size(); tableIndex++) {
        xmlBuffer.append(getTables().get(tableIndex).toXml(1));
      }
      // Each table contributes its own XML at depth 1, and the whole is wrapped in a listaTabelas
      // element at depth 0; getBytes uses the platform default charset.
      xmlBuffer = new StringBuffer(Xml.indentedElementWithText(0, "listaTabelas", xmlBuffer.toString()));
      outStream.write(xmlBuffer.toString().getBytes());
    } catch (IOException e) {
      System.out.print("Erro criando arquivo XML de tabelas()");
      e.printStackTrace();
      // An IOException yields -1; success returns 1.
      errorCode = -1;
    } finally {
      if (outStream != null)
        try {
          outStream.close();
        }
      catch (IOException e) {
      }
    }
    return errorCode;
  }

  public void loadTables(Conexao connections, String schemaName, boolean loadColumns) {
    SchemaReader reader = new SchemaReader(connections);
    setTables(reader.readTables(schemaName));
    if (loadColumns)
      refreshTables(connections);
  }

  public void refreshTables(Conexao conexao)
  {
    SchemaReader reader = new SchemaReader(conexao);
    // Excluded columns are loaded once, before any readColumns call in the loop.
    reader.loadExcludedColumns();
    for (int i = 0; i < getTables().size(); i++) {
      TableRef t = getTables().get(i);
      t.setColumns(reader.readColumns(t));
    }
  }

  /**
   * Owner and name are both matched case-insensitively without trimming; the result is null when
   * nothing matches.
   */
  public TableRef findTable(String owner, String name) {
    TableRef t = null;
    for (int i = 0; i < getTables().size(); i++) {
      TableRef cur = getTables().get(i);
      if ((cur.getOwner().equalsIgnoreCase(owner)) && 
        (cur.getName().equalsIgnoreCase(name))) {
        t = cur;
        break;
      }
    }
    return t;
  }

  public TableRef findTableByQualifiedName(String qualifiedName) {
    TableRef t = null;
    for (int i = 0; i < getTables().size(); i++) {
      TableRef cur = getTables().get(i);
      if (cur.getQualifiedName().equalsIgnoreCase(qualifiedName)) {
        t = cur;
        break;
      }
    }
    return t;
  }

  public Vector<TableRef> getTables() {
    return this.tables;
  }

  public void setTables(Vector<TableRef> tables) {
    this.tables = tables;
  }

  public void writeRelationsReport(String fileName, String table, ForeignKeyList fkl) {
    FileOutputStream outStream = null;
    Vector unlinkedList = new Vector();
    TableExporter export = new TableExporter();
    try {
      outStream = new FileOutputStream(new File(fileName));
      StringBuffer fileBuf = new StringBuffer("");
      for (int i = 0; i < getTables().size(); i++) {
        // Only tables that TableExporter includes are listed. Each one gets a block with its
        // lookup text toward table, or goes to the unlinked list when that text is empty.
        if (export.isIncluded(getTables().get(i))) {
          StatusMessage rels = fkl.resolveLookup(
            getTables().get(i), 
            table, 
            "");
          String r = rels.toString();
          if (r.length() > 0) {
            fileBuf.append("Tabela: " + getTables().get(i).getQualifiedName());
            fileBuf.append("\r\n");
            fileBuf.append(r);
            fileBuf.append("\r\n");
            fileBuf.append("\r\n");
          }
          else {
            unlinkedList.add(getTables().get(i).getQualifiedName());
          }
        }
      }
      fileBuf.append("\r\n");
      fileBuf.append("\r\nNão psossuem relacionamento com a tabela: " + table);
      fileBuf.append("\r\n-------------------------------------------------------------------");
      for (int i = 0; i < unlinkedList.size(); i++) {
        // Unlinked tables are numbered from 0.
        fileBuf.append("\r\n" + i + " ");
        fileBuf.append(unlinkedList.get(i));
      }
      outStream.write(fileBuf.toString().getBytes());
    }
    catch (Exception ex) {
      // Any exception is printed and not rethrown, so the caller gets no failure signal and the
      // file may be partial or absent.
      System.out.print(ex);
    } finally {
      if (outStream != null)
        try {
          outStream.close();
        }
      catch (IOException e) {
      }
    }
  }
}
