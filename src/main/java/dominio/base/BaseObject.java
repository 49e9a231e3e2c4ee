/*
 * Empty class; it adds nothing to what it inherits from Object.
 */
package dominio.base;

public class BaseObject {
}
