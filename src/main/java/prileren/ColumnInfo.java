/*
 * Holds the metadata of one table column (key and null flags, type code and name, size, scale,
 * compression) as a mutable bean. It also holds the table it belongs to and an optional export
 * rule. It renders itself either as one tab-separated line through toString or as a "coluna"
 * element through toXml. ExpImpMain.applyColumnAlterations sets the table and the rule on columns
 * reached through foreign-key dependencies, and toXml then writes that rule into the element's
 * "acao" attribute.
 */
package prileren;

import dominio.utilitarios.Xml;

/**
 * This class contains column data from a table.
 */
public class ColumnInfo {
  private boolean primaryKey;
  private boolean nullable;
  private int scale;
  private int size;
  private int type;
  private String name;
  private String dataType;
  /**
   * Starts as an empty string rather than null, so getTitle returns "" until setTitle is called.
   */
  private String title = "";
  /**
   * Stays null unless a rule applies to this column; toXml then writes an empty "acao" attribute.
   */
  private ExportRule filterRule = null;
  private TableRef table;
  /**
   * Defaults to false and is written out as the last value of both toString and toXml.
   */
  private boolean compressed = false;

  public ColumnInfo() {
  }

  public boolean isPrimaryKey() {
    return primaryKey;
  }

  public void setPrimaryKey(boolean primaryKey) {
    this.primaryKey = primaryKey;
  }

  public boolean isNullable() {
    return nullable;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public int getScale() {
    return scale;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isCompressed() {
    return compressed;
  }

  public void setCompressed(boolean compressed) {
    this.compressed = compressed;
  }

  public void setTable(TableRef table) {
    this.table = table;
  }

  public TableRef getTable() {
    return table;
  }

  /*
   * Tab separated values from this class.
   * @return String.
   */
  @Override
  public String toString() {
    // Field order is fixed as name, data type, type code, key flag, nullable flag, size, scale,
    // compressed, so readers of this line depend on that position. A null name or data type prints
    // as "null".
    return getName() + "\t"
            + getDataType() + "\t"
            + getType() + "\t"
            + isPrimaryKey() + "\t"
            + isNullable() + "\t"
            + getSize() + "\t"
            + getScale() + "\t"
            + isCompressed();
  }

  /*
   * XML like values from this class.
   * 
   * @param level Spaces to include at the start of line.
   * 
   * @return String.
   */
  public String toXml(int level) {
    StringBuffer str = new StringBuffer("");
    String acao = "";
    // Without a rule the "acao" value stays "" instead of calling toString on null.
    if (getFilterRule() != null) {
      acao = getFilterRule().toString();
    }
    // Each inner pair is an attribute name and its value, and the pairs are written in array
    // order; level gives the number of leading spaces.
    str.append(Xml.element(
        level,
        "coluna",
        Xml.attributesToString(new String[][]{
          new String[]{"nome", getName()},
          new String[]{"dtipo", String.valueOf(getDataType())},
          new String[]{"tipo", String.valueOf(getType())},
          new String[]{"tam", String.valueOf(getSize())},
          new String[]{"decs", String.valueOf(getScale())},
          new String[]{"chave", String.valueOf(isPrimaryKey())},
          new String[]{"nulo", String.valueOf(isNullable())},
          new String[]{"acao", acao},
          new String[]{"compressed", String.valueOf(isCompressed())}
        }),
        null));

    return str.toString();
  }

  public String getDataType() {
    return dataType;
  }

  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  public ExportRule getFilterRule() {
    return filterRule;
  }

  public void setFilterRule(ExportRule filterRule) {
    this.filterRule = filterRule;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
