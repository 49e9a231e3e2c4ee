/*
 * Maps a database type name to a java.sql.Types constant by exact, case-sensitive comparison:
 * integer, smallint and tinyint become INTEGER; double, float and numeric become NUMERIC; both
 * binary types become BINARY; both varchar types become VARCHAR.
 */
package prileren;

public class SqlTypeMapper {

    
	public static int jdbcTypeOf(String sybaseType) 
	{
	   if ("integer".equals(sybaseType))    return java.sql.Types.INTEGER;
	   if ("smallint".equals(sybaseType))   return java.sql.Types.INTEGER;
	   if ("tinyint".equals(sybaseType))    return java.sql.Types.INTEGER;
	   if ("time".equals(sybaseType))       return java.sql.Types.TIME;
	   if ("date".equals(sybaseType))       return java.sql.Types.DATE;  
	   if ("timestamp".equals(sybaseType))  return java.sql.Types.TIMESTAMP; 
	   if ("double".equals(sybaseType))     return java.sql.Types.NUMERIC;
	   if ("float".equals(sybaseType))      return java.sql.Types.NUMERIC;
	   if ("numeric".equals(sybaseType))    return java.sql.Types.NUMERIC;
	   if ("binary".equals(sybaseType))     return java.sql.Types.BINARY; 
	   if ("long binary".equals(sybaseType)) return java.sql.Types.BINARY;
	   if ("char".equals(sybaseType))       return java.sql.Types.CHAR;
	   if ("long varchar".equals(sybaseType))  return java.sql.Types.VARCHAR;
	   if ("varchar".equals(sybaseType))    return java.sql.Types.VARCHAR; 
	   // Every other name falls through to CHAR, including null, an upper-case spelling such as
	   // "INTEGER", and char itself.
	   return java.sql.Types.CHAR;
	}
}
