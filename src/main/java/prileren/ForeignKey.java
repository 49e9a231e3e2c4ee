/*
 * Describes one foreign key: the child (foreign) table, the parent (primary) table, a lowercased
 * role name, a kind and an ordered list of column mappings. parseColumns fills the mappings from
 * the catalog's column text. toXml writes the key with its mappings nested one level deeper.
 * buildCheck turns the mappings into a join condition and reports whether the child columns are
 * all key columns and whether they all allow nulls.
 */
package prileren;

import dominio.utilitarios.Xml;

import java.util.Vector;

@SuppressWarnings("unused")
public class ForeignKey
{
    private TableRef foreignTable;
    private TableRef primaryTable;
    private String role;
    /**
     * Kind 1 makes buildCheck treat the key as not part of the primary key.
     */
    private int kind; // tipo da referencia (0 = padrao)
    private java.util.Vector<ColumnMapping> columnMappings;
    public int index; // uma indice para fins especiais

    public ForeignKey()
    {
    setColumnMappings(new Vector<ColumnMapping>());
    setKind(0);
    index = 0;
    }

    @Override
    public void finalize() throws Throwable {}

    public TableRef getForeignTable()  { return foreignTable; }
    public TableRef getPrimaryTable()  { return primaryTable; }
    public String getRole()            { return role; }
    public void setForeignTable(TableRef a_)  { foreignTable = a_; }
    public void setPrimaryTable(TableRef a_)  { primaryTable = a_; }
    public void setRole(String a_)            { role = a_.toLowerCase(); }

    public Vector<ColumnMapping> getColumnMappings()				{ return columnMappings; }
    public void	setColumnMappings(Vector<ColumnMapping> colunas)	{ columnMappings = colunas; }

    /** parse no formato child_col1 IS parent_col1,child_col2 IS parent_col2
        Cria objetos ColumnMapping*/
    public int parseColumns(String colunas) {
        int res;
    Vector<ColumnMapping> v;
    ColumnMapping b;
    String[] x;
    String[] b1;

    res  = 1;
    v = new Vector<ColumnMapping>();
    x = colunas.split(",");
    for (int i = 0; i < x.length; i++)
        {
        b    = new ColumnMapping();
        b1  = x[i].split(" IS ");
        b.setChildColumn(b1[0]);
        b.setParentColumn(b1[1]);
        v.addElement(b);
        }
        setColumnMappings(v);
    return res;
    }

    /**
     * The fk element carries nome, parent, child and tipo attributes, taken from the role, the
     * qualified parent and child table names and the kind. Each mapping is written inside it at
     * level+1.
     */
    public String toXml(int level) {
        StringBuffer res;
        String head;

        res = new StringBuffer("");
        head = Xml.attributesToString(new String[][]{{"nome",getRole()},{"parent",getPrimaryTable().getQualifiedName()},{"child",getForeignTable().getQualifiedName()},{"tipo",String.valueOf(getKind())}});

        if (getColumnMappings()!=null)
            for (int x=0; x<getColumnMappings().size(); x++)
                res.append(getColumnMappings().get(x).toXml(level+1));

        return Xml.indentedElement(level,"fk",head,res.toString());
    }


    /**
     * Joins one equality per mapping with a line break and "and". For example, child table o.f and
     * parent o.p with mappings a to x and b to y give "o.f.a=o.p.x", a line break, then " and
     * o.f.b=o.p.y". Both flags start true and become false as soon as one child column is not a
     * key column, does not allow nulls, or is not found in the child table's loaded columns.
     */
    public StatusMessage buildCheck() {
        StringBuffer res;
        boolean in_primary_key;
        boolean permiteNulo;
        ColumnInfo b;

        res = new StringBuffer("");
        in_primary_key = true;
        permiteNulo = true;
        if (getColumnMappings()!=null)
            for (int x=0; x<getColumnMappings().size(); x++) {
                if (x>0)
                    res.append("\r\n and ");
                b = getForeignTable().findColumn(getColumnMappings().get(x).getChildColumn());
                res.append(getForeignTable().getQualifiedName()+"."+getColumnMappings().get(x).getChildColumn()+"="+getPrimaryTable().getQualifiedName()+"."+getColumnMappings().get(x).getParentColumn());
                if (b!=null) {
                    if (in_primary_key) in_primary_key = b.isPrimaryKey();
                    if (permiteNulo) permiteNulo = b.isNullable();
                } else {
                    in_primary_key = false;
                    permiteNulo = false;
                }
            }
        if (getKind()==1) in_primary_key = false;
        // With no mappings there is no condition, so null is returned instead of a message.
        if (res.length()<1) return null;
        if (permiteNulo) res.append("   /**Permite nulo*/");
            return new StatusMessage(res.toString(),in_primary_key,permiteNulo);
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
} // fim das fks
