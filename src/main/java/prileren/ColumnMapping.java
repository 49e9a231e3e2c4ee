/*
 * Pairs a child column name with the parent column name it refers to in a foreign key, and writes
 * that pair as one XML element.
 */
package prileren;

import dominio.utilitarios.Xml;

@SuppressWarnings("unused")
public class ColumnMapping  {

    @Override
    public void finalize() throws Throwable {
    }

    private String childColumn;
    private String parentColumn;

    public String getChildColumn()         { return childColumn; }

    public String getParentColumn()         { return parentColumn; }

    public void setChildColumn(String a_) { childColumn = a_; }

    public void setParentColumn(String a_) { parentColumn = a_; }


    /**
     * Builds a single coluna element at the given level, with parent and child attributes and no
     * body content.
     */
    public String toXml(int level)
    {
        StringBuffer res;

        res = new StringBuffer("");
        res.append(Xml.element(level,"coluna",Xml.attributesToString(new String[][]{{"parent",getParentColumn()},{"child",getChildColumn()}}),null));
        return res.toString();
    }
}
