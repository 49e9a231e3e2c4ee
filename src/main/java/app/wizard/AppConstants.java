/*
 * Holds a single shared version string as an interface constant.
 */
package app.wizard;

public interface AppConstants {

    String version = "PrileRen v0.03";

}
